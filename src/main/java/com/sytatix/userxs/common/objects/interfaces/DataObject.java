package com.sytatix.userxs.common.objects.interfaces;

import java.io.Serializable;

/**
 * Root object of all data objects that are used throughout the system.
 * 
 */
public interface DataObject extends Serializable, Cloneable {

    /**
     * Makes a clone of this object.
     * 
     * @return A new instance of the same data object.
     */
    Object clone();

}
