package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.objects.interfaces.ACLAccountContainer;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityWithACLContainer;

import java.io.Serializable;

/**
 * Value object for DirectoryEntityWithACLContainer objects.
 */
public class DirectoryEntityWithACLContainerVO extends DomainObjectVO implements Serializable, Cloneable, DirectoryEntityWithACLContainer
{
    /** The serial version UID. */
    private static final long serialVersionUID = -1587188785L;

    /** The list of ACL account objects. */
    protected ACLAccountContainer ACLAccountContainer;

    /** The directory entity object. */
    protected DirectoryEntity directoryEntity;

    /** Creates an empty value object. */
    public DirectoryEntityWithACLContainerVO() {
    }

    /** Creates a value object with the given field values. */
    public DirectoryEntityWithACLContainerVO(
        final ACLAccountContainer ACLAccountContainer,
        final DirectoryEntity directoryEntity) {
        // Stores the references as given; version is not set here and keeps its default.
        this.ACLAccountContainer = ACLAccountContainer;
        this.directoryEntity = directoryEntity;
    }

    /** Creates a value object with the field values of the given object. */
    public DirectoryEntityWithACLContainerVO(
        final DirectoryEntityWithACLContainer otherValue)
    {
        // The new object holds whatever the getters return, with no copy made here, so it may
        // share the container and entity with otherValue.
        this.ACLAccountContainer = otherValue.getACLAccountContainer();
        this.directoryEntity = otherValue.getDirectoryEntity();
        // The version is carried over too, unlike in the field-value constructor.
        this.version = otherValue.getVersion();
    }

    /**
     * The list of ACL account objects.
     */
    @Override
    public ACLAccountContainer getACLAccountContainer() {
        return this.ACLAccountContainer;
    }

    /**
     * Sets a new value for the 'ACLAccountContainer' field.
     * @param ACLAccountContainer The value to set.
     */
    @Override
    public void setACLAccountContainer(final ACLAccountContainer ACLAccountContainer) {
        this.ACLAccountContainer = ACLAccountContainer;
    }

    /**
     * The directory entity object.
     */
    @Override
    public DirectoryEntity getDirectoryEntity() {
        return this.directoryEntity;
    }

    /**
     * Sets a new value for the 'directoryEntity' field.
     * @param directoryEntity The value to set.
     */
    @Override
    public void setDirectoryEntity(final DirectoryEntity directoryEntity) {
        this.directoryEntity = directoryEntity;
    }

    /**
     * Returns a String object with values of this object.
     * @return a String representation of this object.
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer(DirectoryEntityWithACLContainerVO.class.getName() + "{");
        str.append("ACLAccountContainer='").append(this.ACLAccountContainer).append("', ");
        str.append("directoryEntity='").append(this.directoryEntity).append("', ");
        str.append("version='").append(this.version).append("', ");
        // Every field entry ends with ", "; the last two characters are cut before the closing
        // brace, e.g. "...version='2', " becomes "...version='2'" and then "...version='2'}".
        final int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    /**
     * Does a deep equality check for two value objects of this type.
     * @return true if the two value objects are semantically equal.
     */
    @Override
    public boolean equals(final Object other) {
        // Subclass instances also pass this check; null gives false.
        if (!(other instanceof DirectoryEntityWithACLContainerVO)) {
            return false;
        }
        final DirectoryEntityWithACLContainerVO that = (DirectoryEntityWithACLContainerVO)other;
        // Inherited state is checked first; a mismatch there returns before the fields below are
        // read.
        if (!super.equals(that)) {
            return false;
        }
        boolean lEquals = true;
        // A null field equals only a null field, so equals is never called on null.
        if (this.ACLAccountContainer == null) {
            lEquals = lEquals && that.ACLAccountContainer == null;
        }
        else {
            lEquals = lEquals && this.ACLAccountContainer.equals(that.ACLAccountContainer);
        }
        if (this.directoryEntity == null) {
            lEquals = lEquals && that.directoryEntity == null;
        }
        else {
            lEquals = lEquals && this.directoryEntity.equals(that.directoryEntity);
        }
        return lEquals;
    }

    /**
     * Returns a hash code for this object.
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in each field with multiplier 37, null counting
        // as 0, so objects equal under equals hash alike.
        int result = super.hashCode();
        result = 37 * result + (this.ACLAccountContainer != null ? this.ACLAccountContainer.hashCode() : 0);
        result = 37 * result + (this.directoryEntity != null ? this.directoryEntity.hashCode() : 0);
        return result;
    }

    /**
     * Implementation of clone(), which just calls the superclass clone method.
     * This method may be overridden by subclasses.
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        // This level adds no copying of its own; the container and entity references are left as
        // super.clone() leaves them.
        final DirectoryEntityWithACLContainerVO clone = (DirectoryEntityWithACLContainerVO)super.clone();
        return clone;
    }
}
