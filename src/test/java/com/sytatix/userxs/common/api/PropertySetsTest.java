/*
 * Exercises PropertySets on value objects built in memory, with no server. It covers adding,
 * updating and removing properties and property definitions, the sorted instance, and operations
 * applied to every product of an entity set. It also covers reading singleton and multiple values,
 * conversion to and from java Properties, building sets from definitions, and the min and max of
 * range sets. Small helpers build properties with plain value sets, products that all reference
 * "d", and definitions.
 */
package com.sytatix.userxs.common.api;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyDefinitionVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.RangeValueSetVO;
import com.sytatix.userxs.common.objects.value.ValueRangeVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.PCPDefinitionVO;
import com.sytatix.userxs.directory.objects.value.PropertySetDefinitionVO;
import com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

public class PropertySetsTest {

   /**
    * Class name given as a value type so that string input is converted to Integer.
    */
   private static final String INT = "java.lang.Integer";

   private final PropertySets sets = PropertySets.getInstance();

   private static PropertyVO prop(String name, Serializable... values) {
      // The value set is never a complement and has no value type.
      return new PropertyVO(name, new ValueSetVO(values, false, null));
   }

   private static PropertyCartesianProductVO pcp(Property... props) {
      return new PropertyCartesianProductVO(new DirectoryEntityReferenceVO("d"), props);
   }

   private static PropertyDefinitionVO pd(String name, int type, boolean singleton, String cls, boolean required, Serializable... allowed) {
      // The helper takes required before the allowed values, while the constructor expects them
      // the other way round.
      return new PropertyDefinitionVO(name, type, singleton, cls, allowed, required);
   }

   private static PropertySetDefinitionVO def(PropertyDefinition... pds) {
      return new PropertySetDefinitionVO(pds, "d", null, null, null, null);
   }

   private static List<String> names(PropertySet ps) {
      List<String> ret = new ArrayList<String>();
      for (Property p : ps.getProperties())
         ret.add(p.getPropertyName());
      return ret;
   }

   private static RangeValueSetVO rvs(boolean complement, Integer... limits) {
      // Limits are read in pairs, so (1, 3, 2, 7) gives [1, 3) and [2, 7); a null limit leaves
      // that side open and an odd last limit is dropped by the integer division.
      ValueRangeVO<?>[] ranges = new ValueRangeVO<?>[limits.length / 2];
      for (int i = 0; i < ranges.length; i++)
         ranges[i] = new ValueRangeVO<Integer>(limits[2 * i], limits[2 * i + 1], true, false);
      return new RangeValueSetVO(ranges, complement, null);
   }

   @Test
   public void setCreateUpdateGetAndRemoveProperties() throws Exception {
      final PropertyCartesianProductVO ps = pcp(prop("a", 1));
      sets.setProperty(ps, prop("b", 2));
      // Setting an existing name replaces it in place, so the order stays a, b and a now holds 3.
      sets.setProperty(ps, prop("a", 3));
      assertEquals(asList("a", "b"), names(ps));
      assertEquals(3, sets.getSingletonValue(sets.getProperty(ps, "a")));
      // createProperty refuses a name already present and updateProperty refuses an absent one.
      assertThrows(DuplicatePropertyException.class, () -> sets.createProperty(ps, prop("a")));
      assertThrows(NoSuchPropertyException.class, () -> sets.updateProperty(ps, prop("c")));
      sets.removeProperty(ps, "a");
      assertEquals(asList("b"), names(ps));
   }

   @Test
   public void createUpdateAndRemovePropertyDefinitions() throws Exception {
      final PropertySetDefinitionVO d = def(pd("a", 0, false, null, false));
      sets.createPropertyDefinition(d, pd("b", 0, false, null, false));
      PropertyDefinitionVO a2 = pd("a", 1, false, null, false);
      sets.updatePropertyDefinition(d, a2);
      // Updating stores the given definition object itself, not a copy of its fields.
      assertSame(a2, sets.getPropertyDefinition(d, "a"));
      assertThrows(DuplicatePropertyException.class, () -> sets.createPropertyDefinition(d, a2));
      assertThrows(NoSuchPropertyException.class, () -> sets.updatePropertyDefinition(d, pd("c", 0, false, null, false)));
      sets.removePropertyDefinition(d, "a");
      assertNull(sets.getPropertyDefinition(d, "a"));
   }

