package com.sytatix.userxs.common.objects.interfaces;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

/**
 * The implementation of generic object property.
 * <p>
 * Represents a set of properties. The uniqueness of this set is determined by the definition's reference.
 * </p>
 * 
*/
public interface PropertySet extends DomainObject {

    /**
     * Allows to associate a definition to an object.
     * 
     * @param definition
     *            the definition to set
     */
    public void setDefinition(DirectoryEntityReference definition);

    /**
     * Returns the definition associated to this object is uniquely identified by its id, version and clazz non null values.
     * 
     * @return the definition
     */
    public DirectoryEntityReference getDefinition();

    /**
     * Sets the property set.
     * 
     * @param properties
     *            the property set to set
     */
    public void setProperties(Property[] properties);

    /**
     * Returns the property set.
     * 
     * @return the property set
     */
    public Property[] getProperties();

}
