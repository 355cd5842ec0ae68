/*
 * Tests ObjectClasses conversions among the three forms of a class name: value ("value" package,
 * "VO" suffix), interface ("interfaces" package) and model ("model" package, "Impl" suffix), plus
 * the class check against an interface.
 */
package com.sytatix.userxs.common.api.naming;

import static com.sytatix.userxs.common.api.naming.ObjectClasses.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.value.AccountGroupVO;

import org.junit.Test;

public class ObjectClassesTest {

	@Test
	public void namesConvertAndClassesAreChecked() throws Exception {
		// Each form converts to all three, including to itself.
		for (String name : new String[] { "x.value.XsVO", "x.interfaces.Xs", "x.model.XsImpl" }) {
			assertEquals("x.interfaces.Xs", getImplementedInterfaceName(name));
			assertEquals("x.value.XsVO", getValueClassName(name));
			assertEquals("x.model.XsImpl", getModelClassName(name));
		}
		// Array descriptors keep their "[L" and ";" wrapping around the converted name.
		assertEquals("[Lx.interfaces.Xs;", getImplementedInterfaceName("[Lx.value.XsVO;"));
		assertSame(AccountGroupVO.class, checkValidClass(AccountGroupVO.class.getName(), AccountGroup.class));
	}

	@Test
	public void badNamesAndClassesAreRejected() {
		// Names that fit none of the three forms are rejected by every method.
		for (String name : new String[] { "x.value.Xs", "x.model.Xs", "java.lang.String" }) {
			assertThrows(InvalidClassException.class, () -> getImplementedInterfaceName(name));
			assertThrows(InvalidClassException.class, () -> getValueClassName(name));
			assertThrows(InvalidClassException.class, () -> getModelClassName(name));
			assertThrows(InvalidClassException.class, () -> checkValidClass(name, AccountGroup.class));
		}
	}
}