   @Test
   public void sortedInstanceKeepsPropertiesSorted() throws Exception {
      PropertySets sorted = PropertySets.getSortedInstance();
      PropertyCartesianProductVO ps = pcp(prop("c"), prop("b"));
      sorted.setProperty(ps, prop("a"));
      // The sorted instance reorders the whole list, not just the new entry, so c, b plus a gives
      // a, b, c; the map of properties keeps the same order.
      assertEquals(asList("a", "b", "c"), names(ps));
      assertEquals(asList("a", "b", "c"), new ArrayList<String>(sorted.createMapOfProperties(ps).keySet()));
   }

   @Test
   public void entitySetOperationsApplyToEveryProduct() throws Exception {
      SoftwareComponentSetVO es = new SoftwareComponentSetVO();
      PropertyCartesianProductVO p1 = pcp(prop("x", "a")), p2 = pcp(prop("x", "b"));
      es.setPropertyCartesianProducts(new PropertyCartesianProduct[] { p1, p2 });
      // Values of the property are gathered from every product, so x=a and x=b give the set {a,
      // b}.
      Serializable[] union = ((ValueSet) sets.getPropertiesValueSet(es, "x")).getValues();
      assertEquals(new HashSet<Serializable>(asList("a", "b")), new HashSet<Serializable>(asList(union)));
      assertTrue(PropertySets.hasMatchingPropertyValue(es, "d", "X", "b"));
      // Making p2's set a complement (everything but b) removes the only match, so the check fails
      // until it is set back.
      p2.getProperties()[0].getValueSet().setComplement(true);
      assertFalse(PropertySets.hasMatchingPropertyValue(es, "d", "X", "b"));
      p2.getProperties()[0].getValueSet().setComplement(false);
      sets.createProperties(es, prop("y"));
      sets.removeProperties(es, "x");
      // Creating and removing properties on the entity set changes every product, leaving only y
      // in each.
      assertEquals(asList("y"), names(p1));
      assertEquals(asList("y"), names(p2));
   }

   @Test
   public void singletonAndMultipleValues() throws Exception {
      assertNull(sets.getSingletonValue(prop("a")));
      assertEquals(0, sets.getMultipleValues(new PropertyVO("a", new ValueSetVO())).length);
      final PropertyVO comp = new PropertyVO("a", new ValueSetVO(new Serializable[] { "B" }, true, null));
      // A complement is resolved against the definition's allowed values: all but B out of A, B
      // and C gives A and C.
      assertArrayEquals(new Serializable[] { "A", "C" }, sets.getMultipleValues(comp, pd("a", 0, false, null, true, "A", "B", "C")));
      final PropertyVO range = new PropertyVO("a", new RangeValueSetVO());
      // A singleton needs exactly one plain value: two values, a complement or a range set are
      // each refused.
      for (final Property bad : new Property[] { prop("a", 1, 2), comp, range })
         assertThrows(DataValidationException.class, () -> sets.getSingletonValue(bad));
      assertThrows(DataValidationException.class, () -> sets.getMultipleValues(comp));
      // Without a definition a complement cannot be listed, so both calls are refused.
      assertThrows(DataValidationException.class, () -> sets.getMultipleValues(comp, null));
   }

