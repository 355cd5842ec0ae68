/*
 * Tests for PropertyValidator on three paths: structural checks on a property set with no
 * definition, checks against a set definition passed in directly, and checks against the
 * definition a locator finds from the set's own definition reference. The helpers build
 * String-typed value sets, sets with or without a definition reference, and definitions named DEF,
 * so each case changes one detail and expects a DataValidationException.
 */
package com.sytatix.userxs.common.api;

import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.value.InheritValueSetVO;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyDefinitionVO;
import com.sytatix.userxs.common.objects.value.PropertySetVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.RangeValueSetVO;
import com.sytatix.userxs.common.objects.value.ValueRangeVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.api.DirectoryEntityLocator;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.PropertySetDefinitionVO;

import java.io.Serializable;

import org.junit.Test;

public class PropertyValidatorTest {

	/**
	 * Value type given to every helper-built value set and definition; several cases break the
	 * match on purpose.
	 */
	private static final String S = "java.lang.String";

	private static final String DEF = "definitions/x/y";

	/**
	 * Built with a null locator, so this shared validator only runs with a definition passed in
	 * directly or with none; the located path builds its own validator.
	 */
	private final PropertyValidator validator = new PropertyValidator(null);

	private static PropertyVO prop(String name, String namespace, Serializable... values) {
		// With no values given, the property gets an empty value array rather than no value set.
		return new PropertyVO(name, namespace, new ValueSetVO(values, false, S));
	}

	private static PropertySetVO set(Property... props) {
		// A set with a null definition reference.
		return new PropertySetVO(null, props);
	}

	private static PropertySetVO set(String def, Property... props) {
		return new PropertySetVO(new DirectoryEntityReferenceVO(def), props);
	}

	private static PropertySetDefinitionVO def(PropertyDefinition... pds) {
		// All other definition arguments are null; only the property definitions and the name DEF
		// matter here.
		return new PropertySetDefinitionVO(pds, DEF, null, null, null, null);
	}

	private void invalid(final PropertySetVO ps, final PropertySetDefinitionVO def) {
		assertThrows(DataValidationException.class, () -> validator.validate(ps, def));
	}

	@Test
	public void validateChecksSetAgainstLocatedDefinition() throws Exception {
		final PropertySetDefinitionVO def = def(new PropertyDefinitionVO("a", 0, true, S, new Serializable[] { "x" }, true));
		// The locator resolves only DEF and throws NameNotFoundException for every other name.
		final PropertyValidator v = new PropertyValidator(new DirectoryEntityLocator() {
			public <T extends DirectoryEntity> T locateEntity(String name, Class<T> type) throws NamingException {
				if (!DEF.equals(name)) throw new NameNotFoundException(name);
				return type.cast(def);
			}
		});
		v.validate(set(DEF, prop("a", null, "x")));
		// Passes although the locator would throw NameNotFoundException for this name.
		v.validate(set("definitions/test/test", prop("b", null)));
		// The value "z" is not in the definition's value list ["x"].
		assertThrows(DataValidationException.class, () -> v.validate(set(DEF, prop("a", null, "z"))));
		// An unknown definition surfaces as DataValidationException, not as the locator's
		// NameNotFoundException.
		assertThrows(DataValidationException.class, () -> v.validate(set("definitions/x/none")));
		// A cartesian product is rejected against this definition, though the same property passes
		// inside a property set.
		assertThrows(DataValidationException.class, () -> v.validate(new PropertyCartesianProductVO(
				new DirectoryEntityReferenceVO(DEF, PropertySetDefinitionVO.class.getName()), new Property[] { prop("a", null, "x") })));
	}

	@Test
	public void basicValidationRejectsMalformedProperties() {
		// One rejected case per row: duplicate name, null property, empty name, no value set,
		// unknown value type "no.Such", an Integer value in a String-typed set, an Integer range
		// on a String type, and inheritance from level 3 with no definition.
		Property[][] bad = { { prop("a", null), prop("a", null) }, { null }, { prop("", null) }, { new PropertyVO("a", null) },
				{ new PropertyVO("a", new ValueSetVO(null, false, "no.Such")) },
				{ new PropertyVO("a", new ValueSetVO(new Serializable[] { 1 }, false, S)) },
				{ new PropertyVO("a", new RangeValueSetVO(new ValueRangeVO[] { new ValueRangeVO<Integer>(1, 2, true, true) }, false, S)) },
				{ new PropertyVO("a", new InheritValueSetVO(3, false, null)) } };
		for (Property[] props : bad)
			invalid(set(props), null);
	}

	@Test
	public void validationAgainstDefinitionRejectsEachViolation() throws Exception {
		// "a" allows only the values "x" and "y"; "opt" has no value list.
		PropertySetDefinitionVO one = def(new PropertyDefinitionVO("a", 0, true, S, new Serializable[] { "x", "y" }, true),
				new PropertyDefinitionVO("opt", 0, false, S, null, false));
		validator.validate(set(prop("a", null, "x")), one);
		// A value inherited from level 1 is accepted in place of a literal value.
		validator.validate(set(new PropertyVO("a", new InheritValueSetVO(1, false, null))), one);
		// Fails because "a" is missing.
		invalid(set(), one);
		// "b" is not declared in the definition.
		invalid(set(prop("a", null, "x"), prop("b", null)), one);
		invalid(set(prop("a", null, "z")), one);
		// Two values, although each is allowed on its own.
		invalid(set(prop("a", null, "x", "y")), one);
		// A namespace on "a" is rejected when the definition lists none.
		invalid(set(prop("a", "ns", "x")), one);
		PropertySetVO range = set(new PropertyVO("a", new RangeValueSetVO(null, true, null)));
		invalid(range, one);
		// The value type is null instead of S.
		invalid(set(new PropertyVO("a", new ValueSetVO(new Serializable[] { "x" }, false, null))), one);
		// A cartesian product is rejected against a set definition.
		invalid(new PropertyCartesianProductVO(null, new Property[] { prop("a", null, "x") }), one);
		invalid(set(new PropertyVO("a", new ValueSetVO(null, true, S))), def(new PropertyDefinitionVO("a", 0, true, S, null, true)));
		invalid(range, def(new PropertyDefinitionVO("a", 1, true, S, null, true)));
		// Uses the longer constructor, which takes a namespace list ["n1"].
		PropertySetDefinitionVO ns = def(new PropertyDefinitionVO("a", 0, false, true, S, null, new Serializable[] { "n1" }, true));
		validator.validate(set(prop("a", "n1", "x")), ns);
		invalid(set(prop("a", "n2", "x")), ns);
		// When namespaces are listed, a property without one is rejected.
		invalid(set(prop("a", null, "x")), ns);
	}
}
