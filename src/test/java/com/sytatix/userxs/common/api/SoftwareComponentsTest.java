/*
 * Tests for SoftwareComponents: an instance it builds carries a product that passes validation and
 * names the software components definition, can be turned into a set, and its ids can be read back
 * or checked. Reading ids drops nulls and duplicates, turns values into text and sorts them, while
 * empty ids are refused.
 */
package com.sytatix.userxs.common.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;
import com.sytatix.userxs.session.objects.value.SoftwareComponentInstanceVO;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;

public class SoftwareComponentsTest {

	/**
	 * A product with a null definition and one property "id" whose value set has a null type.
	 */
	private static PropertyCartesianProductVO pcp(Serializable... ids) {
		return new PropertyCartesianProductVO(null, new Property[] { new PropertyVO("id", new ValueSetVO(ids, false, null)) });
	}

	@Test
	public void instanceBecomesSetHoldingItsId() throws Exception {
		SoftwareComponentInstance instance = SoftwareComponents.createSoftwareComponentInstance("app", "App", "Vendor", "1.0", "http", "host", 80, "/");
		PropertyCartesianProduct product = instance.getPropertyCartesianProduct();
		// The product passes validation even with a null locator.
		new PropertyValidator(null).validate(product);
		assertEquals("definitions/software/softwareComponents", product.getDefinition().getName());
		SoftwareComponentSet set = SoftwareComponents.createSetFromSoftwareComponentInstance(instance, SoftwareComponentSetVO.class);
		assertEquals(asList("app"), new ArrayList<String>(SoftwareComponents.getSoftwareComponentIds(set)));
		assertTrue(SoftwareComponents.containsSoftwareComponentIds(set, "app"));
		assertFalse(SoftwareComponents.containsSoftwareComponentIds(set, "other"));
	}

	@Test
	public void idsAreDistinctSortedTextAndMissingProductGivesEmptySet() throws Exception {
		SoftwareComponentSetVO set = new SoftwareComponentSetVO();
		// Mixes a null id, an Integer id, a null product, a repeated "b" and a product with no
		// properties.
		set.setPropertyCartesianProducts(new PropertyCartesianProduct[] { pcp("b", null), pcp(7), null, pcp("b"), new PropertyCartesianProductVO(null, null) });
		// The Integer 7 becomes "7"; nulls and the second "b" are dropped, and "7" sorts before
		// "b" as text.
		assertEquals(asList("7", "b"), new ArrayList<String>(SoftwareComponents.getSoftwareComponentIds(set)));
		// An instance with no data yields a set with zero products, not null.
		SoftwareComponentSet empty = SoftwareComponents.createSetFromSoftwareComponentInstance(new SoftwareComponentInstanceVO(), SoftwareComponentSetVO.class);
		assertEquals(0, empty.getPropertyCartesianProducts().length);
	}

	@Test
	public void emptyIdsAreRejected() {
		assertThrows(IllegalArgumentException.class, () -> SoftwareComponents.createSoftwareComponentInstance("", null, null, null, null, null, 0, null));
		// An empty id is refused even when the set is empty.
		assertThrows(IllegalArgumentException.class, () -> SoftwareComponents.containsSoftwareComponentIds(new SoftwareComponentSetVO(), ""));
	}
}
