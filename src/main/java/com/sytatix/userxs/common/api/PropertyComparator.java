/*
 * Orders properties by namespace first, and by name only when the namespaces compare equal,
 * treating null as smaller than any string.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.objects.interfaces.Property;

import java.util.Comparator;

/**
 * Implementation of the comparable interface for sorting properties by namespace and name
 *
 */
public class PropertyComparator implements Comparator<Property> {

    public int compare( Property property1, Property property2 ) {
        int nsComp = compareString( property1.getPropertyNamespace(), property2.getPropertyNamespace() );
        if ( nsComp != 0 ) {
            return nsComp;
        }
        return compareString( property1.getPropertyName(), property2.getPropertyName() );
    }

    /**
     * Null-safe wrapper over String.compareTo: two nulls are equal and a null sorts first. So a
     * property with namespace null and name "b" comes before one with namespace "a" and name "a".
     * It is protected, so a subclass can change the string ordering.
     */
    protected int compareString( String str1, String str2 ) {
        if ( str1 == null ) {
            if ( str2 == null ) {
                return 0;
            }
            else {
                return -1;
            }
        }
        else if ( str2 == null ) {
            return 1;
        }

        int ret = str1.compareTo( str2 );
        return ret;
    }
}
