/*
 * Helper operations for property sets, for the property cartesian products (PCPs) inside an entity
 * set, and for property set definitions. They cover lookup by exact name,
 * set/update/create/remove, maps keyed by property name, emptiness checks and range bounds,
 * reading single or multiple values, and building a default property set from a definition. The
 * two shared instances differ only in the sorted flag. With it set, every mutator re-sorts
 * properties or definitions after its change, and the map builders return TreeMaps ordered by
 * name. Entity-set operations loop over the PCPs and delegate to the per-set method, since a PCP
 * is handled as a PropertySet. The passed objects are changed and then returned so calls can be
 * chained.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.InheritValueSet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.interfaces.RangeValueSet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertySetVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.RangeValueSetVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.util.BasicEntitySetProcessor;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.InstanceCreateException;
import com.sytatix.util.ObjectConverter;
import com.sytatix.util.ObjectUtil;
import com.sytatix.util.ReflectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PropertySets implements PropertySetsService {
   /**
    * Written to only when isEmpty meets an unknown value set type and when a default value cannot
    * be created from a definition.
    */
   private final static Log logger = LogFactory.getLog(PropertySets.class);

   /**
    * Unsorted shared instance; the constructor is private, so this and sortedInstance are the only
    * two instances.
    */
   private static final PropertySets instance = new PropertySets(false);

   private static final PropertySets sortedInstance = new PropertySets(true);

   /**
    * When true, setPropertyImpl, setPropertyDefinitionImpl, removeProperty,
    * removePropertyDefinition and createPropertySetFromDefinitionImpl sort their result, and the
    * map builders use TreeMap instead of HashMap.
    */
   private final boolean sorted;

   /**
    * Used only by getPropertiesValueSet to union the value sets of one property across several
    * PCPs.
    */
   private final EntitySetProcessor entitySetProcessor = new BasicEntitySetProcessor();

   private PropertySets(boolean sorted) {
      this.sorted = sorted;
   }

   /**
    * Returns the shared instance that does not sort.
    */
   public static PropertySets getInstance() {
      return instance;
   }

   /**
    * Returns the shared instance that keeps properties sorted and uses sorted maps.
    */
   public static PropertySets getSortedInstance() {
      return sortedInstance;
   }

   /**
    * Returns only true if the entityset has a property cartesian product of the indicated definition with a property
    * of the indicated name (case-insensitive) and propertyFieldValue is one of its values
    */
   public static boolean hasMatchingPropertyValue(EntitySet entitySet, String definitionName, String propertyFieldName, Serializable propertyFieldValue) {
      if (entitySet == null) throw new NullPointerException("PropertySets.hasMatchingPropertyValue parameter EntitySet is null");
      // A null PCP array simply means no match, rather than an error.
      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null) {
         return false;
      }
      for (PropertyCartesianProduct pcp : pcps) {
         // Definition names are compared case-sensitively, while property names below are compared
         // ignoring case.
         if (pcp.getDefinition().getName().equals(definitionName)) {
            for (Property property : pcp.getProperties()) {
               String propertyName = property.getPropertyName();
               if (propertyName.equalsIgnoreCase(propertyFieldName)) {
                  AbstractValueSet set = property.getValueSet();
                  // Only a plain, non-complement ValueSet can match; range sets and complement
                  // sets give no match even when their meaning would include the value.
                  if (set instanceof ValueSet && !set.isComplement()) {
                     for (Serializable serializable : ((ValueSet) set).getValues()) {
                        if (propertyFieldValue.equals(serializable)) {
                           return true;
                        }
                     }
                  }
                  // Stops at the first property whose name matches ignoring case, so a second
                  // property differing only in case is never checked; the remaining PCPs are still
                  // searched.
                  break;
               }
            }
         }
      }
      return false;
   }

   /**
    * Removes the named property from each PCP through removeProperty. The entity set's PCP array
    * itself is not replaced, and a null array changes nothing.
    */
   @Override
   public EntitySet removeProperties(EntitySet entitySet, String propertyName) {
      if (entitySet == null) throw new NullPointerException("PropertySets.removeProperties parameter EntitySet is null");

      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null)
         pcps = new PropertyCartesianProduct[0];

      for (int i = 0; i < pcps.length; i++) {
         PropertyCartesianProduct pcp = pcps[i];
         removeProperty(pcp, propertyName);
      }

      return entitySet;
   }

   /**
    * Keeps every definition whose name does not match exactly, so all duplicates with that name
    * are dropped. The definition array is replaced only when something was removed, but the sorted
    * instance sorts either way.
    */
   @Override
   public PropertySetDefinition removePropertyDefinition(PropertySetDefinition propertySetDefinition, String propertyName) {
      if (propertySetDefinition == null) throw new NullPointerException("PropertySets.removePropertyDefinition parameter PropertySetDefinition is null");

      PropertyDefinition[] propDefinitions = propertySetDefinition.getPropertyDefinitions();
      if (propDefinitions == null)
         propDefinitions = new PropertyDefinition[0];

      Collection<PropertyDefinition> newPropDefinitions = new ArrayList<PropertyDefinition>(propDefinitions.length);

      for (int i = 0; i < propDefinitions.length; i++) {
         PropertyDefinition propDefinition = propDefinitions[i];
         if (!propertyNameMatches(propDefinition, propertyName)) {
            newPropDefinitions.add(propDefinition);
         }
      }

      // now, did we filter out something?
      if (newPropDefinitions.size() < propDefinitions.length) {
         // The filtered list keeps the original order of the remaining definitions.
         PropertyDefinition[/* filtered */] newPropDefinitionsArray = newPropDefinitions.toArray(new PropertyDefinition[newPropDefinitions.size()]);
         propertySetDefinition.setPropertyDefinitions(newPropDefinitionsArray);
      }

      if (sorted)
         sortPropertyDefinitions(propertySetDefinition);

      return propertySetDefinition;
   }

   /**
    * Exact, case-sensitive match where the identity check lets a null name match a null name; for
    * example, "Mail" does not match "mail". A null entry never matches, so removal keeps null
    * entries and lookups skip them.
    */
   private boolean propertyNameMatches(Property prop, String propertyName) {
      if (prop == null)
         return false;
      String pName = prop.getPropertyName();
      return pName == propertyName || (pName != null && pName.equals(propertyName));
   }

   private boolean propertyNameMatches(PropertyDefinition prop, String propertyName) {
      if (prop == null)
         return false;
      String pName = prop.getPropertyName();
      return pName == propertyName || (pName != null && pName.equals(propertyName));
   }

   /**
    * Drops every property with the name, not only the first. setProperties is called only when at
    * least one was removed; an array of [a, b, a] with name "a" becomes [b].
    */
   @Override
   public PropertySet removeProperty(PropertySet propSet, String propertyName) {
      if (propSet == null) throw new NullPointerException("PropertySets.removeProperty parameter PropertySet is null");

      Property[] props = propSet.getProperties();
      if (props == null)
         props = new Property[0];

      Collection<Property> newProps = new ArrayList<Property>(props.length);

      for (int i = 0; i < props.length; i++) {
         Property prop = props[i];
         if (!propertyNameMatches(prop, propertyName)) {
            newProps.add(prop);
         }
      }

      // now, did we filter out something?
      if (newProps.size() < props.length) {
         // Sized exactly to the kept properties, which stay in their original order.
         Property[/* filtered */] newPropArray = newProps.toArray(new Property[newProps.size()]);
         propSet.setProperties(newPropArray);
      }

      if (sorted)
         sortProperties(propSet);

      return propSet;
   }

   /**
    * Every PCP receives the same Property object, so a later change to its value set is visible in
    * all of them.
    */
   @Override
   public EntitySet setProperties(EntitySet entitySet, Property property) {
      if (entitySet == null) throw new NullPointerException("PropertySets.setProperties parameter EntitySet is null");

      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null)
         pcps = new PropertyCartesianProduct[0];

      for (int i = 0; i < pcps.length; i++) {
         PropertyCartesianProduct pcp = pcps[i];
         setProperty(pcp, property);
      }

      return entitySet;
   }

   /**
    * Stops at the first PCP lacking the property; PCPs earlier in the array have already been
    * updated by then.
    */
   @Override
   public EntitySet updateProperties(EntitySet entitySet, Property property) throws NoSuchPropertyException {
      if (entitySet == null) throw new NullPointerException("PropertySets.updateProperties parameter EntitySet is null");

      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null)
         pcps = new PropertyCartesianProduct[0];

      for (int i = 0; i < pcps.length; i++) {
         PropertyCartesianProduct pcp = pcps[i];
         updateProperty(pcp, property);
      }

      return entitySet;
   }

   /**
    * Stops at the first PCP that already has the property; PCPs earlier in the array already hold
    * the new one.
    */
   @Override
   public EntitySet createProperties(EntitySet entitySet, Property property) throws DuplicatePropertyException {
      if (entitySet == null) throw new NullPointerException("PropertySets.createProperties parameter EntitySet is null");

      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null)
         pcps = new PropertyCartesianProduct[0];

      for (int i = 0; i < pcps.length; i++) {
         PropertyCartesianProduct pcp = pcps[i];
         createProperty(pcp, property);
      }

      return entitySet;
   }

   /**
    * Maps each property name to its position in the set's array, for callers that need to index
    * back into that array.
    */
   public Map<String, Integer> createMapOfPropertyIndexes(PropertySet propSet) {
      if (propSet == null) throw new NullPointerException("PropertySets.createMapOfPropertyIndexes parameter PropertySet is null");

      return createMapOfPropertyIndexes(propSet.getProperties());
   }

   public Map<String, Integer> createMapOfPropertyIndexes(Property[] props) {
      if (props == null)
         props = new Property[0];

      // Capacity of twice the entry count keeps the HashMap from resizing under its default load
      // factor.
      Map<String, Integer> m = new HashMap<String, Integer>(props.length * 2);
      for (int i = 0; i < props.length; i++) {
         Property prop = props[i];
         String name = prop.getPropertyName();

         // With a duplicate name the later position wins; for names [a, b, a] the map is a→2, b→1.
         m.put(name, new Integer(i));
      }

      return m;
   }

   /**
    * Same as createMapOfPropertyIndexes, but for definitions; a null array gives an empty map and
    * duplicate names keep the last position.
    */
   public Map<String, Integer> createMapOfPropertyDefinitionIndexes(PropertyDefinition[] props) {
      if (props == null)
         props = new PropertyDefinition[0];

      Map<String, Integer> m = new HashMap<String, Integer>(props.length * 2);
      for (int i = 0; i < props.length; i++) {
         PropertyDefinition prop = props[i];
         String name = prop.getPropertyName();

         m.put(name, new Integer(i));
      }

      return m;
   }

   /**
    * Upsert: with create and throwException both false, setPropertyImpl can raise neither checked
    * exception, so any that arrives is wrapped as an assertion failure.
    */
   @Override
   public PropertySet setProperty(PropertySet propSet, Property property) {
      try {
         setPropertyImpl(propSet, property, false, false);
         return propSet;
      } catch (DuplicatePropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      } catch (NoSuchPropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      }
   }

   /**
    * Replace only: throwException makes a missing name raise NoSuchPropertyException. The
    * duplicate check also needs create, so it cannot fire here.
    */
   @Override
   public PropertySet updateProperty(PropertySet propSet, Property property) throws NoSuchPropertyException {
      try {
         setPropertyImpl(propSet, property, false, true);
         return propSet;
      } catch (DuplicatePropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      }
   }

   /**
    * Add only: create with throwException makes an existing name raise DuplicatePropertyException.
    * The missing-name check needs create to be false, so it cannot fire.
    */
   @Override
   public PropertySet createProperty(PropertySet propSet, Property property) throws DuplicatePropertyException {
      try {
         setPropertyImpl(propSet, property, true, true);
         return propSet;
      } catch (NoSuchPropertyException e) {
         throw new AssertionFailedException("Unexpected exception thrown", e);
      }
   }

   /**
    * Applies removeProperty once per name, in array order. With an empty name array the property
    * set is returned untouched, even if it is null.
    */
   @Override
   public PropertySet removeMultipleProperties(PropertySet propSet, String[] propertyNames) {
      if (propertyNames == null)
         throw new NullPointerException("PropertySets.removeMultipleProperties parameter propertyNames is null");

      for (int i = 0; i < propertyNames.length; i++) {
         String propertyName = propertyNames[i];
         propSet = removeProperty(propSet, propertyName);
      }
      return propSet;
   }

   /**
    * Applies setProperty per property in order, so a later property with the same name replaces an
    * earlier one from the same array.
    */
   @Override
   public PropertySet setMultipleProperties(PropertySet propSet, Property[] properties) {
      if (properties == null)
         throw new NullPointerException("PropertySets.setMultipleProperties parameter properties is null");

      for (int i = 0; i < properties.length; i++) {
         Property prop = properties[i];
         propSet = setProperty(propSet, prop);
      }

      return propSet;
   }

   /**
    * Stops at the first name not present; properties earlier in the array have already replaced
    * their entries.
    */
   @Override
   public PropertySet updateMultipleProperties(PropertySet propSet, Property[] properties) throws NoSuchPropertyException {
      if (properties == null)
         throw new NullPointerException("PropertySets.updateMultipleProperties parameter properties is null");

      for (int i = 0; i < properties.length; i++) {
         Property prop = properties[i];
         propSet = updateProperty(propSet, prop);
      }

      return propSet;
   }

   /**
    * Stops at the first name already present, which includes a name added earlier in the same
    * array.
    */
   @Override
   public PropertySet createMultipleProperties(PropertySet propSet, Property[] properties) throws DuplicatePropertyException {
      if (properties == null)
         throw new NullPointerException("PropertySets.createMultipleProperties parameter properties is null");

      for (int i = 0; i < properties.length; i++) {
         Property prop = properties[i];
         propSet = createProperty(propSet, prop);
      }

      return propSet;
   }

   /**
    * Replaces the property with the same name, or appends it when there is none. With throwException set, an existing
    * property fails a create and a missing property fails an update.
    */
   private void setPropertyImpl(PropertySet propSet, Property property, boolean create, boolean throwException) throws DuplicatePropertyException, NoSuchPropertyException {
      if (propSet == null) throw new NullPointerException("PropertySets.setPropertyImpl parameter PropertySet is null");
      if (property == null) throw new NullPointerException("PropertySets.setPropertyImpl parameter 'property' is null");

      // The name is read once from the new property and compared exactly against each existing
      // entry.
      Property[] props = propSet.getProperties();
      String propertyName = property.getPropertyName();

      if (props == null)
         props = new Property[0];

      boolean propertyUpdated = false;

      for (int i = 0; i < props.length; i++) {
         Property prop = props[i];
         // Only the first matching entry counts; any later entries with the same name are left as
         // they are.
         if (propertyNameMatches(prop, propertyName)) {
            if (create && throwException)
               throw new DuplicatePropertyException("Property with name '" + propertyName + "' already exists");

            // The replacement keeps the old entry's position and is written into the array from
            // getProperties; this path makes no setProperties call.
            props[i] = property;
            propertyUpdated = true;
            break;
         }
      }

      // Append path: a new array one longer is filled with the old entries in order and the
      // property goes last. For example, [a, b] plus c gives [a, b, c], which is then set on the
      // property set.
      if (!propertyUpdated) {
         if (!create && throwException)
            throw new NoSuchPropertyException("No property found with name '" + propertyName + "'");

         Property[] newProps = new Property[props.length + 1];

         for (int i = 0; i < props.length; i++)
            newProps[i] = props[i];

         newProps[props.length] = property;
         propSet.setProperties(newProps);
      }

      // Sorting runs after both the replace and the append path, so on the sorted instance an
      // appended property does not stay last.
      if (sorted)
         sortProperties(propSet);
   }

   /**
    * Upsert for definitions; neither checked exception can occur with both flags false, so any
    * that does is wrapped as an assertion failure.
    */
   @Override
   public PropertySetDefinition setPropertyDefinition(PropertySetDefinition propertySetDefinition, PropertyDefinition propertyDefinition) {
      try {
         setPropertyDefinitionImpl(propertySetDefinition, propertyDefinition, false, false);
         return propertySetDefinition;
      } catch (DuplicatePropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      } catch (NoSuchPropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      }

   }

   /**
    * Replace only: a missing definition name raises NoSuchPropertyException.
    */
   @Override
   public PropertySetDefinition updatePropertyDefinition(PropertySetDefinition propertySetDefinition, PropertyDefinition propertyDefinition) throws NoSuchPropertyException {
      try {
         setPropertyDefinitionImpl(propertySetDefinition, propertyDefinition, false, true);
         return propertySetDefinition;
      } catch (DuplicatePropertyException e) {
         throw new AssertionFailedException("Expected no exception to be thrown", e);
      }
   }

   /**
    * Add only: an existing definition name raises DuplicatePropertyException.
    */
   @Override
   public PropertySetDefinition createPropertyDefinition(PropertySetDefinition propertySetDefinition, PropertyDefinition propertyDefinition) throws DuplicatePropertyException {
      try {
         setPropertyDefinitionImpl(propertySetDefinition, propertyDefinition, true, true);
         return propertySetDefinition;
      } catch (NoSuchPropertyException e) {
         throw new AssertionFailedException("Unexpected exception thrown", e);
      }
   }

   /**
    * Replaces the property definition with the same name, or appends it when there is none. With throwException set,
    * an existing definition fails a create and a missing definition fails an update.
    */
   public void setPropertyDefinitionImpl(PropertySetDefinition propertySetDefinition, PropertyDefinition propertyDefinition, boolean create, boolean throwException) throws DuplicatePropertyException, NoSuchPropertyException {
      if (propertySetDefinition == null) throw new NullPointerException("PropertySets.setPropertyDefinitionImpl parameter propertySetDefinition is null");
      if (propertyDefinition == null) throw new NullPointerException("PropertySets.setPropertyDefinitionImpl parameter propertyDefinition is null");

      PropertyDefinition[] propDefinitions = propertySetDefinition.getPropertyDefinitions();
      String propertyName = propertyDefinition.getPropertyName();

      if (propDefinitions == null)
         propDefinitions = new PropertyDefinition[0];

      boolean propertyUpdated = false;

      // Exact, case-sensitive name match; only the first match is replaced, in place, and keeps
      // its position.
      for (int i = 0; i < propDefinitions.length; i++) {
         PropertyDefinition propDefinition = propDefinitions[i];
         if (propertyNameMatches(propDefinition, propertyName)) {
            if (create && throwException)
               throw new DuplicatePropertyException("Property definition with name '" + propertyName + "' already exists");

            propDefinitions[i] = propertyDefinition;
            propertyUpdated = true;
            break;
         }
      }

      if (!propertyUpdated) {
         if (!create && throwException)
            throw new NoSuchPropertyException("No property definition found with name '" + propertyName + "'");

         // Appends at the end of a copy one longer, then sets that copy on the definition.
         PropertyDefinition[] newPropDefinitions = new PropertyDefinition[propDefinitions.length + 1];

         for (int i = 0; i < propDefinitions.length; i++)
            newPropDefinitions[i] = propDefinitions[i];

         newPropDefinitions[propDefinitions.length] = propertyDefinition;
         propertySetDefinition.setPropertyDefinitions(newPropDefinitions);
      }

      // Runs after replace and after append, which also sorts the allowed values of each
      // definition.
      if (sorted)
         sortPropertyDefinitions(propertySetDefinition);
   }

   /**
    * Maps names to properties of the given set; the map kind follows the sorted flag.
    */
   public Map<String, Property> createMapOfProperties(PropertySet propSet) {
      if (propSet == null) throw new NullPointerException("PropertySets.createMapOfProperties parameter PropertySet is null");

      return createMapOfProperties(propSet.getProperties());
   }

   public Map<String, PropertyDefinition> createMapOfPropertyDefinitions(PropertySetDefinition propertySetDefinition) {
      return createMapOfPropertyDefinitions(propertySetDefinition.getPropertyDefinitions());
   }

   /**
    * A null array gives an empty map of the same kind the non-null path would build, so callers
    * can rely on sorted iteration from the sorted instance.
    */
   public Map<String, Property> createMapOfProperties(Property[] properties) {
      if (properties == null) {
         if (sorted) {
            return new TreeMap<String, Property>();
         } else {
            return new HashMap<String, Property>(0);
         }
      }

      Map<String, Property> ret;

      if (sorted) {
         // TreeMap orders entries by the natural String order of the property names.
         ret = new TreeMap<String, Property>();
      } else {
         ret = new HashMap<String, Property>(properties.length * 2);
      }

      for (int i = 0; i < properties.length; i++) {
         Property property = properties[i];
         String propertyName = property.getPropertyName();

         // Duplicate names keep the last property in the array.
         ret.put(propertyName, property);
      }

      return ret;
   }

   /**
    * Same construction as for properties: a null array gives an empty map, TreeMap when sorted,
    * and a duplicate name keeps the last definition.
    */
   public Map<String, PropertyDefinition> createMapOfPropertyDefinitions(PropertyDefinition[] propertyDefinitions) {
      if (propertyDefinitions == null) {
         if (sorted) {
            return new TreeMap<String, PropertyDefinition>();
         } else {
            return new HashMap<String, PropertyDefinition>(0);
         }
      }

      Map<String, PropertyDefinition> ret;

      if (sorted) {
         ret = new TreeMap<String, PropertyDefinition>();
      } else {
         ret = new HashMap<String, PropertyDefinition>(propertyDefinitions.length * 2);
      }

      for (int i = 0; i < propertyDefinitions.length; i++) {
         PropertyDefinition propertyDefinition = propertyDefinitions[i];
         String propertyName = propertyDefinition.getPropertyName();

         ret.put(propertyName, propertyDefinition);
      }

      return ret;
   }

   /**
    * Linear scan returning the first exact name match; null when there are no properties or no
    * match.
    */
   @Override
   public Property getProperty(PropertySet propSet, String propertyName) {
      if (propSet == null) throw new NullPointerException("PropertySets.getProperty parameter PropertySet is null");

      Property[] props = propSet.getProperties();
      if (props == null)
         return null;

      for (int i = 0; i < props.length; i++) {
         if (propertyNameMatches(props[i], propertyName))
            return props[i];
      }

      return null;
   }

   /**
    * Turns the null from getProperty into NoSuchPropertyException, which also happens when the set
    * has no property array at all.
    */
   public Property getRequiredProperty(PropertySet propSet, String propertyName) throws NoSuchPropertyException {
      Property prop = getProperty(propSet, propertyName);
      if (prop == null)
         throw new NoSuchPropertyException("Property with name '" + propertyName + "' was not found");

      return prop;
   }

   /**
    * First exact name match among the definitions, or null.
    */
   @Override
   public PropertyDefinition getPropertyDefinition(PropertySetDefinition propertySetDefinition, String propertyName) {
      if (propertySetDefinition == null) throw new NullPointerException("PropertySets.getPropertyDefinition parameter PropertySetDefinition is null");

      PropertyDefinition[] props = propertySetDefinition.getPropertyDefinitions();
      if (props == null)
         return null;

      for (int i = 0; i < props.length; i++) {
         if (propertyNameMatches(props[i], propertyName))
            return props[i];
      }

      return null;
   }

   /**
    * Returns null both when the property is absent and when the property has a null value set, so
    * callers cannot tell the two apart.
    */
   @Override
   public AbstractValueSet getPropertyValueSet(PropertySet propSet, String propertyName) {
      Property prop = getProperty(propSet, propertyName);
      if (prop == null)
         return null;

      return prop.getValueSet();
   }

   /**
    * Selects the sets whose definition reference has exactly the given name.
    */
   public PropertySet[] filterPropertySetsByDefinitionName(PropertySet[] in, final String definitionName) {
      if (in == null) throw new NullPointerException("PropertySets.filterPropertySetsByDefinitionName parameter PropertySet[] 'in' is null");
      if (definitionName == null) throw new NullPointerException("PropertySets.filterPropertySetsByDefinitionName parameter 'definitionName' is null");

      Collection<PropertySet> ret = CollectionUtil.addToCollection(new ArrayList<PropertySet>(), in, false, new ObjectConverter<PropertySet, PropertySet>() {

         @Override
         public PropertySet convert(PropertySet propSet) {
            // Null sets and sets without a definition reference yield null, the same as a name
            // mismatch.
            if (propSet == null)
               return null;

            DirectoryEntityReference definition = propSet.getDefinition();
            if (definition == null)
               return null;

            // Case-sensitive comparison of the reference's name with the requested one.
            if (definitionName.equals(definition.getName())) {
               return propSet;
            }

            return null;
         }
      }, true);

      return ret.toArray(new PropertySet[ret.size()]);
   }

   /**
    * Turns a set whose properties each hold one value into java.util.Properties, mapping name to
    * the value's toString.
    */
   public Properties parseSingletonPropertySet(PropertySet propertySet) throws DataValidationException {
      if (propertySet == null) throw new NullPointerException("PropertySets.parseSingletonPropertySet parameter PropertySet is null");

      Property[] props = propertySet.getProperties();
      if (props == null)
         props = new Property[0];

      Properties ret = new Properties();

      for (int i = 0; i < props.length; i++) {
         Property prop = props[i];
         // Every property must hold exactly one value; an empty value set returns null here and is
         // rejected.
         Serializable value = PropertySets.getInstance().getSingletonValue(prop);
         if (value == null)
            throw new DataValidationException("The singleton property should contain exactly one value, failed property: " + prop.getPropertyName());
         // A repeated property name keeps the value of the later property.
         ret.setProperty(prop.getPropertyName(), value.toString());
      }

      return ret;
   }

   /**
    * Sets each given value as the single value of the property with the same name in the property set. The property
    * set is changed in place and returned.
    * 
    * @param props the new values, by property name
    * @param propertySet the property set to change
    * @return the changed property set
    * @throws DataValidationException if a value set is unsuitable or a value cannot be created
    */
   public PropertySet putPropertiesInSet(Properties props, PropertySet propertySet) throws DataValidationException {
      if (props == null) throw new NullPointerException("PropertySets.putPropertiesInSet parameter Properties is null");

      // Passing a null property set fails here with NullPointerException. If the set has two
      // properties with one name, the map keeps only the later one, so only that one receives the
      // value.
      Map<String, Property> propertyMap = createMapOfProperties(propertySet);

      for (Map.Entry<Object, Object> entry : props.entrySet()) {
         // Keys and values must be Strings; any other type stored in the Properties fails the
         // cast.
         String propertyName = (String) entry.getKey();
         String propertyValue = (String) entry.getValue();

         Property prop = propertyMap.get(propertyName);
         if (prop == null)
            continue; // names that are not in the property set are ignored

         AbstractValueSet vs = prop.getValueSet();
         // instanceof is false for null, so a missing value set is rejected along with range and
         // inherit sets.
         if (!(vs instanceof ValueSet))
            throw new DataValidationException("ValueSet should be defined and should not be a RangeValueSet, failed property: " + propertyName);

         ValueSet nvs = (ValueSet) vs;

         String valueClassName = nvs.getValueClassName();
         if (valueClassName == null)
            throw new DataValidationException("Value className should be defined, failed property: " + propertyName);

         try {
            @SuppressWarnings("unchecked")
            Class<? extends Serializable> valueClass = ObjectClasses.checkValidClass(valueClassName, Serializable.class);

            // The value object is built from the string, passed as the only constructor argument.
            Serializable value = ReflectionUtil.createInstance(valueClass, new Object[] { propertyValue });

            // Clearing the complement flag makes the set hold exactly this one value, instead of
            // everything but it. Entries handled before a failing one have already been changed,
            // and Properties gives no fixed iteration order.
            nvs.setComplement(false);
            nvs.setValues(new Serializable[] { value });
         } catch (InvalidClassException e) {
            throw new DataValidationException("Value class name is not valid: " + e.getMessage());
         } catch (InstanceCreateException e) {
            throw new DataValidationException("Value of property '" + propertyName + "' is not compatible: " + e.getMessage());
         }
      }

      return propertySet;
   }

   /**
    * Merges the named property's value set over all PCPs of the entity set. PCPs without the
    * property are skipped, and the result is null when none has it or there are no PCPs.
    */
   @Override
   public AbstractValueSet getPropertiesValueSet(EntitySet entitySet, String propertyName) {
      if (entitySet == null) throw new NullPointerException("PropertySets.getPropertiesValueSet parameter EntitySet is null");

      PropertyCartesianProduct[] pcps = entitySet.getPropertyCartesianProducts();
      if (pcps == null) {
         return null;
      }

      AbstractValueSet ret = null;

      for (int i = 0; i < pcps.length; i++) {
         PropertyCartesianProduct pcp = pcps[i];
         AbstractValueSet avs = getPropertyValueSet(pcp, propertyName);
         if (avs != null) {
            // The first value set found is returned as it is when no other PCP has the property.
            if (ret == null) {
               ret = avs;
            } else {
               try {
                  // Each further set is folded into the running result; with PCPs p1, p2 and p3
                  // the result is getUnion(getUnion(p1, p2), p3).
                  ret = entitySetProcessor.getUnion(ret, avs);
               } catch (DataValidationException e) {
                  throw new AssertionFailedException("Unexpected exception thrown: expected both value sets to be of the same type and not null");
               }
            }
         }
      }

      return ret;
   }

   /**
    * @param valueSet
    * @return true only if this valueset does not contain any possible value.
    */
   @Override
   public boolean isEmpty(AbstractValueSet valueSet) {
      // A null set is taken as the union of nothing, hence empty.
      if (valueSet == null)
         return true; // null-union
      // Tested before the type checks, so a complement set is never empty, even one of a kind not
      // handled below.
      if (valueSet.isComplement())
         return false; // cannot be
      if (valueSet instanceof ValueSet) {
         ValueSet vs = (ValueSet) valueSet;
         // Equality with the ANY_VALUE constant means every value is allowed.
         if (ValueSet.ANY_VALUE.equals(vs))
            return false;

         return vs.getValues() == null || vs.getValues().length == 0;
      }

      if (valueSet instanceof RangeValueSet) {
         RangeValueSet rvs = (RangeValueSet) valueSet;
         if (RangeValueSet.ANY_VALUE.equals(rvs))
            return false;

         // A range set is empty when it has no ranges or only empty ranges; for example, ranges
         // [5, 3] and [4, 4) together give true.
         ValueRange<?>[] ranges = rvs.getRanges();
         if (ranges == null || ranges.length == 0)
            return true;
         for (int i = 0; i < ranges.length; i++) {
            ValueRange<?> range = ranges[i];
            if (!isEmpty(range))
               return false;
         }
         return true;
      }

      // An inherit set is counted as non-empty.
      if (valueSet instanceof InheritValueSet)
         return false;

      // Any other AbstractValueSet type is logged as an error and rejected with
      // IllegalArgumentException.
      String msg = "ValueSet is no instance of known class but of " + valueSet.getClass().getName();
      logger.error(LogBuilder.message(msg));
      throw new IllegalArgumentException(msg);
   }

   @Override
   public boolean isEmpty(ValueRange range) {
      // The raw range is passed to the generic helper, whose bounds make the min and max
      // comparable.
      return isEmptyImpl(range);
   }

   /**
    * A null range is empty; a missing bound means unbounded on that side, so not empty; min above
    * max is empty; equal bounds are empty unless both ends are inclusive. For example, [3, 3] is
    * not empty but [3, 3) is.
    */
   private <T extends Comparable<? super T> & Serializable> boolean isEmptyImpl(ValueRange<T> range) {
      if (range == null)
         return true;

      T min = range.getMin();
      T max = range.getMax();
      if (min == null || max == null)
         return false; // definitely not empty

      int i = ObjectUtil.compare(min, max, false);
      if (i > 0)
         return true;

      if (i == 0 && (!range.isIncludeMax() || !range.isIncludeMin()))
         return true;

      return false;
   }

   /**
    * The upper limit of a range set, taking its complement flag into account, or null when the set
    * or its ranges are null.
    */
   public RangeLimit getMax(RangeValueSet rvs) {
      if (rvs == null)
         return null;

      ValueRange[] ranges = rvs.getRanges();
      if (ranges == null)
         return null;

      return getMaxImpl(ranges, rvs.isComplement());
   }

   /**
    * Determines the 'max' for a rangeset. Will return NULL if no maximum can be determined.
    */
   private <T extends Comparable<? super T> & Serializable> RangeLimit<T> getMaxImpl(ValueRange<T>[] ranges, boolean complement) {
      if (ranges == null)
         throw new NullPointerException("PropertySets.getMaxImpl parameter 'ranges' is null");

      // Stays null for an empty range array, so no ranges give no maximum.
      RangeLimit<T> max = null;

      int rangesLength = ranges.length;
      // For a complement, a range with an upper bound gives no maximum. Otherwise each range's
      // lower bound, with its inclusiveness flipped, is a candidate, and the smallest is kept. For
      // example, the complement of [5, open) gives 5 exclusive.
      if (complement) {
         for (int i = 0; i < rangesLength; i++) {
            ValueRange<T> range = ranges[i];
            RangeLimit<T> rangeMin = range.getMin() == null ? null : new RangeLimit<T>(range.getMin(), !range.isIncludeMin());
            // The check comes after building rangeMin, but returns before rangeMin is used.
            if (range.getMax() != null)
               return null;

            // Keeps the smallest flipped lower bound, because the complement extends only up to
            // the lowest start. For example, the complement of [5, open) and [3, open) is
            // everything below 3, so the maximum is 3 exclusive.
            if (max == null || rangeMin.compareTo(max) < 0) {
               max = rangeMin;
            }
         }
      } else {
         for (int i = 0; i < rangesLength; i++) {
            ValueRange<T> range = ranges[i];
            // A range with no upper bound makes the whole set unbounded above, so null is returned
            // at once.
            RangeLimit<T> rangeMax = range.getMax() == null ? null : new RangeLimit<T>(range.getMax(), range.isIncludeMax());
            if (rangeMax == null)
               return null;

            // Keeps the largest upper bound as judged by RangeLimit's compareTo; for example,
            // ranges [1, 3] and [2, 5) give 5 exclusive.
            if (max == null || rangeMax.compareTo(max) > 0) {
               max = rangeMax;
            }
         }
      }

      return max;
   }

   /**
    * The lower limit of a range set, taking its complement flag into account, or null when the set
    * or its ranges are null.
    */
   public RangeLimit getMin(RangeValueSet rvs) {
      if (rvs == null)
         return null;

      ValueRange[] ranges = rvs.getRanges();
      if (ranges == null)
         return null;

      return getMinImpl(ranges, rvs.isComplement());
   }

   /**
    * Determines the 'min' for a rangeset. Will return NULL if no minimum can be determined.
    */
   private <T extends Comparable<? super T> & Serializable> RangeLimit<T> getMinImpl(ValueRange<T>[] ranges, boolean complement) {
      if (ranges == null)
         throw new NullPointerException("PropertySets.getMinImpl parameter 'ranges' is null");

      // Stays null for an empty range array.
      RangeLimit<T> min = null;

      int rangesLength = ranges.length;
      // This mirrors getMaxImpl. For a complement, a range with a lower bound gives no minimum.
      // Otherwise each upper bound is flipped and the largest is kept; for example, the
      // complement of (open, 5] gives 5 exclusive.
      if (complement) {
         for (int i = 0; i < rangesLength; i++) {
            ValueRange<T> range = ranges[i];
            RangeLimit<T> rangeMax = range.getMax() == null ? null : new RangeLimit<T>(range.getMax(), !range.isIncludeMax());
            // In a complement any range with a lower bound leaves the set unbounded below, so no
            // minimum exists.
            if (range.getMin() != null)
               return null;

            // Keeps the largest flipped upper bound. For example, the complement of (open, 2] and
            // (open, 4) starts at 4, and since 4 itself was excluded the minimum is 4 inclusive.
            if (min == null || rangeMax.compareTo(min) > 0) {
               min = rangeMax;
            }
         }
      } else {
         for (int i = 0; i < rangesLength; i++) {
            ValueRange<T> range = ranges[i];
            RangeLimit<T> rangeMin = range.getMin() == null ? null : new RangeLimit<T>(range.getMin(), range.isIncludeMin());
            // A range with no lower bound makes the set unbounded below, so null is returned.
            if (rangeMin == null)
               return null;

            // Keeps the smallest lower bound; for example, ranges [1, 3] and (0, 2) give 0
            // exclusive.
            if (min == null || rangeMin.compareTo(min) < 0) {
               min = rangeMin;
            }
         }
      }

      return min;
   }

   @Override
   public boolean isEmpty(Property property) {
      // A null property is treated like a null value set and so counts as empty.
      return isEmpty(property == null ? null : property.getValueSet());
   }

   /**
    * A set with no properties is empty, and so is a set where any single property is empty, since,
    * as in a cartesian product, one empty factor leaves no combination.
    */
   @Override
   public boolean isEmpty(PropertySet propSet) {
      if (propSet == null)
         throw new NullPointerException("PropertySets.isEmpty parameter PropertySet is null");

      Property[] properties = propSet.getProperties();
      if (properties == null || properties.length == 0)
         return true;

      for (int i = 0; i < properties.length; i++) {
         Property property = properties[i];
         if (isEmpty(property))
            return true;
      }
      return false;
   }

   /**
    * Sorts each set's properties in place and returns the same array; a null element fails in the
    * single-set overload.
    */
   @Override
   public PropertySet[] sortProperties(PropertySet[] propSets) {
      if (propSets == null)
         throw new NullPointerException("PropertySets.sortProperties parameter PropertySet[] is null");

      for (int i = 0; i < propSets.length; i++) {
         sortProperties(propSets[i]);
      }

      return propSets;
   }

   /**
    * Sorts the array from getProperties in place with PropertyComparator; setProperties is not
    * called.
    */
   @Override
   public PropertySet sortProperties(PropertySet propertySet) {
      if (propertySet == null)
         throw new NullPointerException("PropertySets.sortProperties parameter PropertySet is null");

      Property[] properties = propertySet.getProperties();
      if (properties != null) {
         Arrays.sort(properties, new PropertyComparator());
      }

      return propertySet;
   }

   /**
    * Applies sortPropertyValues to each set in turn and returns the same array.
    */
   @Override
   public PropertySet[] sortPropertyValues(PropertySet[] propSets) {
      if (propSets == null)
         throw new NullPointerException("PropertySets.sortPropertyValues parameter PropertySet[] is null");

      for (int i = 0; i < propSets.length; i++) {
         sortPropertyValues(propSets[i]);
      }

      return propSets;
   }

   /**
    * Sorts only the values of plain ValueSets by their natural ordering, so the values must be
    * mutually Comparable; range and inherit sets are left alone.
    */
   @Override
   public PropertySet sortPropertyValues(PropertySet propSet) {
      if (propSet == null)
         throw new NullPointerException("PropertySets.sortPropertyValues parameter PropertySet is null");

      Property[] properties = propSet.getProperties();
      if (properties != null) {
         for (int i = 0; i < properties.length; i++) {
            Property property = properties[i];

            AbstractValueSet avs = property.getValueSet();
            if (avs instanceof ValueSet) {
               ValueSet vs = (ValueSet) avs;
               Serializable[] values = vs.getValues();
               if (values != null) {
                  Arrays.sort(values);
               }
            }
         }

      }

      return propSet;
   }

   /**
    * Orders the definitions with PropertyDefinitionComparator, then sorts each definition's
    * allowed values by their natural ordering.
    */
   @Override
   public PropertySetDefinition sortPropertyDefinitions(PropertySetDefinition propertySetDefinition) {
      if (propertySetDefinition == null)
         throw new NullPointerException("PropertySets.sortPropertyDefinitions parameter PropertySetDefinition is null");

      PropertyDefinition[] propertyDefinitions = propertySetDefinition.getPropertyDefinitions();
      if (propertyDefinitions != null) {
         Arrays.sort(propertyDefinitions, new PropertyDefinitionComparator());

         for (int i = 0; i < propertyDefinitions.length; i++) {
            PropertyDefinition propertyDefinition = propertyDefinitions[i];

            Serializable[] allowedValues = propertyDefinition.getAllowedValues();
            if (allowedValues != null)
               Arrays.sort(allowedValues);
         }

      }

      return propertySetDefinition;
   }

   /**
    * Reads the single value of a plain, non-complement ValueSet. An empty or null value array
    * gives null, one value is returned, and two or more raise an exception reporting the count. A
    * range set or a null value set fails the instanceof test and raises the final exception.
    */
   @Override
   public Serializable getSingletonValue(Property property) throws DataValidationException {
      if (property == null) throw new NullPointerException("PropertySets.getSingletonValue parameter Property is null");

      AbstractValueSet valueSet = property.getValueSet();
      if (valueSet instanceof ValueSet) {
         ValueSet vs = (ValueSet) valueSet;
         if (vs.isComplement())
            throw new DataValidationException("Cannot get a singleton value from a complement valueset");

         Serializable[] values = vs.getValues();
         if (values == null || values.length == 0)
            return null;
         if (values.length > 1)
            throw new DataValidationException("The singleton property should contain no more than one value, was: " + values.length);

         return values[0];
      }

      throw new DataValidationException("The singleton property should contain a normal valueset, no RangeValueset");
   }

   /**
    * Returns the values of a plain, non-complement ValueSet as getValues gives them, with null
    * turned into an empty array; complement, range and null value sets raise
    * DataValidationException.
    */
   @Override
   public Serializable[] getMultipleValues(Property property) throws DataValidationException {
      if (property == null) throw new NullPointerException("PropertySets.getMultipleValues parameter Property is null");

      AbstractValueSet valueSet = property.getValueSet();
      if (valueSet instanceof ValueSet) {
         ValueSet vs = (ValueSet) valueSet;
         if (vs.isComplement())
            throw new DataValidationException("Cannot get values from a complement valueset");

         Serializable[] values = vs.getValues();
         if (values == null)
            return new Serializable[0];

         return values;
      }

      throw new DataValidationException("The multi valued property should contain a VALUE type valueset, RANGE types are not supported");
   }

   /**
    * Returns the values of the property. For a complement valueset the values are the allowed values of the property
    * definition minus the values in the set. To get values from a positive set, null can be passed instead of a
    * PropertyDefinition.
    * 
    * @param propDefinition if the valueset is 'subtractive' (complement) this should be passed, in order to calculate
    *           the difference
    */
   public Serializable[] getMultipleValues(Property property, PropertyDefinition propDefinition) throws DataValidationException {
      if (property == null) throw new NullPointerException("PropertySets.getMultipleValues parameter Property is null");

      AbstractValueSet valueSet = property.getValueSet();
      // No definition, or a definition without allowed values, leaves allValues null, which is
      // acceptable only for a non-complement set.
      Serializable[] allValues = propDefinition == null ? null : propDefinition.getAllowedValues();

      if (valueSet instanceof ValueSet) {
         ValueSet vs = (ValueSet) valueSet;
         Serializable[] values = vs.getValues();
         if (values == null)
            values = new Serializable[0];

         // Example: allowed values {a, b, c} with a complement set listing {b} gives {a, c}.
         if (vs.isComplement()) {
            if (allValues == null)
               throw new DataValidationException("Cannot get values from a complement valueset");

            values = CollectionUtil.getDifference(allValues, values, Serializable.class);
         }

         return values;
      }

      throw new DataValidationException("The multi valued property should contain a VALUE type valueset, RANGE types are not supported");
   }

   /**
    * Builds a PropertyCartesianProductVO from the definition, so the cast holds. The stricter PCP
    * rules apply: every property must end up as a complement set.
    */
   @Override
   public PropertyCartesianProduct createPcpFromDefinition(PCPDefinition definition) throws DataValidationException {
      return (PropertyCartesianProduct) createPropertySetFromDefinitionImpl(definition, true);
   }

   /**
    * Builds a plain PropertySetVO with no restriction on required properties.
    */
   @Override
   public PropertySet createPropertySetFromDefinition(PropertySetDefinition definition) throws DataValidationException {
      return createPropertySetFromDefinitionImpl(definition, false);
   }

   public PropertySet createPropertySetFromDefinitionImpl(PropertySetDefinition definition, boolean isPcp) throws DataValidationException {
      if (definition == null) throw new NullPointerException("PropertySets.createPropertySetFromDefinitionImpl parameter PropertySetDefinition is null");

      PropertySet propSet;
      if (isPcp) {
         propSet = new PropertyCartesianProductVO();
      } else {
         propSet = new PropertySetVO();
      }

      try {
         // The new set refers back to its definition through a reference object.
         propSet.setDefinition(new DirectoryEntityReferenceVO(definition));

         PropertyDefinition[] propDefinitions = definition.getPropertyDefinitions();
         // A definition without property definitions gives a set with an empty property array.
         int length = propDefinitions == null ? 0 : propDefinitions.length;

         Property[] properties = new Property[length];
         for (int i = 0; i < properties.length; i++) {
            PropertyDefinition propDefinition = propDefinitions[i];

            Property property = new PropertyVO();
            property.setPropertyName(propDefinition.getPropertyName());

            int propType = propDefinition.getPropertyType();
            String valueClassName = propDefinition.getValueClassName();
            // A class name that cannot be loaded throws here; that is caught at the end and
            // reported as DataValidationException.
            Class<?> propertyValueClass = Class.forName(valueClassName);

            // Required properties start as a complement set listing no values, which isEmpty
            // treats as non-empty; optional ones start as a plain empty set.
            boolean defaultComplement = propDefinition.isRequired();
            Serializable defaultValue = null;

            // A required singleton without allowed values gets a concrete default instead. A
            // Number class is built from "0", a Boolean from "false", and any other class with a
            // null argument array; the property then stops being a complement set.
            if (defaultComplement && propDefinition.isSingleton() && (propDefinition.getAllowedValues() == null || propDefinition.getAllowedValues().length == 0)) {
               defaultComplement = false;
               try {
                  if (Number.class.isAssignableFrom(propertyValueClass)) {
                     defaultValue = (Serializable) ReflectionUtil.createInstance(valueClassName, new String[] { "0" });
                  } else if (Boolean.class.isAssignableFrom(propertyValueClass)) {
                     defaultValue = (Serializable) ReflectionUtil.createInstance(valueClassName, new String[] { "false" });
                  } else {
                     defaultValue = (Serializable) ReflectionUtil.createInstance(valueClassName, null);
                  }
               } catch (Exception e) {
                  if (logger.isWarnEnabled()) {
                     logger.warn("Could not create default value", e);
                  }
               }
            }

            // For a PCP only complement properties are accepted. Optional properties fail here,
            // and so do required singletons without allowed values, because they were switched to
            // a default value above.
            if (!defaultComplement && isPcp)
               throw new DataValidationException("PCPDefinition is invalid: all properties should be required, failed property: " + propDefinition.getPropertyName());

            AbstractValueSet vs;

            // property type 1 is a range, 0 a set of values
            if (1 == propType) {
               RangeValueSet rvs = new RangeValueSetVO();
               rvs.setValueClassName(valueClassName);
               rvs.setComplement(defaultComplement);
               // A range property starts with no ranges; combined with the complement flag of a
               // required property it covers every value.
               rvs.setRanges(new ValueRange[0]);
               vs = rvs;
            } else if (0 == propType) {
               ValueSet nvs = new ValueSetVO();
               nvs.setValueClassName(valueClassName);
               nvs.setComplement(defaultComplement);
               // Only value-list properties receive the default value; range properties ignore it.
               if (defaultValue != null)
                  nvs.setValues(new Serializable[] { defaultValue });
               else
                  nvs.setValues(new Serializable[0]);
               vs = nvs;
            } else {
               throw new AssertionFailedException("Unrecognized property type: " + propType);
            }

            property.setValueSet(vs);
            properties[i] = property;
         }

         propSet.setProperties(properties);
      } catch (Exception e) {
         throw new DataValidationException("Could not create default PropertyCartesianProduct from definition: " + e.getMessage(), e);
      }

      // Sorting happens only after the full property array is set, so the definition order is kept
      // on the unsorted instance.
      if (sorted)
         sortProperties(propSet);

      return propSet;
   }

}
