package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.LicenseAuthority;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Value object for LicenseAuthority objects.
 */
public class LicenseAuthorityVO extends DirectoryObjectVO implements Serializable, Cloneable, LicenseAuthority
{
    /** The serial version UID. */
    private static final long serialVersionUID = -1617793728L;

    /** The list of granted accounts. */
    protected DirectoryEntityReference[] grantedAccounts;

    /** The list of entity sets applicable for authorization. */
    protected DirectoryEntityReference[] authorizableEntitySets;

    /** Creates an empty value object. */
    public LicenseAuthorityVO() {
    }

    /** Creates a value object with the given field values. */
    public LicenseAuthorityVO(
        final DirectoryEntityReference[] grantedAccounts,
        final DirectoryEntityReference[] authorizableEntitySets,
        final String name,
        final String[] validFields,
        final String description,
        final PropertySet[] attributes,
        final DirectoryEntityReference linkedEntity) {
        // Arrays are stored as passed, not copied; later changes to the caller's array show up
        // here, in equals and in hashCode. uniqueId and version keep their defaults.
        this.grantedAccounts = grantedAccounts;
        this.authorizableEntitySets = authorizableEntitySets;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /** Creates a value object with the field values of the given object. */
    public LicenseAuthorityVO(
        final LicenseAuthority otherValue)
    {
        // Takes all fields, uniqueId and version included, from otherValue's getters; the two
        // arrays may be shared with it.
        this.grantedAccounts = otherValue.getGrantedAccounts();
        this.authorizableEntitySets = otherValue.getAuthorizableEntitySets();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    /**
     * The list of granted accounts.
     */
    @Override
    public DirectoryEntityReference[] getGrantedAccounts() {
        // Returns the stored array itself; writing into it changes this object.
        return this.grantedAccounts;
    }

    /**
     * Sets a new array for the 'grantedAccounts' field.
     * @param grantedAccounts The value to set.
     */
    @Override
    public void setGrantedAccounts(final DirectoryEntityReference[] grantedAccounts) {
        // null is kept as is; toString then prints null and clone skips the array.
        this.grantedAccounts = grantedAccounts;
    }

    /**
     * The list of entity sets applicable for authorization.
     */
    @Override
    public DirectoryEntityReference[] getAuthorizableEntitySets() {
        // Returns the stored array itself; writing into it changes this object.
        return this.authorizableEntitySets;
    }

    /**
     * Sets a new array for the 'authorizableEntitySets' field.
     * @param authorizableEntitySets The value to set.
     */
    @Override
    public void setAuthorizableEntitySets(final DirectoryEntityReference[] authorizableEntitySets) {
        // null is kept as is; toString then prints null and clone skips the array.
        this.authorizableEntitySets = authorizableEntitySets;
    }

    /**
     * Returns a String object with values of this object.
     * @return a String representation of this object.
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer(LicenseAuthorityVO.class.getName() + "{");
        // Arrays.asList shows each reference instead of the array's identity; null arrays print as
        // null.
        str.append("grantedAccounts='").append(this.grantedAccounts == null ? null : Arrays.asList(this.grantedAccounts)).append("', ");
        str.append("authorizableEntitySets='").append(this.authorizableEntitySets == null ? null : Arrays.asList(this.authorizableEntitySets)).append("', ");
        str.append("name='").append(this.name).append("', ");
        str.append("validFields='").append(this.validFields == null ? null : Arrays.asList(this.validFields)).append("', ");
        str.append("description='").append(this.description).append("', ");
        str.append("attributes='").append(this.attributes == null ? null : Arrays.asList(this.attributes)).append("', ");
        str.append("linkedEntity='").append(this.linkedEntity).append("', ");
        str.append("uniqueId='").append(this.uniqueId).append("', ");
        str.append("version='").append(this.version).append("', ");
        // Cuts the trailing ", " after the version entry before the brace.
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
        // Subclass instances pass this check; null gives false.
        if (!(other instanceof LicenseAuthorityVO)) {
            return false;
        }
        final LicenseAuthorityVO that = (LicenseAuthorityVO)other;
        if (!super.equals(that)) {
            return false;
        }
        boolean lEquals = true;
        // Reached only after super.equals passed; the arrays go through arrayEquals rather than
        // ==.
        lEquals = lEquals && this.arrayEquals(this.grantedAccounts, that.grantedAccounts);
        lEquals = lEquals && this.arrayEquals(this.authorizableEntitySets, that.authorizableEntitySets);
        return lEquals;
    }

    /**
     * Returns a hash code for this object.
     * @return The hash code for this object.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // arrayHashCode covers the same two arrays that equals compares, so equal objects keep
        // equal hashes.
        result = 37 * result + this.arrayHashCode(this.grantedAccounts);
        result = 37 * result + this.arrayHashCode(this.authorizableEntitySets);
        return result;
    }

    /**
     * Clones this object, including deep copies of the reference arrays.
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        try {
            final LicenseAuthorityVO clone = (LicenseAuthorityVO)super.clone();
            // super.clone() makes a shallow copy, so the grantedAccounts array and its elements are cloned separately.
            if (clone.grantedAccounts != null) {
                // The array clone copies only the slots; the loop then gives each non-null element
                // its own clone. Null slots stay null, and an empty array yields an empty copy.
                clone.grantedAccounts = clone.grantedAccounts.clone();
                for (int i = 0; i < clone.grantedAccounts.length; i++) {
                    if (clone.grantedAccounts[i] != null) {
                        clone.grantedAccounts[i] = (DirectoryEntityReference)clone.grantedAccounts[i].clone();
                    }
                }
            }
            // Same for the authorizableEntitySets array and its elements.
            if (clone.authorizableEntitySets != null) {
                // Same rule: new array, each non-null element cloned, null slots kept.
                clone.authorizableEntitySets = clone.authorizableEntitySets.clone();
                for (int i = 0; i < clone.authorizableEntitySets.length; i++) {
                    if (clone.authorizableEntitySets[i] != null) {
                        clone.authorizableEntitySets[i] = (DirectoryEntityReference)clone.authorizableEntitySets[i].clone();
                    }
                }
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
        // Never returns normally; T is inferred as RuntimeException at the call site, and the
        // return type lets callers write throw sneakyThrow(...).
        throw (T)thrown;
    }
}
