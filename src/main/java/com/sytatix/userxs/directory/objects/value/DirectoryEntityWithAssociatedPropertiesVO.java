package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.directory.objects.interfaces.ACLAccountContainer;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityWithAssociatedProperties;
import com.sytatix.userxs.security.interfaces.SSHKey;

import java.io.Serializable;

/**
 * Value object for DirectoryEntityWithAssociatedProperties objects.
 */
public class DirectoryEntityWithAssociatedPropertiesVO extends DirectoryEntityWithACLContainerVO implements Serializable, Cloneable, DirectoryEntityWithAssociatedProperties
{
    /** The serial version UID. */
    private static final long serialVersionUID = -961544559L;

    /** The SSH key object. */
    protected SSHKey SSHKey;

    /** Creates an empty value object. */
    public DirectoryEntityWithAssociatedPropertiesVO() {
    }

    /** Creates a value object with the given field values. */
    public DirectoryEntityWithAssociatedPropertiesVO(
        final SSHKey SSHKey,
        final ACLAccountContainer ACLAccountContainer,
        final DirectoryEntity directoryEntity) {
        // Sets all three fields directly; version keeps its default.
        this.SSHKey = SSHKey;
        this.ACLAccountContainer = ACLAccountContainer;
        this.directoryEntity = directoryEntity;
    }

    /** Creates a value object with the field values of the given object. */
    public DirectoryEntityWithAssociatedPropertiesVO(
        final DirectoryEntityWithAssociatedProperties otherValue)
    {
        // Takes every field, the inherited ones and version included, from otherValue's getters
        // without copying them here.
        this.SSHKey = otherValue.getSSHKey();
        this.ACLAccountContainer = otherValue.getACLAccountContainer();
        this.directoryEntity = otherValue.getDirectoryEntity();
        this.version = otherValue.getVersion();
    }

    /**
     * The SSH key object.
     */
    @Override
    public SSHKey getSSHKey() {
        return this.SSHKey;
    }

    /**
     * Sets a new value for the 'SSHKey' field.
     * @param SSHKey The value to set.
     */
    @Override
    public void setSSHKey(final SSHKey SSHKey) {
        this.SSHKey = SSHKey;
    }

    /**
     * Returns a String object with values of this object.
     * @return a String representation of this object.
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer(DirectoryEntityWithAssociatedPropertiesVO.class.getName() + "{");
        str.append("SSHKey='").append(this.SSHKey).append("', ");
        str.append("ACLAccountContainer='").append(this.ACLAccountContainer).append("', ");
        str.append("directoryEntity='").append(this.directoryEntity).append("', ");
        str.append("version='").append(this.version).append("', ");
        // Drops the trailing ", " after the version entry before the brace is added.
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
        // Only this class and its subclasses can be equal here; null gives false.
        if (!(other instanceof DirectoryEntityWithAssociatedPropertiesVO)) {
            return false;
        }
        final DirectoryEntityWithAssociatedPropertiesVO that = (DirectoryEntityWithAssociatedPropertiesVO)other;
        // super.equals already compares ACLAccountContainer, directoryEntity and the inherited
        // state, so only SSHKey is left.
        if (!super.equals(that)) {
            return false;
        }
        boolean lEquals = true;
        // A null key equals only a null key.
        if (this.SSHKey == null) {
            lEquals = lEquals && that.SSHKey == null;
        }
        else {
            lEquals = lEquals && this.SSHKey.equals(that.SSHKey);
        }
        return lEquals;
    }

    /**
     * Returns a hash code for this object.
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        // Extends the parent hash with SSHKey, null counting as 0, matching the one field equals
        // adds.
        int result = super.hashCode();
        result = 37 * result + (this.SSHKey != null ? this.SSHKey.hashCode() : 0);
        return result;
    }

    /**
     * Clones this object, including a copy of the SSH key object.
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        try {
            // Only the SSH key gets a separate copy here; neither this class nor the parent's
            // clone copies the container or entity.
            final DirectoryEntityWithAssociatedPropertiesVO clone = (DirectoryEntityWithAssociatedPropertiesVO)super.clone();
            // super.clone() makes a shallow copy, so the SSH key object is cloned separately.
            if (clone.SSHKey != null) {
                clone.SSHKey = (SSHKey)clone.SSHKey.clone();
            }
            return clone;
        }
        catch (final Throwable thrown) {
            // Any failure is passed on unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /** Rethrows the given throwable unchanged, without wrapping checked exceptions. */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // Never returns normally. T is inferred as RuntimeException at the call site, so no throws
        // clause is needed, and the return type lets callers write throw sneakyThrow(...) to end
        // the method.
        throw (T)thrown;
    }
}
