/*
 * Abstract base for value objects that pair a directory entity with a reference to another entity
 * it is linked to. The base keeps the linked reference and leaves storage of the entity to
 * subclasses through getEntity and setEntity, which equals, hashCode and clone rely on. Instances
 * are serializable and deep-cloneable.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.AssertionFailedException;

import java.io.Serializable;

/**
 * Value DAO used to pass directory entities and their relations across different JVMs
 */

public abstract class LinkedDirectoryEntity implements Serializable, Cloneable {
    private DirectoryEntityReference linkedEntity;

    public LinkedDirectoryEntity() {
    }

    public LinkedDirectoryEntity(DirectoryEntity entity, DirectoryEntityReference linkedEntity) {
        // setEntity is the subclass override and runs before any subclass field initializers;
        // subclasses keeping the entity in a field without an initializer therefore retain it.
        setEntity(entity);
        setLinkedEntity(linkedEntity);
    }

    public DirectoryEntityReference getLinkedEntity() {
        return linkedEntity;
    }

    public void setLinkedEntity(DirectoryEntityReference linkedEntity) {
        this.linkedEntity = linkedEntity;
    }

    public abstract DirectoryEntity getEntity();

    public abstract void setEntity(DirectoryEntity entity);

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object other) {
        if ( null == other ) {
            return false;
        }
        // Exact class match is required, so two different subclasses holding equal references and
        // entities are never equal.
        if ( getClass() != other.getClass() ) {
            return false;
        }
        LinkedDirectoryEntity that = (LinkedDirectoryEntity) other;
        if ( null == this.linkedEntity ) {
            if ( null != that.linkedEntity ) {
                return false;
            }
        } else if ( !this.linkedEntity.equals( that.linkedEntity ) ) {
            return false;
        }
        if ( null == this.getEntity() ) {
            if ( null != that.getEntity() ) {
                return false;
            }
        } else if ( !this.getEntity().equals( that.getEntity() ) ) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        int result = 0;
        // Combines both parts in the same order equals compares them; for example link hash 5 and
        // entity hash 3 give 37*(37*0+5)+3 = 188.
        result = 37 * result + ( null == this.linkedEntity ? 0 : this.linkedEntity.hashCode() );
        result = 37 * result + ( null == this.getEntity() ? 0 : this.getEntity().hashCode() );
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public Object clone() {
        try {
            LinkedDirectoryEntity clone = (LinkedDirectoryEntity)super.clone();
            clone.linkedEntity = (DirectoryEntityReference)this.linkedEntity.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot occur because this class implements Cloneable; rethrown unchecked so
            // subclasses need not declare it.
            throw new AssertionFailedException("Unexpected exception thrown", e);
        }
    }

    private static final long serialVersionUID = 8882178880284012587L;
}
