package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.util.ObjectConverter;

/**
 * A converter from the DirectoryEntity to String which results in its entity name.
 *
 */
public class EntityToNameConverter implements ObjectConverter<DirectoryEntity, String> {

    @Override
    public String convert(DirectoryEntity sourceObject) {
        // Null in gives null out rather than an exception.
        if (sourceObject == null) {
            return null;
        } else {
            return sourceObject.getName();
        }
    }

}
