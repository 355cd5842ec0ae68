/*
 * Acts as a filter in converter form: convert returns its input when the entity and the linked
 * reference match the configured classes, and null otherwise.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.ObjectConverter;

/**
 * Filtering converter for LinkedDirectoryEntities based upon the class of the linked and main entities.
 */
public class LinkedEntityFilter<LE extends LinkedDirectoryEntity> implements ObjectConverter<LE, LE> {

    private final Class<?> linkedEntityClass;
    private final Class<?> entityClass;

    /**
     * A null entityClass skips the entity check; a null linkedEntityClass falls back to
     * DirectoryEntity, which admits any reference whose class passes validation.
     */
    public LinkedEntityFilter(Class<?> entityClass, Class<?> linkedEntityClass) {
        this.entityClass = entityClass;
        this.linkedEntityClass = (linkedEntityClass == null) ? DirectoryEntity.class : linkedEntityClass;
    }

    public LE convert(LE linkedDirectoryEntity) {
        if (linkedDirectoryEntity == null) {
            return null;
        }
        if ((entityClass != null) && (!entityClass.isInstance(linkedDirectoryEntity.getEntity()))) {
            return null;
        }
        DirectoryEntityReference linkedEntityRef = linkedDirectoryEntity.getLinkedEntity();
        if (linkedEntityRef == null) {
            return null;
        }
        String className = linkedEntityRef.getClassName();
        Class<? extends DirectoryEntity> clazz = null;
        try {
            // The stored class name is mapped to its implemented interface name and checked
            // against DirectoryEntity; an invalid name is treated as impossible and raised as
            // AssertionFailedException.
            className = ObjectClasses.getImplementedInterfaceName(className);
            clazz = ObjectClasses.checkValidClass(className, DirectoryEntity.class);
        } catch (InvalidClassException e) {
            throw new AssertionFailedException("Expected class to be valid", e);
        }
        if (linkedEntityClass.isAssignableFrom(clazz)) {
            // A passing reference has its class name rewritten in place to the resolved class's
            // name before the same object is returned.
            linkedEntityRef.setClassName(clazz.getName());
            return linkedDirectoryEntity;
        } else {
            return null;
        }
    }

}
