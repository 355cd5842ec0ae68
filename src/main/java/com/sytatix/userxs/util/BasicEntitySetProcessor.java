/*
 * Computes set algebra on entity sets. An entity set is a list of property cartesian products, and
 * each product pairs named properties with value sets that hold either plain values or ranges,
 * each possibly marked as a complement. Entity-set operations validate both inputs, copy their
 * products into lists and combine products pairwise, property by property, through the value-set
 * operations. They finish with normalize, which sorts the products and drops any that another
 * covers. Value-set operations map each pair of complement flags to one plain list or range
 * operation, and result objects are made by reflection from the input classes.
 */
package com.sytatix.userxs.util;

import com.sytatix.userxs.common.api.EntitySetProcessor;
import com.sytatix.userxs.common.api.PropertyComparator;
import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.api.PropertyValidator;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.DomainObject;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyListable;
import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.InstanceCreateException;
import com.sytatix.util.ObjectConverter;
import com.sytatix.util.ObjectUtil;
import com.sytatix.util.ReflectionUtil;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps no state other than the validator. Several helpers alter what they are handed: Arrays.sort
 * runs on arrays returned by getProperties and getValues, and isSubsetSortImpl can widen a value
 * set of a product. Callers that must keep their inputs unchanged therefore pass clones, as
 * getUnion does.
 */
public class BasicEntitySetProcessor implements EntitySetProcessor
{
  /**
   * Written to only for one debug message in isSubsetSortImpl.
   */
  private static final Log logger = LogFactory.getLog(BasicEntitySetProcessor.class);
  private static final boolean validateResult = false;
  /**
   * Lookup size limit: a lookup array shorter than this is scanned linearly with equals, while one
   * of 32 or more entries is sorted in place and searched with Arrays.binarySearch.
   */
  private static final int ARRAY_LENGTH_FOR_SIMPLE_CONTAINS = 32;

  /**
   * When non-null, validateEntitySets passes every product of each input through it before any set
   * operation runs; when null, that step is skipped.
   */
  private final PropertyValidator propertyValidator;

  /**
   * Builds a validator from a null argument, so product validation stays switched on; only the
   * other constructor, given null, turns it off.
   */
  public BasicEntitySetProcessor()
  {
    this.propertyValidator = new PropertyValidator(null);
  }

  /**
   * A null validator is accepted and disables the per-product checks in validateEntitySets and
   * validateSetContent.
   */
  public BasicEntitySetProcessor(PropertyValidator propertyValidator)
  {
    this.propertyValidator = propertyValidator;
  }

  /**
   * Returns a new entity set, of the inputs' nearest common superclass, holding what set1 covers
   * and set2 does not. Both inputs are validated first, and a null product array counts as an
   * empty list.
   */
  public EntitySet getDifference(EntitySet set1, EntitySet set2) throws DataValidationException
  {
    // first input validation
    Class<? extends EntitySet> retClass = validateEntitySets(set1, set2);

    PropertyCartesianProduct[] pcps1 = set1.getPropertyCartesianProducts();
    PropertyCartesianProduct[] pcps2 = set2.getPropertyCartesianProducts();

    // Unlike getUnion, no ObjectCloner is passed when these lists are filled.
    Collection<PropertyCartesianProduct> pcpSet1 = CollectionUtil.addToCollection(
        new ArrayList<PropertyCartesianProduct>(pcps1 == null ? 0 : pcps1.length),
        pcps1, false, null, true);
    Collection<PropertyCartesianProduct> pcpSet2 = CollectionUtil.addToCollection(
        new ArrayList<PropertyCartesianProduct>(pcps2 == null ? 0 : pcps2.length),
        pcps2, false, null, true);

    Collection<PropertyCartesianProduct> resultPcpSet = getDifferencePcpSet(pcpSet1, pcpSet2);

    // Throws AssertionFailedException when the common class cannot be built with a no-argument
    // constructor.
    EntitySet resultEntitySet = createEntitySet(retClass);

    resultEntitySet.setPropertyCartesianProducts(CollectionUtil.convertToArray(resultPcpSet, PropertyCartesianProduct.class, false));

    validateResultSet(resultEntitySet);

    return resultEntitySet;
  }

  private void validateResultSet(EntitySet resultEntitySet)
  {
  }

  /**
   * Subtracts every product of pcpSet2 from each product of pcpSet1 in turn and collects what is
   * left of each pcp1. One subtraction can split a product into several pieces, so the working
   * list diffSet can grow and shrink while the inner loop runs. Example: with an empty pcpSet2 the
   * inner loop never runs, and pcp1 itself goes into the result.
   */
  protected Collection<PropertyCartesianProduct> getDifferencePcpSet(Collection<PropertyCartesianProduct> pcpSet1, Collection<PropertyCartesianProduct> pcpSet2) throws DataValidationException
  {
    if (pcpSet1 == null || pcpSet2 == null)
    {
      throw new DataValidationException("The sets defined as argument must not be null");
    }

    // Only an initial capacity; the list grows past 256 as needed.
    int predictedSize = 256;
    List<PropertyCartesianProduct> result = new ArrayList<PropertyCartesianProduct>(predictedSize);

    for (PropertyCartesianProduct pcp1: pcpSet1)
    {
      // Starts as the original pcp1, not a copy of it.
      Collection<PropertyCartesianProduct> diffSet = Collections.singletonList(pcp1);

      for (PropertyCartesianProduct pcp2: pcpSet2)
      {
        // Nothing of pcp1 is left, so the remaining products of pcpSet2 have nothing to remove.
        if (diffSet.size() == 0)
        {
          break;
        }

        // A single piece is subtracted directly. Several pieces go through a recursive call with
        // pcp2 as a one-element second set, which subtracts pcp2 from each piece and normalizes
        // the pieces.
        if (diffSet.size() == 1)
        {
          diffSet = getDifferencePcp(diffSet.iterator().next(), pcp2);
        }
        else
        {
          diffSet = getDifferencePcpSet(diffSet, Collections.singletonList(pcp2));
        }
      }

      result.addAll(diffSet);
    }

    // Sorts the collected pieces and removes each one that another piece covers or can absorb, as
    // isSubsetSortImpl decides.
    return normalize(result);
  }

  /**
   * Always asks for sorting, because the products are paired by property position afterwards.
   */
  protected Collection<PropertyCartesianProduct> getDifferencePcp(PropertyCartesianProduct pcp1, PropertyCartesianProduct pcp2) throws DataValidationException
  {
    return getDifferencePcpSortImpl(pcp1, pcp2, false);
  }

  @SneakyThrows
  private Collection<PropertyCartesianProduct> getDifferencePcpSortImpl(
      PropertyCartesianProduct pcp1,
      PropertyCartesianProduct pcp2,
      boolean alreadySorted) throws DataValidationException
  {
    if (pcp1 == null || pcp2 == null)
    {
      throw new DataValidationException("The PropertyCartesianProducts defined as argument cannot be null");
    }

    if (PropertySets.getInstance().isEmpty(pcp1))
    {
      return Collections.emptyList();
    }
    // The clone keeps the result from sharing the caller's product object.
    if (PropertySets.getInstance().isEmpty(pcp2))
    {
      // result = set1 clone
      return Collections.singletonList((PropertyCartesianProduct) pcp1.clone());
    }

    Property[] props1 = pcp1.getProperties();
    Property[] props2 = pcp2.getProperties();

    // A product without properties is treated as having an empty property array.
    if (props1 == null)
    {
      props1 = new Property[0];
    }
    if (props2 == null)
    {
      props2 = new Property[0];
    }

    if (!alreadySorted)
    {
      // The positional pairing below depends on both arrays being in PropertyComparator order; the
      // sort works on the arrays that getProperties returned.
      Arrays.sort(props1, new PropertyComparator());
      Arrays.sort(props2, new PropertyComparator());
    }
    List<PropertyCartesianProduct> result = new ArrayList<PropertyCartesianProduct>(props1.length);
    // Where pcp2 has fewer properties than pcp1, a missing property counts as a mismatch, so the
    // products are treated as disjoint.
    for (int j = 0; j < props1.length; j++)
    {
      Property prop1 = props1[j];

      // A shorter props2 yields null here, which the name test turns into a mismatch; properties
      // of pcp2 beyond the length of props1 are never read.
      Property prop2 = j < props2.length ? props2[j] : null;

      String propertyName = prop1 == null ? null : prop1.getPropertyName();
      // Throws for a null prop1 or an empty name, so propertyName is non-null past this line.
      checkPropertyName(propertyName);

      String propertyName2 = prop2 == null ? null : prop2.getPropertyName();

      // A mismatch at any position returns a single clone of pcp1, and any products already built
      // for earlier positions are dropped.
      if (!propertyName.equals(propertyName2) ||
          !haveSamePropertyNamespace(prop1, prop2))
      {
        return Collections.singletonList((PropertyCartesianProduct) pcp1.clone());
      }
      else
      {
        // the same property: subtract values in valueset2 from valueset1
        AbstractValueSet vs1 = prop1.getValueSet();
        AbstractValueSet vs2 = prop2.getValueSet();
        if (vs1 == null || vs2 == null)
        {
          throw new DataValidationException("ValueSet of property cannot be null");
        }
        // Each position gets its own new product, with pcp1's class and a cloned definition.
        PropertyCartesianProduct resultPcp = createPropertyCartesianProduct(pcp1.getClass(), pcp1.getDefinition());

        Property resultProp = createProperty(prop1.getClass());
        resultProp.setPropertyName(propertyName);
        resultProp.setPropertyNamespace(prop1.getPropertyNamespace());
        // Uses the value-set overload of getDifference, which applies the complement flags of both
        // sets.
        resultProp.setValueSet(getDifference(vs1, vs2));
        // An empty difference means pcp2 covers pcp1 in this property, so no piece is produced for
        // it.
        if (!PropertySets.getInstance().isEmpty(resultProp))
        {
          // The narrowed property is put first, and the loop below skips the original of the same
          // name, so the piece holds the narrowed value set plus clones of all other properties.
          // Property order follows HashMap iteration, not the sorted order.
          Map<String, Property> resultPropertyMap = new HashMap<String, Property>(props1.length, 1f);

          resultPropertyMap.put(propertyName, resultProp);
          for (Property property : props1)
          {
            if (!propertyName.equals(property.getPropertyName()))
            {
              resultProp = (Property) property.clone();
              resultPropertyMap.put(resultProp.getPropertyName(), resultProp);
            }
          }

          resultPcp.setProperties(
              resultPropertyMap.values().toArray(new Property[resultPropertyMap.size()]));
          result.add(resultPcp);
        }
      }
    }
    // The pieces may overlap one another; normalize only removes those that another piece covers
    // or can absorb.
    return normalize(result);
  }

