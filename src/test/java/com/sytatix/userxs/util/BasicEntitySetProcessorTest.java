/*
 * Checks BasicEntitySetProcessor's set algebra at three levels: entity sets built from cartesian
 * products of properties, value sets of listed values, and range value sets of intervals. A
 * complemented set means every value except those listed or covered. Small helpers build sets from
 * short arguments and turn results back into sorted strings, so expected outcomes read as set
 * notation. The last test feeds invalid and mismatched inputs.
 */
package com.sytatix.userxs.util;

import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.RangeValueSetVO;
import com.sytatix.userxs.common.objects.value.ValueRangeVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.value.ContentSetVO;
import com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class BasicEntitySetProcessorTest
{
  private final BasicEntitySetProcessor p = new BasicEntitySetProcessor();

  /**
   * A complement of true means all values except the listed ones; the third argument is left null.
   */
  private static ValueSetVO vs(boolean complement, Serializable... values)
  {
    return new ValueSetVO(values, complement, null);
  }

  /** Parses ranges such as "NOT[0,3)(5,]", an empty limit being open. */
  private static RangeValueSetVO rs(String spec)
  {
    List<ValueRange<?>> ranges = new ArrayList<ValueRange<?>>();
    // Group 1 is the opening bracket, groups 2 and 3 the limits, group 4 the closing bracket. "["
    // and "]" make a limit inclusive and an empty limit becomes null, so "(2,4]" gives min 2, max
    // 4, minimum excluded, maximum included.
    Matcher m = Pattern.compile("([\\[(])(\\d*),(\\d*)([\\])])").matcher(spec);
    while (m.find())
    {
      ranges.add(new ValueRangeVO<Integer>(m.group(2).isEmpty() ? null : Integer.valueOf(m.group(2)),
          m.group(3).isEmpty() ? null : Integer.valueOf(m.group(3)), m.group(1).equals("["), m.group(4).equals("]")));
    }
    // A spec with no brackets, such as "", gives an empty range array without complement.
    return new RangeValueSetVO(ranges.toArray(new ValueRange<?>[0]), spec.startsWith("NOT"), null);
  }

  /**
   * Builds a content set with one cartesian product of property "a" (with namespace argument "ns")
   * and property "b".
   */
  private static EntitySet set(AbstractValueSet a, AbstractValueSet b)
  {
    ContentSetVO set = new ContentSetVO();
    set.setPropertyCartesianProducts(new PropertyCartesianProduct[]{new PropertyCartesianProductVO(null,
        new Property[]{new PropertyVO("a", "ns", a), new PropertyVO("b", b)})});
    return set;
  }

  /**
   * Sorting through a TreeSet makes the output independent of the order the processor returns
   * values in.
   */
  private static String values(AbstractValueSet vs)
  {
    return (vs.isComplement() ? "NOT" : "") + new TreeSet<Serializable>(Arrays.asList(((ValueSet) vs).getValues()));
  }

  private static String ranges(AbstractValueSet vs)
  {
    // Writes ranges back in the notation rs reads; an open limit prints as "null", and no ranges
    // give "" or "NOT".
    StringBuilder sb = new StringBuilder(vs.isComplement() ? "NOT" : "");
    for (ValueRange<?> r : ((RangeValueSet) vs).getRanges())
    {
      sb.append(r.isIncludeMin() ? '[' : '(').append(r.getMin()).append(',').append(r.getMax()).append(r.isIncludeMax() ? ']' : ')');
    }
    return sb.toString();
  }

  @Test
  public void entitySetAlgebra() throws Exception
  {
    // big is {1,2}×{x,y} and small is {1}×{x}. The difference leaves three of the four pairs,
    // which take two products to express.
    EntitySet big = set(vs(false, 1, 2), vs(false, "x", "y"));
    EntitySet small = set(vs(false, 1), vs(false, "x"));
    assertTrue(p.isEqual(p.getUnion(big, small), big));
    assertEquals(2, p.getDifference(big, small).getPropertyCartesianProducts().length);
    assertTrue(p.isEqual(p.getIntersection(big, small), small));
    assertTrue(p.isSubset(small, big) && !p.isSubset(big, small));
    assertTrue(p.isEmpty(p.getDifference(small, big)));
    // {1}×{x} and {2}×{x} share "b", so the accumulated union merges them into the single product
    // {1,2}×{x}, and the result keeps the ContentSetVO type of its inputs.
    EntitySet acc = p.getAccumulatedUnion(new EntitySet[]{small, set(vs(false, 2), vs(false, "x"))}, null);
    assertEquals(1, acc.getPropertyCartesianProducts().length);
    assertTrue(acc instanceof ContentSetVO && p.isEqual(acc, set(vs(false, 1, 2), vs(false, "x"))));
  }

  @Test
  public void valueSetComplements() throws Exception
  {
    // NOT{1} minus NOT{1,2} is everything but 1 intersected with {1,2}, which is {2}. NOT{1} minus
    // {2} is NOT{1,2}, and {1,3} minus NOT{1} is {1}.
    assertEquals("[2]", values(p.getDifference(vs(true, 1), vs(true, 1, 2))));
    assertEquals("NOT[1, 2]", values(p.getDifference(vs(true, 1), vs(false, 2))));
    assertEquals("[1]", values(p.getDifference(vs(false, 1, 3), vs(true, 1))));
    // {1,2,3} ∩ NOT{2} = {1,3}. {1} ∪ NOT{1,2} excludes only 2, and NOT{1,2} ∪ NOT{1,3} excludes
    // only the common value 1.
    assertEquals("[1, 3]", values(p.getIntersection(vs(false, 1, 2, 3), vs(true, 2))));
    assertEquals("NOT[2]", values(p.getUnion(vs(false, 1), vs(true, 1, 2))));
    assertEquals("NOT[1]", values(p.getUnion(vs(true, 1, 2), vs(true, 1, 3))));
    // A listed set lies inside a complement when it shares no value with the excluded list. One
    // complement lies inside another when it excludes a superset of the other's values. A
    // complement is not inside the finite set {1,2} here.
    assertTrue(p.isSubset(vs(false, 1), vs(true, 2)));
    assertFalse(p.isSubset(vs(false, 2), vs(true, 2)));
    assertTrue(p.isSubset(vs(true, 1, 2), vs(true, 2)));
    assertFalse(p.isSubset(vs(true, 1), vs(false, 1, 2)));
    // ANY_VALUE is reported as a subset even of {1}.
    assertTrue(p.isSubset(ValueSet.ANY_VALUE, vs(false, 1)));
    Integer[] many = new Integer[40];
    // Forty values, 39 down to 0, unsorted. {5,7} lies inside them and 40 does not, and {5} is not
    // inside the complement of all forty.
    Arrays.setAll(many, i -> 39 - i);
    assertTrue(p.isSubset(vs(false, 5, 7), vs(false, many.clone())));
    assertFalse(p.isSubset(vs(false, 5, 40), vs(false, many.clone())));
    assertFalse(p.isSubset(vs(false, 5), vs(true, many)));
  }

  @Test
  public void rangeAlgebra() throws Exception
  {
    RangeValueSet zeroToTen = rs("[0,10]");
    // Removing [3,5] from [0,10] splits it and flips the cut limits to exclusive: [0,3) and
    // (5,10]. An open max such as [6,] removes everything from 6 up, and removing a covering range
    // leaves no ranges.
    assertEquals("[0,3)(5,10]", ranges(p.getDifference(zeroToTen, rs("[3,5]"))));
    assertEquals("(4,10]", ranges(p.getDifference(zeroToTen, rs("[0,4]"))));
    assertEquals("[0,6)", ranges(p.getDifference(zeroToTen, rs("[6,]"))));
    assertEquals("", ranges(p.getDifference(rs("[2,3]"), zeroToTen)));
    // zeroToTen still prints as [0,10], so the differences did not change their first operand.
    assertEquals("[0,10]", ranges(zeroToTen));
    // [0,2) and [2,4] join because 2 is in the second range; [0,2) and (2,4] stay apart because 2
    // is in neither.
    assertEquals("[0,4]", ranges(p.getUnion(rs("[0,2)"), rs("[2,4]"))));
    assertEquals("[0,2)(2,4]", ranges(p.getUnion(rs("[0,2)"), rs("(2,4]"))));
    assertEquals("[3,5]", ranges(p.getIntersection(rs("[0,5]"), rs("[3,8]"))));
    // The union of two complements is the complement of the intersection: NOT([0,5] ∩ [3,8]) =
    // NOT[3,5].
    assertEquals("NOT[3,5]", ranges(p.getUnion(rs("NOT[0,5]"), rs("NOT[3,8]"))));
    // [1,5] holds 1, which (1,5] lacks. [0,2] avoids [3,4] but [0,3] shares 3, and NOT[0,5] lies
    // in NOT[1,2] because [1,2] is within [0,5].
    assertFalse(p.isSubset(rs("[1,5]"), rs("(1,5]")));
    assertTrue(p.isSubset(rs("[0,2]"), rs("NOT[3,4]")));
    assertFalse(p.isSubset(rs("[0,3]"), rs("NOT[3,4]")));
    assertTrue(p.isSubset(rs("NOT[0,5]"), rs("NOT[1,2]")));
  }

  @Test
  public void invalidInput()
  {
    EntitySet ok = set(vs(false, 1), vs(false, "x"));
    // A null entity set, entity sets of different classes, and a property with a null value set
    // are rejected with DataValidationException. A class name that is not an entity set type makes
    // the accumulated union throw InvalidClassException.
    assertThrows(DataValidationException.class, () -> p.getUnion(null, ok));
    assertThrows(DataValidationException.class, () -> p.getIntersection(ok, new SoftwareComponentSetVO()));
    assertThrows(DataValidationException.class, () -> p.getDifference(ok, set(null, vs(false))));
    assertThrows(InvalidClassException.class, () -> p.getAccumulatedUnion(new EntitySet[]{ok}, String.class.getName()));
    // Value-set operations reject a null operand, a value set paired with a range set that has no
    // ranges, and integer ranges paired with string ranges.
    assertThrows(DataValidationException.class, () -> p.getUnion(vs(false, 1), null));
    assertThrows(DataValidationException.class, () -> p.getIntersection(vs(false, 1), rs("")));
    assertThrows(DataValidationException.class,
        () -> p.isSubset(rs("[1,2]"), new RangeValueSetVO(new ValueRange<?>[]{new ValueRangeVO<String>("a", "b", true, true)}, false, null)));
  }
}