   @Test
   public void propertiesConvertToAndFromSingletonSets() throws Exception {
      // An Integer-typed complement with no values, which stands for every value.
      PropertyCartesianProductVO ps = pcp(new PropertyVO("n", new ValueSetVO(null, true, INT)));
      final Properties in = new Properties();
      in.setProperty("n", "42");
      in.setProperty("unknown", "x");
      // "42" is converted by the value type into Integer 42 and the complement becomes a plain
      // set; the key that names no property is ignored, so one property comes back.
      ValueSet vs = (ValueSet) sets.putPropertiesInSet(in, ps).getProperties()[0].getValueSet();
      assertFalse(vs.isComplement());
      assertArrayEquals(new Serializable[] { 42 }, vs.getValues());
      Properties out = sets.parseSingletonPropertySet(ps);
      assertEquals(1, out.size());
      assertEquals("42", out.getProperty("n"));
      // A property with no values cannot be read as a singleton.
      assertThrows(DataValidationException.class, () -> sets.parseSingletonPropertySet(pcp(prop("e"))));
      in.setProperty("n", "x");
      // With n now "x", each target is refused: a range set, an untyped set, an unknown class, and
      // the Integer set, since "x" is not a number.
      for (AbstractValueSet bad : new AbstractValueSet[] { new RangeValueSetVO(), new ValueSetVO(), new ValueSetVO(null, false, "no.Such"), vs }) {
         final PropertyCartesianProductVO badSet = pcp(new PropertyVO("n", bad));
         assertThrows(DataValidationException.class, () -> sets.putPropertiesInSet(in, badSet));
      }
   }

   @Test
   public void createFromDefinitionGivesDefaultValueSets() throws Exception {
      PropertyDefinitionVO req = pd("req", 0, false, "java.lang.String", true);
      // The expected results show a required type-0 property gets a complement value set, a type-1
      // property gets a range set, and a required singleton Integer defaults to 0.
      PropertySet ps = sets.createPropertySetFromDefinition(def(req, pd("opt", 1, false, INT, false), pd("num", 0, true, INT, true)));
      AbstractValueSet reqVs = ps.getProperties()[0].getValueSet(), optVs = ps.getProperties()[1].getValueSet();
      assertTrue(reqVs instanceof ValueSet && reqVs.isComplement());
      assertTrue(optVs instanceof RangeValueSet && !optVs.isComplement());
      assertEquals(0, sets.getSingletonValue(ps.getProperties()[2]));
      assertNotNull(sets.createPcpFromDefinition(new PCPDefinitionVO(new PropertyDefinition[] { req }, "p", null, null, null, null)));
      // For product definitions the test expects a property that is not required, and one with an
      // unknown class, to be refused.
      for (final PropertyDefinition bad : asList(pd("opt", 0, false, INT, false), pd("c", 0, false, "no.Such", true)))
         assertThrows(DataValidationException.class, () -> sets.createPcpFromDefinition(new PCPDefinitionVO(new PropertyDefinition[] { bad }, "p", null, null, null, null)));
   }

   @Test
   public void maxAndMinOfRangeSets() {
      // ranges are [min, max)
      RangeValueSetVO s = rvs(false, 1, 3, 2, 7);
      // The union of [1, 3) and [2, 7) reaches from 1 inclusive to 7 exclusive.
      assertEquals("7 exclusive", "" + sets.getMax(s));
      assertEquals("1 inclusive", "" + sets.getMin(s));
      // An open upper limit in any range leaves no maximum, and an open lower limit leaves no
      // minimum.
      assertNull(sets.getMax(rvs(false, 1, 3, 1, null)));
      assertNull(sets.getMin(rvs(false, 1, 3, null, 1)));
      // The complement of [5, ∞) is (-∞, 5), with maximum 5 exclusive and no minimum.
      assertEquals("5 exclusive", "" + sets.getMax(rvs(true, 5, null)));
      assertNull(sets.getMin(rvs(true, 5, null)));
      // The complement of (-∞, 5) is [5, ∞), with minimum 5 inclusive and no maximum.
      assertEquals("5 inclusive", "" + sets.getMin(rvs(true, null, 5)));
      assertNull(sets.getMax(rvs(true, null, 5)));
      // not([5,..) or [7,..)) is (..,5); not((..,3) or (..,5)) is [5,..)
      assertEquals("5 exclusive", "" + sets.getMax(rvs(true, 5, null, 7, null)));
      assertEquals("5 inclusive", "" + sets.getMin(rvs(true, null, 3, null, 5)));
   }
}
