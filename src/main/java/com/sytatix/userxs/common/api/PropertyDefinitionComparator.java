/*
 * Orders property definitions by property name alone, with null names sorting first.
 */
package com.sytatix.userxs.common.api;

import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;

import java.util.Comparator;

/**
 * Implementation of the comparable interface for sorting property definitions by name
 *
 */
public class PropertyDefinitionComparator implements Comparator<PropertyDefinition> {
    public int compare(PropertyDefinition definition1, PropertyDefinition definition2) {
        String propertyName = definition1.getPropertyName();
        String propertyName1 = definition2.getPropertyName();
        if (propertyName == null) {
            if (propertyName1 == null) {
                return 0;
            } else {
                return -1;
            }
        } else if (propertyName1 == null) {
            return 1;
        }

        // String.compareTo compares UTF-16 code units case-sensitively, so "Zip" sorts before
        // "age". The result is the character difference ('Z' 90 minus 'a' 97 gives -7), not just
        // -1 or 1.
        return propertyName.compareTo(propertyName1);

    }
}
