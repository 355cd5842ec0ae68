/*
 * Unwraps a linked entity to its directory entity, mapping null to null; the cast to E is
 * unchecked, so a wrong E surfaces only where the caller uses the result.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.util.ObjectConverter;

/**
 * Just for getting the entity out of the wrapper
 */
public class LinkedEntityToEntityConverter<LE extends LinkedDirectoryEntity, E extends DirectoryEntity> implements ObjectConverter<LE,E> {

    public E convert(LE source) {
        if(source == null) {
            return null;
        } else {
            return (E) source.getEntity();
        }
    }
}