  /**
   * Null and empty names are both rejected.
   */
  private void checkPropertyName(String propertyName) throws DataValidationException
  {
    if (StringUtils.isEmpty(propertyName))
    {
      throw new DataValidationException("Property name should be defined for all properties");
    }
  }

  /**
   * Validates the set once, since the same object is passed twice. Reports it empty when the
   * product array is null or has no products, or when PropertySets finds every product empty.
   */
  public boolean isEmpty(EntitySet entitySet)
      throws DataValidationException
  {
    validateEntitySets(entitySet, entitySet);
    PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();

    if (pcps != null)
    {
      for (int i = 0; i < pcps.length; i++)
      {
        PropertyCartesianProduct pcp = pcps[i];
        if (!PropertySets.getInstance().isEmpty(pcp))
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Same test as isEmpty, but without validation and without a null check on entitySet, for sets
   * this class has just built.
   */
  private boolean isEmptyImpl(EntitySet entitySet)
  {
    PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();

    if (pcps != null)
    {
      for (int i = 0; i < pcps.length; i++)
      {
        PropertyCartesianProduct pcp = pcps[i];
        if (!PropertySets.getInstance().isEmpty(pcp))
        {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Equality means both subset directions hold; any DataValidationException from either direction
   * propagates.
   */
  public boolean isEqual(AbstractValueSet vs1, AbstractValueSet vs2) throws DataValidationException
  {
    return isSubset(vs1, vs2) && isSubset(vs2, vs1);
  }

  /**
   * Range1 lies within range2 when it starts no earlier and ends no later, with the include flags
   * breaking ties as compareRanges does. Example: [3,5] within [1,10] is true. [1,5] within (1,10]
   * is false, because the equal minimums give compMin = -1.
   */
  private <T extends Comparable<? super T> & Serializable>
  boolean isSubset(ValueRange<T> range1, ValueRange<T> range2) throws DataValidationException
  {
    int[] compareResults = compareRanges(range1, range2);
    int compareMin = compareResults[0];
    int compareMax = compareResults[1];
    return compareMin >= 0 && compareMax <= 0;
  }

  /**
   * Union of two value sets of the same kind. The result takes vs1's class and keeps a value class
   * name only when both inputs carry the same non-null one. Mixing a ValueSet with a RangeValueSet
   * throws.
   */
  public AbstractValueSet getUnion(
      AbstractValueSet vs1,
      AbstractValueSet vs2) throws DataValidationException
  {
    if (vs1 == null || vs2 == null)
    {
      throw new DataValidationException("ValueSets supplied as argument must be non-null");
    }

    String valueClassName1 = vs1.getValueClassName();
    String valueClassName2 = vs2.getValueClassName();
    String commonValueClassName = null;
    if (valueClassName1 != null && valueClassName1.equals(valueClassName2))
    {
      commonValueClassName = valueClassName1;
    }

    if (vs1 instanceof ValueSet && vs2 instanceof ValueSet)
    {
      ValueSet resultVs = (ValueSet) createValueSet(vs1.getClass(), commonValueClassName);
      Serializable[] values1 = ((ValueSet) vs1).getValues();
      Serializable[] values2 = ((ValueSet) vs2).getValues();

      if (values1 == null)
      {
        values1 = new Serializable[0];
      }
      if (values2 == null)
      {
        values2 = new Serializable[0];
      }

      // Example for a mixed case: {1,2} united with the complement of {2,3} gives the complement
      // of {3}, since 3 is the only value missing from both.
      if (!vs1.isComplement() && !vs2.isComplement())
      {
        // T = set1.v U set2.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getUnion(values1, values2, Serializable.class));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        // T = COMP (set1.v INTER set2.v)
        resultVs.setComplement(true);
        resultVs.setValues(CollectionUtil.getIntersection(values1, values2, Serializable.class));
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        // T= COMP (set2.v - set1.v)
        resultVs.setComplement(true);
        resultVs.setValues(CollectionUtil.getDifference(values2, values1, Serializable.class));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        // T= COMP (set1.v - set2.v)
        resultVs.setComplement(true);
        resultVs.setValues(CollectionUtil.getDifference(values1, values2, Serializable.class));
      }
      return resultVs;
    }
    else if (vs1 instanceof RangeValueSet && vs2 instanceof RangeValueSet)
    {
      // Null range arrays are replaced by empty ones inside the range helpers.
      RangeValueSet resultVs = (RangeValueSet) createValueSet(vs1.getClass(), commonValueClassName);
      ValueRange[] ranges1 = ((RangeValueSet) vs1).getRanges();
      ValueRange[] ranges2 = ((RangeValueSet) vs2).getRanges();

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        // T = set1.v U set2.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeUnion(ranges1, ranges2));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        // T = COMP (set1.v INTER set2.v)
        resultVs.setComplement(true);
        resultVs.setRanges(getRangeIntersection(ranges1, ranges2));
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        // T= COMP (set2.v - set1.v)
        resultVs.setComplement(true);
        resultVs.setRanges(getRangeDifference(ranges2, ranges1));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        // T= COMP (set1.v - set2.v)
        resultVs.setComplement(true);
        resultVs.setRanges(getRangeDifference(ranges1, ranges2));
      }
      return resultVs;
    }
    else
    {
      throw new DataValidationException("The ValueSets belonging to the same property have to be of the same type, was: " + vs1.getClass().getName() + " and " + vs2.getClass().getName());
    }
  }

  public boolean isEmpty(AbstractValueSet valueSet)
  {
    return PropertySets.getInstance().isEmpty(valueSet);
  }

  /**
   * Tests one value against a range. i compares the minimum with the value and j the maximum with
   * the value, so i <= 0 and j >= 0 place the value between the limits, and the include flags
   * decide whether equality counts. Example: for (1,5], value 1 gives i = 0 with includeMin false,
   * so it is outside. Value 5 gives j = 0 with includeMax true, so it is inside.
   */
  protected <T extends Comparable<? super T> & Serializable>
  boolean isInRange(Comparable<?> value, ValueRange<T> range)
      throws DataValidationException
  {
    T min = range.getMin();
    T max = range.getMax();
    int i = 0;
    int j = 0;

    try
    {
      // Incomparable types surface as ClassCastException and are rethrown as
      // DataValidationException.
      i = ObjectUtil.compare(min, value, true);
      j = ObjectUtil.compare(max, value, false);
    }
    catch (ClassCastException e)
    {
      throw new DataValidationException("Could not compare ValueRange due to incompatible classes: " + e);
    }

    // an undefined limit is infinite and therefore always inclusive
    boolean includeMax = range.isIncludeMax() || !isLimitDefined(max);
    boolean includeMin = range.isIncludeMin() || !isLimitDefined(min);

    if (includeMin && includeMax)
    {
      return i <= 0 && j >= 0;
    }
    else if (!includeMin && includeMax)
    {
      return i < 0 && j >= 0;
    }
    else if (includeMin)
    {
      return i <= 0 && j > 0;
    }
    else
    {
      return i < 0 && j > 0;
    }
  }

  /**
   * Subtracts vs2 from vs1; unlike getUnion and getIntersection, the result takes vs2's class.
   * Each complement combination is rewritten as a plain operation on the stored lists. Example:
   * the complement of {1} minus the complement of {1,2} keeps what lies outside {1} but inside
   * {1,2}, which is {2}; this is what the difference of values2 and values1 returns.
   */
  public AbstractValueSet getDifference(
      AbstractValueSet vs1,
      AbstractValueSet vs2) throws DataValidationException
  {
    if (vs1 == null || vs2 == null)
    {
      throw new DataValidationException("ValueSets supplied as argument must be non-null");
    }

    String valueClassName1 = vs1.getValueClassName();
    String valueClassName2 = vs2.getValueClassName();
    String commonValueClassName = null;
    if (valueClassName1 != null && valueClassName1.equals(valueClassName2))
    {
      commonValueClassName = valueClassName1;
    }

    if (vs1 instanceof ValueSet && vs2 instanceof ValueSet)
    {
      ValueSet resultVs = (ValueSet) createValueSet(vs2.getClass(), commonValueClassName);
      Serializable[] values1 = ((ValueSet) vs1).getValues();
      Serializable[] values2 = ((ValueSet) vs2).getValues();

      if (values1 == null)
      {
        values1 = new Serializable[0];
      }
      if (values2 == null)
      {
        values2 = new Serializable[0];
      }

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        //set1.v - set2.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getDifference(values1, values2, Serializable.class));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        //COMP(set1.v) INTER set2.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getDifference(values2, values1, Serializable.class));
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        //set1.v INTER set2.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getIntersection(values1, values2, Serializable.class));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        //COMP (set1.v U set2.v)
        resultVs.setComplement(true);
        resultVs.setValues(CollectionUtil.getUnion(values1, values2, Serializable.class));
      }
      return resultVs;
    }
    else if (vs1 instanceof RangeValueSet && vs2 instanceof RangeValueSet)
    {
      RangeValueSet resultVs = (RangeValueSet) createValueSet(vs2.getClass(), commonValueClassName);
      ValueRange[] ranges1 = ((RangeValueSet) vs1).getRanges();
      ValueRange[] ranges2 = ((RangeValueSet) vs2).getRanges();

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        //set1.v - set2.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeDifference(ranges1, ranges2));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        //COMP(set1.v) INTER set2.v
        resultVs.setComplement(false);
        try
        {
          resultVs.setRanges(getRangeDifference(ranges2, ranges1));
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
          // ignore
        }
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        //set1.v INTER set2.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeIntersection(ranges1, ranges2));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        //COMP (set1.v U set2.v)
        resultVs.setComplement(true);
        resultVs.setRanges(getRangeUnion(ranges1, ranges2));
      }
      return resultVs;
    }
    else
    {
      throw new DataValidationException("The ValueSets belonging to the same property have to be of the same type, was: " + vs1.getClass().getName() + " and " + vs2.getClass().getName());
    }
  }

  /**
   * An empty String limit counts as undefined just like null, so the range is unbounded on that
   * side.
   */
  private boolean isLimitDefined(Comparable<?> limit)
  {
    if (limit instanceof String)
    {
      return !StringUtils.isEmpty((String) limit);
    }
    else
    {
      return limit != null;
    }
  }

  /**
   * Give intelligent compare results taking the includedMin and includeMax
   * into account in case of two equal min / max values. Also, exclude empty
   * Strings, as these are evaluated as infinity on the side of (positive,
   * negative).
   *
   * @return array with 2 elements: one for min comparison, one for max comparison.
   */
  private <T extends Comparable<? super T> & Serializable>
  int[] compareRanges(ValueRange<T> range1, ValueRange<T> range2)
      throws DataValidationException
  {
    // Both limits of both ranges are read up front; minimums and maximums pass a different boolean
    // to ObjectUtil.compare.
    T min1 = range1.getMin();
    T min2 = range2.getMin();
    T max1 = range1.getMax();
    T max2 = range2.getMax();

    int compMin;
    int compMax;

    try
    {
      compMin = ObjectUtil.compare(min1, min2, true);
      compMax = ObjectUtil.compare(max1, max2, false);
    }
    catch (ClassCastException e)
    {
      throw new DataValidationException("Could not compare RangeValueSets due to incompatible classes, they need to be comparable with each other: " + e);
    }

    // equal minimums: decide on the include flags
    if (compMin == 0)
    {
      // The flags are ignored when both minimums are undefined, since an unbounded end has nothing
      // to include. Example: [5,…] against (5,…] gives compMin = -1, because range1 starts earlier
      // by including 5.
      if (isLimitDefined(min1) || isLimitDefined(min2))
      {
        //in case of infinity disregard includeMin
        if (range1.isIncludeMin() && !range2.isIncludeMin())
        {
          compMin = -1;
        }
        else if (!range1.isIncludeMin() && range2.isIncludeMin())
        {
          compMin = 1;
        }
      }
    }

    // equal maximums: decide on the include flags
    if (compMax == 0)
    {
      // Example: […,5] against […,5) gives compMax = 1, because range1 reaches further by
      // including 5.
      if (isLimitDefined(max1) || isLimitDefined(max2))
      {
        //in case of infinity disregard includeMax
        if (range1.isIncludeMax() && !range2.isIncludeMax())
        {
          compMax = 1;
        }
        else if (!range1.isIncludeMax() && range2.isIncludeMax())
        {
          compMax = -1;
        }
      }
    }
    return new int[]{compMin, compMax};
  }

  /**
   * Removes ranges2 from ranges1. The ranges of ranges1 are cloned and merged first, and the
   * clones are then cut in place by each range of ranges2. A cut can append an upper remainder to
   * rangeList1. The outer loop reads the list size on every pass, so appended ranges are cut by
   * all of ranges2 as well.
   */
  protected <T extends Comparable<? super T> & Serializable>
  ValueRange<T>[] getRangeDifference(ValueRange<T>[] ranges1, ValueRange<T>[] ranges2)
      throws DataValidationException
  {
    if (ranges1 == null)
    {
      ranges1 = new ValueRange[0];
    }
    if (ranges2 == null)
    {
      ranges2 = new ValueRange[0];
    }

    // Capacity is doubled to leave room for the remainders that splits append.
    List<ValueRange<T>> rangeList1 = (List<ValueRange<T>>) CollectionUtil.addToCollection(new ArrayList<ValueRange<T>>(ranges1.length * 2), ranges1, false, new ObjectCloner<ValueRange<T>>(), true);

    // After merging, each range of ranges2 meets ranges of ranges1 that do not overlap one
    // another.
    removeOverlappingRanges(rangeList1);

    for (int i = 0; i < rangeList1.size(); i++)
    {
      ValueRange<T> range1 = rangeList1.get(i);
      for (int j = 0; j < ranges2.length; j++)
      {
        ValueRange<T> range2 = ranges2[j];
        // The limits are read before any setter runs, so the branches below use range1's original
        // values even after range1 has been changed.
        T min1 = range1.getMin();
        T min2 = range2.getMin();
        T max1 = range1.getMax();
        T max2 = range2.getMax();

        int[] compareResult = compareRanges(range1, range2);
        int compMin = compareResult[0];
        int compMax = compareResult[1];

        // An empty range2 removes nothing.
        if (!PropertySets.getInstance().isEmpty(range2))
        {
          // Example: [1,10] minus [3,5] leaves range1 as [1,3) and appends (5,10].
          if (compMin < 0 && compMax >= 0)
          {
            // range2 starts inside range1: keep the part of range1 below range2
            // and add the part above range2 as a new range
            range1.setMin(min1);
            range1.setMax(min2);

            // When range2 has no maximum, no upper remainder is built.
            if (max2 != null)
            {
              ValueRange<T> newRange = createValueRange(range1);
              newRange.setMin(max2);
              newRange.setMax(max1);
              newRange.setIncludeMin(!range2.isIncludeMax());
              newRange.setIncludeMax(range1.isIncludeMax());
              if (!PropertySets.getInstance().isEmpty(newRange))
              {
                rangeList1.add(newRange);
              }
            }
            // Set only after newRange is built, because newRange copies range1's original
            // includeMax above.
            range1.setIncludeMax(!range2.isIncludeMin());
          }
          else if (compMin >= 0 && compMax > 0)
          {
            // range2 covers the lower part of range1: cut it off
            ((ValueRange) range1).setMin(ObjectUtil.max(max2, min1, true));
            range1.setMax(max1);
            // Reference comparison: the include flag is flipped only when ObjectUtil.max returned
            // range2's maximum object itself.
            if (range1.getMin() == max2)
            {
              range1.setIncludeMin(!range2.isIncludeMax());
            }
          }
          else if (compMin < 0 && compMax <= 0)
          {
            // range2 covers the upper part of range1: cut it off
            range1.setMin(min1);
            ((ValueRange) range1).setMax(ObjectUtil.min(min2, max1, false));
            // Example: [1,10] minus [8,12] becomes [1,8). As above, the flag flips only when the
            // new maximum is range2's minimum object itself.
            if (range1.getMax() == min2)
            {
              range1.setIncludeMax(!range2.isIncludeMin());
            }
          }
          else
          {
            // range1 lies within range2: nothing remains
            rangeList1.remove(i--);
            break;
          }
          // remove empty range
          if (PropertySets.getInstance().isEmpty(range1))
          {
            // Removing at i-- keeps the range that moves into slot i from being skipped, and break
            // stops cutting a range that is gone; the branch above uses the same pattern.
            rangeList1.remove(i--);
            break;
          }
        }
      }
    }
    return rangeList1.toArray(new ValueRange[rangeList1.size()]);
  }

  /**
   * Intersects every range of ranges1 with every range of ranges2 into new range objects, then
   * merges overlapping results. Example: [1,10] and [3,12] give compMin < 0 and compMax < 0, so
   * the third branch builds [3,10].
   */
  protected <T extends Comparable<? super T> & Serializable>
  ValueRange<T>[] getRangeIntersection(ValueRange<T>[] ranges1, ValueRange<T>[] ranges2)
      throws DataValidationException
  {
    if (ranges1 == null)
    {
      ranges1 = new ValueRange[0];
    }
    if (ranges2 == null)
    {
      ranges2 = new ValueRange[0];
    }

    List<ValueRange<T>> result = new ArrayList<ValueRange<T>>();
    for (int i = 0; i < ranges1.length; i++)
    {
      ValueRange<T> range1 = ranges1[i];

      for (int j = 0; j < ranges2.length; j++)
      {
        ValueRange<T> range2 = ranges2[j];

        T min1 = range1.getMin();
        T min2 = range2.getMin();
        T max1 = range1.getMax();
        T max2 = range2.getMax();

        int compMin = 0;
        int compMax = 0;

        int[] compareResult = compareRanges(range1, range2);
        compMin = compareResult[0];
        compMax = compareResult[1];

        // Empty inputs are skipped only after the comparison, so compareRanges still runs for them
        // and can still throw.
        if (PropertySets.getInstance().isEmpty(range1) ||
            PropertySets.getInstance().isEmpty(range2))
        {
          continue;
        }

        // A blank instance of range1's class; every limit and flag is set in the branches below.
        ValueRange<T> intersectionRange = createValueRange(range1);

        if (compMin <= 0 && compMax >= 0)
        {
          // range2 lies within range1
          intersectionRange.setMin(min2);
          intersectionRange.setMax(max2);
          intersectionRange.setIncludeMin(range2.isIncludeMin());
          intersectionRange.setIncludeMax(range2.isIncludeMax());
        }
        else if (compMin >= 0 && compMax >= 0)
        {
          // range1 starts within range2 and ends above it
          intersectionRange.setMin(min1);
          intersectionRange.setMax(max2);
          intersectionRange.setIncludeMin(range1.isIncludeMin());
          intersectionRange.setIncludeMax(range2.isIncludeMax());
        }
        else if (compMin <= 0 && compMax <= 0)
        {
          // range2 starts within range1 and ends above it
          intersectionRange.setMin(min2);
          intersectionRange.setMax(max1);
          intersectionRange.setIncludeMin(range2.isIncludeMin());
          intersectionRange.setIncludeMax(range1.isIncludeMax());
        }
        else
        {
          // range1 lies within range2
          intersectionRange.setMin(min1);
          intersectionRange.setMax(max1);
          intersectionRange.setIncludeMin(range1.isIncludeMin());
          intersectionRange.setIncludeMax(range1.isIncludeMax());
        }

        // A disjoint pair such as [1,2] and [5,6] lands in the third branch with min 5 and max 2,
        // and only this emptiness check decides whether it is kept.
        if (!PropertySets.getInstance().isEmpty(intersectionRange))
        {
          result.add(intersectionRange);
        }
      }
    }

    // Pieces from different pairs can overlap, so they are merged before returning.
    removeOverlappingRanges(result);

    return result.toArray(new ValueRange[result.size()]);
  }

  /**
   * Clones the ranges of both arrays into one list, dropping those PropertySets reports as empty,
   * and merges overlapping ones.
   */
  protected <T extends Comparable<? super T> & Serializable>
  ValueRange<T>[] getRangeUnion(ValueRange<T>[] ranges1, ValueRange<T>[] ranges2)
      throws DataValidationException
  {
    if (ranges1 == null)
    {
      ranges1 = new ValueRange[0];
    }
    if (ranges2 == null)
    {
      ranges2 = new ValueRange[0];
    }

    // The swap only changes whose clones come first in the list.
    if (ranges1.length == 0)
    {
      // swap because there is no range to union
      ValueRange<T>[] tempRange = ranges1;
      ranges1 = ranges2;
      ranges2 = tempRange;
    }

    // Clones each range and hands back null for one that PropertySets reports as empty.
    ObjectCloner<ValueRange<T>> nonEmptyCloneConverter = new NonEmptyValueRangeCloner<T>();

    List<ValueRange<T>> rangeList = (List<ValueRange<T>>) CollectionUtil.addToCollection(
        new ArrayList<ValueRange<T>>(ranges1.length + ranges2.length),
        ranges1, false, nonEmptyCloneConverter, true);

    CollectionUtil.addToCollection(rangeList, ranges2, false, nonEmptyCloneConverter, true);

    removeOverlappingRanges(rangeList);

    return rangeList.toArray(new ValueRange[rangeList.size()]);
  }

  /**
   * Merges overlapping ranges in place. The range at index i absorbs every other range that
   * overlaps it, taking the lower minimum and the higher maximum together with their include
   * flags, and the absorbed range is removed. Example: [1,3] and (3,5] overlap because 3 lies
   * inside [1,3], so they become [1,5]. [1,3) and (3,5] pass none of the endpoint tests and stay
   * apart.
   */
  private <T extends Comparable<? super T> & Serializable>
  void removeOverlappingRanges(List<ValueRange<T>> rangeList)
      throws DataValidationException
  {
    for (int i = 0; i < rangeList.size(); i++)
    {
      ValueRange<T> range1 = rangeList.get(i);
      for (int j = 0; j < rangeList.size(); j++)
      {
        if (i == j)
        {
          continue;
        }

        ValueRange<T> range2 = rangeList.get(j);
        T min1 = range1.getMin();
        T min2 = range2.getMin();
        T max1 = range1.getMax();
        T max2 = range2.getMax();

        // Each endpoint is tested against the other range with that range's include flags; the
        // endpoint's own include flag is not consulted.
        boolean overlap =
            isInRange(min2, range1) ||
            isInRange(max2, range1) ||
            isInRange(min1, range2) ||
            isInRange(max1, range2);

        if (overlap)
        {
          // merge range2 into range1
          int compareMin = ObjectUtil.compare(min1, min2, true);

          if (compareMin > 0) //  =>  min2 < min1
          {
            range1.setMin(min2);
            range1.setIncludeMin(range2.isIncludeMin());
          }
          else if (compareMin == 0)
          {
            // maximal includeMin
            range1.setIncludeMin(range1.isIncludeMin() || range2.isIncludeMin());
          }

          int compareMax = ObjectUtil.compare(max1, max2, false);

          if (compareMax < 0)     //  =>  max1 < max2
          {
            range1.setMax(max2);
            range1.setIncludeMax(range2.isIncludeMax());
          }
          else if (compareMax == 0)
          {
            // maximal includeMax
            range1.setIncludeMax(range1.isIncludeMax() || range2.isIncludeMax());
          }

          // After j is removed it is decremented so the next element is not skipped. If j was
          // before i, i is decremented too, so range1 stays at index i.
          rangeList.remove(j);
          if (j-- < i) i--;
        }
      }
    }
  }

  /**
   * Creates a blank property of the given class; failure to instantiate becomes
   * AssertionFailedException.
   */
  private Property createProperty(Class<? extends Property> propertyClass)
  {
    try
    {
      Property prop = ReflectionUtil.createInstance(propertyClass, null);
      return prop;
    }
    catch (InstanceCreateException e)
    {
      throw new AssertionFailedException("Expected the property from class '" + propertyClass.getName() + "'" +
          "to be creatable with 0 argument constructor");
    }
  }

  /**
   * A ClassCastException is reported as the lack of a usable common superclass.
   */
  private EntitySet createEntitySet(Class<? extends EntitySet> entitySetClass)
  {
    try
    {
      EntitySet entitySet = ReflectionUtil.createInstance(entitySetClass, null);
      return entitySet;
    }
    catch (InstanceCreateException e)
    {
      throw new AssertionFailedException("Expected the entitySet from class '" + entitySetClass.getName() + "'" +
          "to be creatable with 0 argument constructor");
    }
    catch (ClassCastException e)
    {
      throw new AssertionFailedException("Could not determine a common non-abstract super class to return");
    }
  }

  @SneakyThrows
  private PropertyCartesianProduct createPropertyCartesianProduct(Class<? extends PropertyCartesianProduct> pcpClass, DirectoryEntityReference definitionRef)
  {
    try
    {
      PropertyCartesianProduct pcp = ReflectionUtil.createInstance(pcpClass, null);
      pcp.setDefinition(definitionRef == null ? null : (DirectoryEntityReference) definitionRef.clone());
      return pcp;
    }
    catch (InstanceCreateException e)
    {
      throw new AssertionFailedException("Expected the PropertyCartesianProduct from class '" + pcpClass.getName() + "'" +
          "to be creatable with 0 argument constructor");
    }
  }

  /**
   * valueClassName may be null when the two inputs name different value classes.
   */
  private AbstractValueSet createValueSet(Class<? extends AbstractValueSet> valueSetClass, String valueClassName)
  {
    try
    {
      AbstractValueSet valueSet = ReflectionUtil.createInstance(valueSetClass, null);
      valueSet.setValueClassName(valueClassName);
      return valueSet;
    }
    catch (InstanceCreateException e)
    {
      throw new AssertionFailedException("Expected the AbstractValueSet from class '" + valueSetClass.getName() + "'" +
          "to be creatable with 0 argument constructor");
    }
  }

  /**
   * Returns a new, unset range of rangeIn's exact class. Limits and flags are not copied, so
   * callers set all four.
   */
  private <T extends Comparable<? super T> & Serializable>
  ValueRange<T> createValueRange(ValueRange<T> rangeIn)
  {
    try
    {
      ValueRange<T> valueRange = ReflectionUtil.createInstance((Class<? extends ValueRange<T>>) rangeIn.getClass(), null);
      return valueRange;
    }
    catch (InstanceCreateException e)
    {
      throw new AssertionFailedException("Expected the ValueRange from class '" + rangeIn.getClass().getName() + "'" +
          "to be creatable with 0 argument constructor");
    }
  }


  /**
   * Collects clones of every product of both sets, normalizes the list in place, and stores a
   * further clone of each surviving product. The cloning matters because normalize sorts property
   * arrays and can widen a property of one product to absorb another.
   */
  public EntitySet getUnion(
      EntitySet set1,
      EntitySet set2) throws DataValidationException
  {
    // first input validation
    Class<? extends EntitySet> retClass = validateEntitySets(set1, set2);

    PropertyCartesianProduct[] pcps1 = set1.getPropertyCartesianProducts();
    PropertyCartesianProduct[] pcps2 = set2.getPropertyCartesianProducts();

    int size = pcps1 == null ? 0 : pcps1.length;
    size += pcps2 == null ? 0 : pcps2.length;

    List<PropertyCartesianProduct> resultPcpSet = (List<PropertyCartesianProduct>)
        CollectionUtil.addToCollection(
            new ArrayList<PropertyCartesianProduct>(size),
            pcps1, false, new ObjectCloner<PropertyCartesianProduct>(), true);

    CollectionUtil.addToCollection(
        resultPcpSet,
        pcps2, false, new ObjectCloner<PropertyCartesianProduct>(), true);

    // normalize returns the list it was given, so its return value is not needed here.
    normalize(resultPcpSet);

    EntitySet resultEntitySet = createEntitySet(retClass);

    resultEntitySet.setPropertyCartesianProducts(
        CollectionUtil.convertToArray(
            resultPcpSet, PropertyCartesianProduct.class,
            new ObjectCloner<PropertyCartesianProduct>(), false));

    validateResultSet(resultEntitySet);

    return resultEntitySet;
  }

  /**
   * Unions any number of sets. retClassName, when given, must name an EntitySet class, and every
   * set must be an instance of it. Each set is validated and compared with the first one, and
   * setClass is overwritten on each pass, so after the loop it is the common class of the first
   * and the last set. With a null or empty array, the result holds no products.
   */
  public EntitySet getAccumulatedUnion(EntitySet[] sets, String retClassName)
      throws DataValidationException
  {
    Class<? extends EntitySet> retClass = EntitySet.class;
    if (retClassName != null)
    {
      retClass = ObjectClasses.checkValidClass(retClassName, EntitySet.class);
    }

    List<PropertyCartesianProduct> resultPcpSet = new ArrayList<PropertyCartesianProduct>(
        sets == null ? 0 : sets.length * 16);

    EntitySet firstSet = null;

    Class<? extends EntitySet> setClass = retClass;

    if (sets != null)
    {
      for (int i = 0; i < sets.length; i++)
      {
        EntitySet set = sets[i];
        if (firstSet == null)
        {
          firstSet = set;
        }
        // On the first pass the first set is compared with itself, so it is validated only once.
        setClass = validateEntitySets(firstSet, set);
        // Checked against each set's own class, not only against the common class.
        if (!retClass.isAssignableFrom(set.getClass()))
        {
          throw new InvalidClassException("One of the sets supplied in the collection " +
              "is no instance of the supplied return class");
        }

        // Products are cloned as they are added, since normalize alters them.
        CollectionUtil.addToCollection(
            resultPcpSet,
            set.getPropertyCartesianProducts(),
            false, new ObjectCloner<PropertyCartesianProduct>(), true);

      }

      if (!retClass.isAssignableFrom(setClass))
      {
        throw new InvalidClassException("One of the sets supplied in the collection " +
            "is no instance of the supplied return class");
      }

      normalize(resultPcpSet);
    }

    // An interface cannot be instantiated, so it is replaced by the value class that ObjectClasses
    // names for it.
    if (setClass.isInterface())
    {
      // try to find value class
      setClass = getValueClass(setClass);
    }

    EntitySet resultEntitySet = createEntitySet(setClass);
    // Unlike getUnion, the products are stored without a further cloning step.
    resultEntitySet.setPropertyCartesianProducts(resultPcpSet.toArray(new PropertyCartesianProduct[resultPcpSet.size()]));

    validateResultSet(resultEntitySet);

    return resultEntitySet;
  }

  /**
   * Loads the class named by ObjectClasses.getValueClassName for the given interface name, as an
   * EntitySet subclass; a class that cannot be found becomes InvalidClassException.
   */
  private Class<? extends EntitySet> getValueClass(Class<? extends EntitySet> clazz)
      throws InvalidClassException
  {
    try
    {
      return Class.forName(ObjectClasses.getValueClassName(clazz.getName())).asSubclass(EntitySet.class);
    }
    catch (ClassNotFoundException e)
    {
      throw new InvalidClassException("Could not find class: " + e);
    }
  }

  /**
   * Same steps as getDifference, but each pair of products is intersected.
   */
  public EntitySet getIntersection(
      EntitySet set1,
      EntitySet set2) throws DataValidationException
  {
    // first input validation
    Class<? extends EntitySet> retClass = validateEntitySets(set1, set2);

    PropertyCartesianProduct[] pcps1 = set1.getPropertyCartesianProducts();
    PropertyCartesianProduct[] pcps2 = set2.getPropertyCartesianProducts();

    Collection<PropertyCartesianProduct> pcpSet1 = CollectionUtil.addToCollection(
        new ArrayList<PropertyCartesianProduct>(pcps1 == null ? 0 : pcps1.length),
        pcps1, false, null, true);
    Collection<PropertyCartesianProduct> pcpSet2 = CollectionUtil.addToCollection(
        new ArrayList<PropertyCartesianProduct>(pcps2 == null ? 0 : pcps2.length),
        pcps2, false, null, true);

    Collection<PropertyCartesianProduct> resultPcpSet = getIntersectionPcpSet(pcpSet1, pcpSet2);

    EntitySet resultEntitySet = createEntitySet(retClass);

    resultEntitySet.setPropertyCartesianProducts(CollectionUtil.convertToArray(resultPcpSet, PropertyCartesianProduct.class, false));

    validateResultSet(resultEntitySet);

    return resultEntitySet;
  }

  /**
   * Intersects every product of pcpSet1 with every product of pcpSet2 and normalizes the collected
   * results. If either list is empty, the result is empty at once.
   */
  protected Collection<PropertyCartesianProduct> getIntersectionPcpSet(Collection<PropertyCartesianProduct> pcpSet1, Collection<PropertyCartesianProduct> pcpSet2) throws DataValidationException
  {
    if (pcpSet1 == null || pcpSet2 == null)
    {
      throw new DataValidationException("The sets defined as argument cannot be null");
    }
    if (pcpSet2.size() == 0 || pcpSet1.size() == 0)
    {
      return Collections.emptyList();
    }
    // nr of cells
    int l = pcpSet1.size();
    int m = pcpSet2.size();
    // Only a capacity guess; a pair contributes at most one product, so l times m products can
    // arise.
    int predictedSize = m + l;

    List<PropertyCartesianProduct> result = new ArrayList<PropertyCartesianProduct>(predictedSize);

    for (PropertyCartesianProduct pcp1: pcpSet1)
    {
      for (PropertyCartesianProduct pcp2: pcpSet2)
      {
        result.addAll(getIntersectionPcp(pcp1, pcp2));
      }
    }

    return normalize(result);
  }

  /**
   * Intersects two products. They must have the same number of properties and, after sorting, the
   * same name and namespace at each position; otherwise the result is empty. Each property's value
   * sets are intersected, and an empty intersection in any one property empties the whole product.
   * Example: {a:[1,10], b:{x,y}} with {a:[5,20], b:{y,z}} gives {a:[5,10], b:{y}}.
   */
  private Collection<PropertyCartesianProduct> getIntersectionPcpSortImpl(
      PropertyCartesianProduct pcp1,
      PropertyCartesianProduct pcp2,
      boolean alreadySorted) throws DataValidationException
  {
    if (pcp1 == null || pcp2 == null)
    {
      throw new DataValidationException("The PropertyCartesianProducts defined as argument cannot be null");
    }

    Property[] props1 = pcp1.getProperties();
    Property[] props2 = pcp2.getProperties();

    if (props1 == null)
    {
      props1 = new Property[0];
    }
    if (props2 == null)
    {
      props2 = new Property[0];
    }

    // Products over different property counts are treated as disjoint here, whereas
    // getDifferencePcpSortImpl only compares the positions of pcp1.
    if (props1.length != props2.length)
    {
      return Collections.emptyList();
    }

    if (!alreadySorted)
    {
      Arrays.sort(props1, new PropertyComparator());
      Arrays.sort(props2, new PropertyComparator());
    }

    // now, length is equal:
    PropertyCartesianProduct resultPcp = createPropertyCartesianProduct(pcp1.getClass(), pcp1.getDefinition());
    Collection<Property> resultProperties = new ArrayList<Property>(props1.length);

    for (int i = 0; i < props1.length; i++)
    {
      Property prop1 = props1[i];

      Property prop2 = props2[i];

      String propertyName = prop1 == null ? null : prop1.getPropertyName();
      checkPropertyName(propertyName);

      String propertyName2 = prop2 == null ? null : prop2.getPropertyName();

      if (!propertyName.equals(propertyName2) ||
          !haveSamePropertyNamespace(prop1, prop2))
      {
        return Collections.emptyList();
      }

      AbstractValueSet vs1 = prop1.getValueSet();
      AbstractValueSet vs2 = prop2.getValueSet();

      if (vs1 == null || vs2 == null)
      {
        throw new DataValidationException(
            "ValueSet of property must be defined: cannot be null. " +
                "Property was: '" + propertyName + "'"
        );
      }

      // Uses the value-set intersection, which applies the complement flags of both sets.
      AbstractValueSet intersectionValueSet = getIntersection(vs1, vs2);

      if (PropertySets.getInstance().isEmpty(intersectionValueSet))
      {
        return Collections.emptyList();
      }

      Class<? extends Property> propertyClass = prop1 == null ? prop2.getClass() : prop1.getClass();

      Property resultProp = createProperty(propertyClass);

      resultProp.setPropertyName(propertyName);
      resultProp.setPropertyNamespace(prop1.getPropertyNamespace());

      resultProp.setValueSet(intersectionValueSet);

      resultProperties.add(resultProp);
    }

    resultPcp.setProperties(resultProperties.toArray(new Property[resultProperties.size()]));

    return Collections.singletonList(resultPcp);
  }

  protected Collection<PropertyCartesianProduct> getIntersectionPcp(PropertyCartesianProduct pcp1, PropertyCartesianProduct pcp2) throws DataValidationException
  {
    return getIntersectionPcpSortImpl(pcp1, pcp2, false);
  }

  /**
   * Intersection of two value sets, with the result taking vs1's class. Example for a mixed case:
   * {1,2,3} intersected with the complement of {2} is {1,3}, computed as the difference of the two
   * lists.
   */
  public AbstractValueSet getIntersection(
      AbstractValueSet vs1,
      AbstractValueSet vs2) throws DataValidationException
  {
    if (vs1 == null || vs2 == null)
    {
      throw new DataValidationException("All valueSets should be non-null");
    }

    String valueClassName1 = vs1.getValueClassName();
    String valueClassName2 = vs2.getValueClassName();
    String commonValueClassName = null;
    if (valueClassName1 != null && valueClassName1.equals(valueClassName2))
    {
      commonValueClassName = valueClassName1;
    }

    if (vs1 instanceof ValueSet && vs2 instanceof ValueSet)
    {
      Serializable[] values1 = ((ValueSet) vs1).getValues();
      Serializable[] values2 = ((ValueSet) vs2).getValues();

      if (values1 == null)
      {
        values1 = new Serializable[0];
      }
      if (values2 == null)
      {
        values2 = new Serializable[0];
      }

      ValueSet resultVs =
          (ValueSet) createValueSet(vs1.getClass(), commonValueClassName);

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        // T = set1.v INTER set2.v
        resultVs.setComplement(false);
        resultVs.setValues(
            CollectionUtil.getIntersection(
                values1, values2,
                Serializable.class));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        // T = COMP (set1.v U set2.v)
        resultVs.setComplement(true);
        resultVs.setValues(CollectionUtil.getUnion(values2, values1, Serializable.class));
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        // T= set1.v - set2.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getDifference(values1, values2, Serializable.class));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        // T= set2.v - set1.v
        resultVs.setComplement(false);
        resultVs.setValues(CollectionUtil.getDifference(values2, values1, Serializable.class));
      }
      return resultVs;
    }
    else if (vs1 instanceof RangeValueSet && vs2 instanceof RangeValueSet)
    {
      RangeValueSet resultVs = (RangeValueSet) createValueSet(vs1.getClass(), commonValueClassName);
      ValueRange[] ranges1 = ((RangeValueSet) vs1).getRanges();
      ValueRange[] ranges2 = ((RangeValueSet) vs2).getRanges();

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        // T = set1.v INTER set2.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeIntersection(ranges1, ranges2));
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        // T = COMP (set1.v U set2.v)
        resultVs.setComplement(true);
        // Union is symmetric, so the argument order only affects the order of the cloned ranges.
        resultVs.setRanges(getRangeUnion(ranges2, ranges1));
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        // T= set1.v - set2.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeDifference(ranges1, ranges2));
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        // T= set2.v - set1.v
        resultVs.setComplement(false);
        resultVs.setRanges(getRangeDifference(ranges2, ranges1));
      }
      return resultVs;
    }
    else
    {
      throw new DataValidationException("The ValueSets belonging to the same property have to be of the same type, was: " + vs1.getClass().getName() + " and " + vs2.getClass().getName());
    }
  }

  public boolean isSubset(
      EntitySet set1,
      EntitySet set2) throws DataValidationException
  {
    // set1 is a subset of set2 when nothing remains of set1 after subtracting set2
    EntitySet differenceSet = getDifference(set1, set2);
    // getDifference has already validated both inputs, so the emptiness test without validation is
    // enough here.
    return isEmptyImpl(differenceSet);
  }

  /**
   * Computes two full differences, one in each direction.
   */
  public boolean isEqual(EntitySet set1, EntitySet set2) throws DataValidationException
  {
    return isSubset(set1, set2) && isSubset(set2, set1);
  }

  /**
   * Rejects null inputs, runs the validator over the products of each distinct input, and returns
   * the nearest common superclass of the two classes. That class must still be an EntitySet type.
   * Example: two sets of the same class give that class.
   */
  private Class<? extends EntitySet> validateEntitySets(EntitySet set1, EntitySet set2) throws DataValidationException
  {
    if (set1 == null || set2 == null)
    {
      throw new DataValidationException("The EntitySet(s) supplied as argument cannot be null");
    }

    if (propertyValidator != null)
    {
      validateSetContent(set1);
      if (set2 != set1)
      {
        validateSetContent(set2);
      }
    }

    //must be probably the same class:
    Class<? extends EntitySet> clazz =
        ReflectionUtil.nearestCommonSuperClass(set1.getClass(), set2.getClass(), false);

    if (!EntitySet.class.isAssignableFrom(clazz))
    {
      throw new DataValidationException(
          "Could not determine return type: the supplied sets are not of the " +
              "same class and there is no concrete common superclass that is a subclass of " +
              EntitySet.class);
    }
    return clazz;
  }

  /**
   * Public as well; a null or empty product array passes without any check.
   */
  public void validateSetContent(EntitySet entitySet) throws DataValidationException
  {
    PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
    if (pcps == null || pcps.length == 0)
    {
      return;
    }
    for (int i = 0; i < pcps.length; i++)
    {
      PropertyCartesianProduct pcp = pcps[i];
      if (propertyValidator != null)
      {
        propertyValidator.validate(pcp);
      }
    }
  }

  /**
   * Decides whether every value that vs1 admits is also admitted by vs2, according to the two
   * complement flags. A vs1 equal to ANY_VALUE counts as a subset of any vs2 that is not empty.
   */
  public boolean isSubset(AbstractValueSet vs1, AbstractValueSet vs2) throws DataValidationException
  {
    if (vs1 == null || vs2 == null)
    {
      throw new DataValidationException("ValueSets supplied as argument must be non-null");
    }

    if (vs1 instanceof ValueSet && vs2 instanceof ValueSet)
    {
      // any value exclusive set checkup:
      if (vs1.equals(ValueSet.ANY_VALUE))
      {
        return !isEmpty(vs2);
      }

      Serializable[] values1 = ((ValueSet) vs1).getValues();
      Serializable[] values2 = ((ValueSet) vs2).getValues();

      if (values1 == null)
      {
        values1 = new Serializable[0];
      }
      if (values2 == null)
      {
        values2 = new Serializable[0];
      }

      if (!vs1.isComplement() && !vs2.isComplement())
      {
        // all values of set1 have to be in set2
        if (!isSubset(values1, values2))
        {
          return false;
        }
      }
      else if (vs1.isComplement() && vs2.isComplement())
      {
        // all values excluded by set2 have to be excluded by set1
        if (!isSubset(values2, values1))
        {
          return false;
        }
      }
      else if (!vs1.isComplement() && vs2.isComplement())
      {
        // no value of set1 may be excluded by set2
        if (values2.length < values1.length)
        {
          // A plain set lies within a complement only when the two lists share no value. The
          // shorter array is always passed second, so it is the one searched.
          if (hasIntersection(values1, values2))
          {
            return false;
          }
          // OK
        }
        else
        {
          if (hasIntersection(values2, values1))
          {
            return false;
          }
          // OK
        }
      }
      else if (vs1.isComplement() && !vs2.isComplement())
      {
        return false; // cannot compare sets without list of all possible values
      }
      return true;
    }
    else if (vs1 instanceof RangeValueSet && vs2 instanceof RangeValueSet)
    {
      // any value exclusive set checkup:
      if (vs1.equals(RangeValueSet.ANY_VALUE))
      {
        return !isEmpty(vs2);
      }
      ValueRange[] ranges1 = ((RangeValueSet) vs1).getRanges();
      ValueRange[] ranges2 = ((RangeValueSet) vs2).getRanges();
      return isSubset(ranges1, ranges2, vs1.isComplement(), vs2.isComplement());
    }
    else
    {
      throw new DataValidationException("The ValueSets belonging to the same property have to be of the same type, was: " + vs1.getClass().getName() + " and " + vs2.getClass().getName());
    }
  }

  /**
   * Tests whether every entry of values1 occurs in values2 by equals, with null matching only
   * null. Example: values1 = {"a"} and values2 = {"a"} take the one-element branch and return true
   * without any loop.
   */
  private boolean isSubset(Serializable[] values1, Serializable[] values2)
  {
    // A values1 with more entries than values2 is rejected on length alone.
    if (values1.length > values2.length)
    {
      return false;
    }
    // The length check above leaves values1 with zero or one entry here.
    if (values2.length == 1)
    {
      // GIGO: first is also 1  (or 0)
      if (values1.length == 0)
      {
        return true;
      }
      else
      {
        if (values2[0] == null)
        {
          return values1[0] == null;
        }
        else
        {
          return values2[0].equals(values1[0]);
        }
      }
    }

    if (values2.length < ARRAY_LENGTH_FOR_SIMPLE_CONTAINS)
    {
      for (int i = 0; i < values1.length; i++)
      {
        if (simpleArrayDoesNotContain(values2, values1[i]))
        {
          return false;
        }
      }
    }
    else
    {
      // for larger arrays sort and use binary search
      Arrays.sort(values2);
      // values2 has just been sorted in place, which reorders the array that the value set
      // returned; Arrays.sort and binarySearch need non-null, mutually Comparable entries.
      for (int i = 0; i < values1.length; i++)
      {
        if (Arrays.binarySearch(values2, values1[i]) < 0)
        {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * True when no entry equals value; null entries match only a null value.
   */
  private boolean simpleArrayDoesNotContain(Serializable[] values, Serializable value)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == null)
      {
        if (value == null)
        {
          return false;
        }
      }
      else if (values[i].equals(value))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * True when some entry of values1 occurs in values2. The search method depends on the size of
   * values2, and an empty values2 gives false.
   */
  private boolean hasIntersection(Serializable[] values1, Serializable[] values2)
  {
    if (values2.length == 1)
    {
      for (int i = 0; i < values1.length; i++)
      {
        if (values2[0] == null)
        {
          if (values1[i] == null)
          {
            return true;
          }
        }
        else if (values2[0].equals(values1[i]))
        {
          return true;
        }
      }
    }
    else if (values2.length < ARRAY_LENGTH_FOR_SIMPLE_CONTAINS)
    {
      for (int i = 0; i < values1.length; i++)
      {
        if (simpleArrayContains(values2, values1[i]))
        {
          return true;
        }
      }
    }
    else
    {
      // for larger arrays sort and use binary search
      Arrays.sort(values2);
      // Sorts values2 in place under the same requirements as in isSubset.
      for (int i = 0; i < values1.length; i++)
      {
        if (Arrays.binarySearch(values2, values1[i]) >= 0)
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Linear membership test in which null entries match only a null value.
   */
  private boolean simpleArrayContains(Serializable[] values, Serializable value)
  {
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == null)
      {
        if (value == null)
        {
          return true;
        }
      }
      else if (values[i].equals(value))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Range-level subset test, with each range compared as a whole. A range of set1 must fit inside
   * a single range of set2, so [1,5] against [1,3] and (3,5] fails even though the two ranges
   * together cover it. Two complements need set2's ranges inside set1's. A plain set within a
   * complement needs no overlap, and a complement within a plain set is always false.
   */
  private <T extends Comparable<? super T> & Serializable>
  boolean isSubset(ValueRange<T>[] ranges1, ValueRange<T>[] ranges2,
                   boolean vs1Complement, boolean vs2Complement)
      throws DataValidationException
  {
    if (ranges1 == null)
    {
      ranges1 = new ValueRange[0];
    }
    if (ranges2 == null)
    {
      ranges2 = new ValueRange[0];
    }

    if (!vs1Complement && !vs2Complement)
    {
      // each range of set1 has to lie within a range of set2
      for (int i = 0; i < ranges1.length; i++)
      {
        boolean foundSubset = false;
        for (ValueRange<T> valueRange2 : ranges2)
        {
          if (isSubset(ranges1[i], valueRange2))
          {
            foundSubset = true;
            break;
          }
        }
        if (!foundSubset)
        {
          return false;
        }
      }
    }
    else if (vs1Complement && vs2Complement)
    {
      // each range excluded by set2 has to lie within a range excluded by set1
      for (int i = 0; i < ranges2.length; i++)
      {
        boolean foundSubset = false;
        for (ValueRange<T> valueRange1 : ranges1)
        {
          if (isSubset(ranges2[i], valueRange1))
          {
            foundSubset = true;
            break;
          }
        }
        if (!foundSubset)
        {
          return false;
        }
      }
    }
    else if (!vs1Complement && vs2Complement)
    {
      // no range of set1 may intersect a range excluded by set2
      for (ValueRange<T> valueRange1 : ranges1)
      {
        for (int i = 0; i < ranges2.length; i++)
        {
          if (hasIntersection(ranges2[i], valueRange1))
          {
            return false;
          }
        }
      }
    }
    else if (vs1Complement && !vs2Complement)
    {
      return false;
    }
    return true;
  }

  /**
   * Builds the intersection of the two ranges the way getRangeIntersection does and reports
   * whether PropertySets finds it non-empty. Example: [1,5] and [5,9] give compMin < 0 and compMax
   * < 0, so the candidate is [5,5], closed on both sides.
   */
  protected <T extends Comparable<? super T> & Serializable>
  boolean hasIntersection(ValueRange<T> range1, ValueRange<T> range2)
      throws DataValidationException
  {
    T min1 = range1.getMin();
    T min2 = range2.getMin();
    T max1 = range1.getMax();
    T max2 = range2.getMax();

    int compMin = 0;
    int compMax = 0;

    int[] compareResult = compareRanges(range1, range2);
    compMin = compareResult[0];
    compMax = compareResult[1];

    ValueRange<T> intersectionRange = createValueRange(range1);

    if (compMin <= 0 && compMax >= 0)
    {
      // range2 lies within range1
      intersectionRange.setMin(min2);
      intersectionRange.setMax(max2);
      intersectionRange.setIncludeMin(range2.isIncludeMin());
      intersectionRange.setIncludeMax(range2.isIncludeMax());
    }
    else if (compMin >= 0 && compMax >= 0)
    {
      // range1 starts within range2 and ends above it
      intersectionRange.setMin(min1);
      intersectionRange.setMax(max2);
      intersectionRange.setIncludeMin(range1.isIncludeMin());
      intersectionRange.setIncludeMax(range2.isIncludeMax());
    }
    else if (compMin <= 0 && compMax <= 0)
    {
      // range2 starts within range1 and ends above it
      intersectionRange.setMin(min2);
      intersectionRange.setMax(max1);
      intersectionRange.setIncludeMin(range2.isIncludeMin());
      intersectionRange.setIncludeMax(range1.isIncludeMax());
    }
    else
    {
      // range1 lies within range2
      intersectionRange.setMin(min1);
      intersectionRange.setMax(max1);
      intersectionRange.setIncludeMin(range1.isIncludeMin());
      intersectionRange.setIncludeMax(range1.isIncludeMax());
    }

    return !PropertySets.getInstance().isEmpty(intersectionRange);
  }

  /**
   * Plain containment test, with sorting and without merging.
   */
  protected boolean isSubset(PropertyCartesianProduct pcp1, PropertyCartesianProduct pcp2)
      throws DataValidationException
  {
    return isSubsetSortImpl(pcp1, pcp2, false, false);
  }

  /**
   * Compares two products with equal property lists, position by position. Without simplifyPcp it
   * is true only when each value set of pcp1 is a subset of pcp2's. With simplifyPcp it is also
   * true when exactly one property of pcp1 is not contained and all others are equal both ways.
   * That property of pcp2 is then widened to the union, so pcp2 alone covers both products.
   * Example: {a:{1}, b:{x}} against {a:{2}, b:{x}} is true and turns pcp2 into {a:{1,2}, b:{x}}.
   */
  protected boolean isSubsetSortImpl(
      PropertyCartesianProduct pcp1,
      PropertyCartesianProduct pcp2,
      boolean alreadySorted,
      boolean simplifyPcp) throws DataValidationException
  {
    Property[] props1 = pcp1.getProperties();
    Property[] props2 = pcp2.getProperties();

    if (props1 == null)
    {
      props1 = new Property[0];
    }
    if (props2 == null)
    {
      props2 = new Property[0];
    }

    // Different property counts make the products incomparable here, so the answer is false.
    if (props1.length != props2.length)
    {

      if (logger.isDebugEnabled()) logger.debug("PropertyCartesianProducts are only comparable when they have exactly the same set of properties defined.");
      return false;
    }

    if (!alreadySorted)
    {
      Arrays.sort(props1, new PropertyComparator());
      Arrays.sort(props2, new PropertyComparator());
    }

    // now, length is equal:
    Property[] differentProperties = null;
    // when simplifying, a single differing property may be merged into pcp2
    boolean subset = true;
    for (int i = 0; i < props1.length; i++)
    {
      Property prop1 = props1[i];

      Property prop2 = props2[i];

      String propertyName = prop1 == null ? null : prop1.getPropertyName();
      checkPropertyName(propertyName);

      String propertyName2 = prop2 == null ? null : prop2.getPropertyName();

      if (!propertyName.equals(propertyName2) ||
          !haveSamePropertyNamespace(prop1, prop2))
      {
        return false;
      }

      if (!isSubset(prop1.getValueSet(), prop2.getValueSet()))
      {
        // no direct subset: when simplifying, one differing property is allowed
        if (!simplifyPcp || differentProperties != null)
        {
          return false;
        }
        else
        {
          // Marks that the recorded pair is not contained, so any later property that is not equal
          // in both directions makes the result false.
          subset = false;
          differentProperties = new Property[]{prop1, prop2};
        }
      }
      else if (simplifyPcp && !isSubset(prop2.getValueSet(), prop1.getValueSet()))
      {
        // A strictly smaller property is recorded only when nothing was recorded yet. Coming after
        // a non-contained property, it makes the two products unmergeable.
        if (differentProperties != null)
        {
          if (!subset)
          {
            return false;
          }
        }
        else
        {
          differentProperties = new Property[]{prop1, prop2};
        }
      }
    }
    if (simplifyPcp && differentProperties != null)
    {
      // merge the differing property of pcp1 into pcp2
      AbstractValueSet unionVs = getUnion(
          differentProperties[0].getValueSet(), differentProperties[1].getValueSet()
      );
      // Replaces the value set of the Property object that pcp2 holds; when every property was
      // contained, this union equals pcp2's existing set.
      differentProperties[1].setValueSet(unionVs);
    }
    return true;
  }

  /**
   * Sorts the products with PCPComparator and their properties with PropertyComparator. It then
   * removes each product that isSubsetSortImpl, with simplification, finds contained in or
   * mergeable into another product still in the list. Products with fewer values sort first, so
   * smaller ones are tested against larger ones. Of two equal products, the earlier is removed and
   * the later kept. Returns the same list it was given.
   */
  protected Collection<PropertyCartesianProduct> normalize(List<PropertyCartesianProduct> pcpSet) throws DataValidationException
  {
    sortPcpList(pcpSet);
    Iterator<PropertyCartesianProduct> it1 = pcpSet.iterator();
    while (it1.hasNext())
    {
      PropertyCartesianProduct pcp = it1.next();
      for (PropertyCartesianProduct otherPcp : pcpSet)
      {
        if (pcp == otherPcp)
        {
          continue;
        }
        // alreadySorted is true because sortPcpList has just sorted the properties of each
        // product.
        if (isSubsetSortImpl(pcp, otherPcp, true, true))
        {
          // Removal goes through it1, while each pass of the inner loop starts a fresh iterator
          // after the previous removal.
          it1.remove();
          break;
        }
      }
    }
    return pcpSet;
  }

  /**
   * Widens prop1 to the union whenever the names and namespaces match and the value sets are
   * compatible. getUnion throws when one value set is a ValueSet and the other a RangeValueSet.
   */
  protected void normalizePcpPair(
      PropertyCartesianProduct pcp1,
      PropertyCartesianProduct pcp2) throws DataValidationException
  {
    Property[] props1 = pcp1.getProperties();
    Property[] props2 = pcp2.getProperties();

    if (props1 == null)
    {
      props1 = new Property[0];
    }
    if (props2 == null)
    {
      props2 = new Property[0];
    }

    for (Property prop1 : props1)
    {
      for (Property prop2 : props2)
      {
        // Matches every pair of properties by name and namespace rather than by position, so the
        // arrays need no sorting; empty names never match.
        if (haveSamePropertyNameAndNamespace(prop1, prop2) &&
            haveCompatibleValueSet(prop1.getValueSet(), prop2.getValueSet()))
        {
          AbstractValueSet resultVS = getUnion(prop1.getValueSet(), prop2.getValueSet());
          prop1.setValueSet(resultVS);
        }
      }
    }
  }

  /**
   * For a PropertyListable product the property list is sorted; for others, Arrays.sort runs on
   * the array that getProperties returns.
   */
  protected void sortPcpList(List<PropertyCartesianProduct> pcpSet)
  {
    Collections.sort(pcpSet, new PCPComparator());

    PropertyComparator comp = new PropertyComparator();

    // sort the properties of each pcp as well:
    for (PropertyCartesianProduct pcp : pcpSet)
    {
      if (pcp instanceof PropertyListable)
      {
        PropertyListable propListable = (PropertyListable) pcp;
        List<Property> props = propListable.getPropertyList();
        if (props != null)
        {
          Collections.sort(props, comp);
        }
      }
      else
      {
        Property[] props = pcp.getProperties();
        if (props != null)
        {
          Arrays.sort(props, comp);
        }
      }
    }
  }

  /**
   * @param prop1 first property
   * @param prop2 second property
   * @return if any of both is null, return false.
   */
  public static boolean haveCompatibleValueSet(Property prop1, Property prop2)
  {
    if (prop1 == null || prop2 == null)
    {
      return false;
    }

    return haveCompatibleValueSet(prop1.getValueSet(), prop2.getValueSet());
  }

  /**
   * @param vs1 first value set
   * @param vs2 second value set
   * @return if any of both is null, return false.
   */
  public static boolean haveCompatibleValueSet(AbstractValueSet vs1, AbstractValueSet vs2)
  {
    if (vs1 == null || vs2 == null)
    {
      return false;
    }
    // Compatible when either set is the ANY_VALUE instance itself (an identity test), when both
    // lack a value class name, or when both name the same class. Example: a set naming a class and
    // a set with an empty class name are incompatible.
    return
        vs1 == ValueSet.ANY_VALUE
            ||
            vs2 == ValueSet.ANY_VALUE
            ||
            StringUtils.isEmpty(vs1.getValueClassName()) &&
                StringUtils.isEmpty(vs2.getValueClassName()) ||
            // value class names are compared with equals
            (!StringUtils.isEmpty(vs1.getValueClassName()) &&
                !StringUtils.isEmpty(vs2.getValueClassName()) &&
                vs1.getValueClassName().equals(vs2.getValueClassName()));
  }

  /**
   * Two empty names count as a match, exactly one empty name never matches, and otherwise equals
   * decides.
   */
  public static boolean haveSamePropertyName(Property prop1, Property prop2)
  {
    boolean result = false;
    if (prop1 != null && prop2 != null)
    {
      if (StringUtils.isEmpty(prop1.getPropertyName()) &&
          StringUtils.isEmpty(prop2.getPropertyName()))
      {
        result = true;
      }
      else if (!StringUtils.isEmpty(prop1.getPropertyName()) &&
          !StringUtils.isEmpty(prop2.getPropertyName()))
      {
        result = prop1.getPropertyName().equals(prop2.getPropertyName());
      }
      // other condition remains false
    }
    return result;
  }

  /**
   * Uses the same rule for namespaces, so a null namespace and an empty one pair up in the
   * positional comparisons.
   */
  public static boolean haveSamePropertyNamespace(Property prop1, Property prop2)
  {
    boolean result = false;
    if (prop1 != null && prop2 != null)
    {
      if (StringUtils.isEmpty(prop1.getPropertyNamespace()) &&
          StringUtils.isEmpty(prop2.getPropertyNamespace()))
      {
        result = true;
      }
      else if (!StringUtils.isEmpty(prop1.getPropertyNamespace()) &&
          !StringUtils.isEmpty(prop2.getPropertyNamespace()))
      {
        result = prop1.getPropertyNamespace().equals(prop2.getPropertyNamespace());
      }
      // other condition remains false
    }
    return result;
  }

  /**
   * Unlike haveSamePropertyName, empty names never match here; namespaces follow the rule of
   * haveSamePropertyNamespace.
   */
  public static boolean haveSamePropertyNameAndNamespace(Property prop1, Property prop2)
  {
    boolean result = false;
    if (prop1 != null && prop2 != null &&
        !StringUtils.isEmpty(prop1.getPropertyName()) &&
        !StringUtils.isEmpty(prop2.getPropertyName()) &&
        prop1.getPropertyName().equals(prop2.getPropertyName()))
    {
      if (StringUtils.isEmpty(prop1.getPropertyNamespace()) &&
          StringUtils.isEmpty(prop2.getPropertyNamespace()))
      {
        result = true;
      }
      else if (!StringUtils.isEmpty(prop1.getPropertyNamespace()) &&
          !StringUtils.isEmpty(prop2.getPropertyNamespace()))
      {
        result = prop1.getPropertyNamespace().equals(prop2.getPropertyNamespace());
      }
      // other condition remains false
    }
    return result;
  }

  private static class ObjectCloner<T extends DomainObject> implements ObjectConverter<T, T>
  {
    @SneakyThrows
    public T convert(T source)
    {
      return (T) source.clone();
    }
  }

  /**
   * Clones a range and returns null in place of one that PropertySets reports as empty.
   */
  private static class NonEmptyValueRangeCloner<T extends Comparable<? super T> & Serializable> extends ObjectCloner<ValueRange<T>>
  {
    public ValueRange<T> convert(ValueRange<T> source)
    {
      ValueRange<T> range = super.convert(source);
      if (PropertySets.getInstance().isEmpty(range))
      {
        return null;
      }
      return range;
    }
  }

  /**
   * Orders products with no definition name first, then by definition name, and breaks ties by the
   * value count from getNumberOfPropertyValues.
   */
  private static class PCPComparator implements Comparator<PropertyCartesianProduct>
  {
    public int compare(PropertyCartesianProduct pcp1, PropertyCartesianProduct pcp2)
    {
      DirectoryEntityReference definition1 = pcp1.getDefinition();
      DirectoryEntityReference definition2 = pcp2.getDefinition();
      String definitionName1 = definition1 == null ? null : definition1.getName();
      String definitionName2 = definition2 == null ? null : definition2.getName();
      if (definitionName1 == null && definitionName2 == null)
      {
        // compare entire content to compare on content within same frame
        return comparePcps(pcp1, pcp2);
      }
      else if (definitionName1 == null && definitionName2 != null)
      {
        return -1;
      }
      else if (definitionName2 == null && definitionName1 != null)
      {
        return 1;
      }
      // now, both exist and are not null:
      int compareResult = definitionName1.compareTo(definitionName2);
      if (compareResult == 0)
      {
        // compare entire content to compare on content within same frame
        return comparePcps(pcp1, pcp2);
      }
      return compareResult;
    }

    /**
     * Adds up the number of values or ranges in each property's value set. A complemented set
     * counts as 100000 minus its length, so it weighs far more than a plain set of ordinary size.
     * Example: a plain set of 3 values and a complement of 2 values score 3 + 99998 = 100001.
     */
    private int getNumberOfPropertyValues(PropertyCartesianProduct pcp)
    {
      Property[] props = pcp.getProperties();

      if (props == null)
      {
        return 0;
      }

      int numberOfPropertyValues = 0;

      for (int i = 0; i < props.length; i++)
      {
        Property prop = props[i];
        AbstractValueSet vs = prop.getValueSet();
        if (vs != null)
        {
          int length = 0;
          if (vs instanceof ValueSet)
          {
            Serializable[] values = ((ValueSet) vs).getValues();
            length = values == null ? 0 : values.length;
          }
          else if (vs instanceof RangeValueSet)
          {
            RangeValueSet rvs = (RangeValueSet) vs;
            length = rvs.getRanges() == null ? 0 : rvs.getRanges().length;
          }
          if (vs.isComplement())
          {
            // a complement set counts as a large number of values
            numberOfPropertyValues += 100000 - length;
          }
          else
          {
            numberOfPropertyValues += length;
          }
        }
      }

      return numberOfPropertyValues;
    }

    /**
     * Orders by ascending value count; equal counts compare as 0 even when the contents differ.
     */
    private int comparePcps(PropertyCartesianProduct pcp1, PropertyCartesianProduct pcp2)
    {
      int numberOfProperties1 = getNumberOfPropertyValues(pcp1);
      int numberOfProperties2 = getNumberOfPropertyValues(pcp2);

      if (numberOfProperties1 == numberOfProperties2)
      {
        return 0;
      }
      if (numberOfProperties1 < numberOfProperties2)
      {
        return -1;
      }
      return 1;
    }
  }

}
