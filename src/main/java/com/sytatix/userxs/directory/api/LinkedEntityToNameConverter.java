/*
 * Returns the name of the wrapped entity, or null for a null input; the wrapped entity itself must
 * be non-null.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.util.ObjectConverter;

/**
 * Converter for converting a LinkedDirectoryEntity to a Name.
 */
public class LinkedEntityToNameConverter implements ObjectConverter<LinkedDirectoryEntity, String> {

    public String convert(LinkedDirectoryEntity source) {
        if(source == null) {
            return null;
        } else {
            return source.getEntity().getName();
        }
    }
}
