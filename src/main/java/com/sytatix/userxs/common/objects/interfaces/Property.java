package com.sytatix.userxs.common.objects.interfaces;

/**
 * The implementation of generic property.
 * A resource can have a set of properties, each uniquely identified by the combination of property's
 * <em>name</em> and <em>namespace</em>.
 * 
 * @see com.sytatix.userxs.common.objects.interfaces.PropertySet PropertySet
 * 
 */
public interface Property extends DomainObject {

    /**
     * Sets the property name.
     * 
     * @param propertyName
     */
    public void setPropertyName(String propertyName);

    /**
     * Returns the property name.
     * 
     * @return the property name
     */
    public String getPropertyName();

    /**
     * Sets the property namespace (which properties are uniquely identified by the combination of property's <em>name</em> and <em>namespace</em>).
     * 
     * @param propertyNamespace
     */
    public void setPropertyNamespace(String propertyNamespace);

    /**
     * Returns the property namespace (which properties are uniquely identified by the combination of property's <em>name</em> and <em>namespace</em>).
     * 
     * @return the property namespace
     */
    public String getPropertyNamespace();

    /**
     * Sets the property value set.
     * 
     * @param valueSet
     *            the property value set
     */
    public void setValueSet(AbstractValueSet valueSet);

    /**
     * Returns the property value set.
     * 
     * @return the property value set
     */
    public AbstractValueSet getValueSet();

}
