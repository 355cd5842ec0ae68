/*
 * Contract for editing, looking up, testing for emptiness, sorting and creating property sets,
 * entity sets and property set definitions. Each editing method takes the object to change and
 * returns a result of the same kind; whether the argument itself is modified is left to the
 * implementation. The set, update and create variants differ only in the exceptions they declare:
 * update may report a missing property and create a duplicate one.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.interfaces.ValueRange;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;

import java.io.Serializable;

/**
 * The PropertySetsService is responsible for the maintenance of property sets
 *
 */
public interface PropertySetsService {
    /**
     * Works on a whole entity set and selects properties by namespace, unlike the PropertySet
     * removals below, which select by key.
     */
    public EntitySet removeProperties(EntitySet originator, String namespace);

    public PropertySetDefinition removePropertyDefinition(PropertySetDefinition originator, String propertyName);

    public PropertySet removeProperty(PropertySet originator, String key);

    /**
     * Array form of removeProperty, taking several keys in one call.
     */
    public PropertySet removeMultipleProperties(PropertySet originator, String[] keys);

    public EntitySet setProperties(EntitySet entitySet, Property property);

    /**
     * These two lack the public modifier, but interface methods are public anyway, so
     * implementations must still declare them public.
     */
    EntitySet updateProperties(EntitySet entitySet, Property property) throws NoSuchPropertyException;

    EntitySet createProperties(EntitySet entitySet, Property property) throws DuplicatePropertyException;

    /**
     * Declares neither NoSuchPropertyException nor DuplicatePropertyException, unlike
     * updateProperty and createProperty.
     */
    public PropertySet setProperty(PropertySet originator, Property property);

    public PropertySet setMultipleProperties(PropertySet originator, Property[] properties);

    public PropertySet updateProperty(PropertySet originator, Property property) throws NoSuchPropertyException;

    public PropertySet updateMultipleProperties(PropertySet originator, Property[] properties) throws NoSuchPropertyException;

    public PropertySet createProperty(PropertySet originator, Property property) throws DuplicatePropertyException;

    public PropertySet createMultipleProperties(PropertySet originator, Property[] properties) throws DuplicatePropertyException;

    public PropertySetDefinition setPropertyDefinition(PropertySetDefinition originator, PropertyDefinition definition);

    public PropertySetDefinition updatePropertyDefinition(PropertySetDefinition originator, PropertyDefinition definition) throws NoSuchPropertyException;

    public PropertySetDefinition createPropertyDefinition(PropertySetDefinition originator, PropertyDefinition definition) throws DuplicatePropertyException;

    /**
     * Look-ups by name that declare no exception, so how a missing name is reported is left to the
     * implementation.
     */
    public Property getProperty(PropertySet propertySet, String name);

    public PropertyDefinition getPropertyDefinition(PropertySetDefinition def, String name);

    public AbstractValueSet getPropertyValueSet(PropertySet propertySet, String propertyName);

    public AbstractValueSet getPropertiesValueSet(EntitySet entitySet, String propertyName);

    /**
     * Four overloads chosen at compile time by the static argument type, so calling isEmpty with a
     * bare null literal does not compile without a cast.
     */
    public boolean isEmpty(AbstractValueSet valueSet);

    public boolean isEmpty(ValueRange valueRange);

    public boolean isEmpty(Property property);

    public boolean isEmpty(PropertySet propertySet);

    /**
     * Sort a collection of PropertySets lexicographically by Property names
     */
    public PropertySet[] sortProperties(PropertySet[] propertySets);

    /**
     * Sort a PropertySet lexicographically by Property names
     */
    public PropertySet sortProperties(PropertySet propertySet);

    /**
     * Sort a collection of PropertySets lexicographically by Property values
     */
    public PropertySet[] sortPropertyValues(PropertySet[] propertySets);

    /**
     * Sort a PropertySet lexicographically by Property values
     */
    public PropertySet sortPropertyValues(PropertySet propertySet);

    /**
     * Sort a PropertySetDefinition lexicographically by PropertyDefinition names
     */
    public PropertySetDefinition sortPropertyDefinitions(PropertySetDefinition definition);

    /**
     * The single-value and multi-value getters both declare DataValidationException.
     */
    public Serializable getSingletonValue(Property property) throws DataValidationException;

    public Serializable[] getMultipleValues(Property property) throws DataValidationException;

    /**
     * Builds a new object from a PCPDefinition or a PropertySetDefinition, declaring
     * DataValidationException.
     */
    public PropertyCartesianProduct createPcpFromDefinition(PCPDefinition definition)
            throws DataValidationException;

    public PropertySet createPropertySetFromDefinition(PropertySetDefinition definition)
            throws DataValidationException;
}
