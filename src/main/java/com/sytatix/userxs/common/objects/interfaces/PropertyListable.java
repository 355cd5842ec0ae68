package com.sytatix.userxs.common.objects.interfaces;

import java.util.List;

/**
 * Interface of an object that has property values.
 * 
 * 
 */
public interface PropertyListable {
    
    /**
     * Each Property in the list is identified by its name and namespace.
     */
    public List<Property> getPropertyList();
}
