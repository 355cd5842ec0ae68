/*
 * Holds a license as a serializable value object: three arrays of entity references, an issue
 * time, a session limit with a precedence flag, and a code, on top of the inherited name,
 * description, attributes, linked entity and identity fields. Constructors fill the fields either
 * from explicit arguments or from any License, and setters replace values in place. equals and
 * hashCode first defer to the superclass and then fold in exactly the fields declared here, so the
 * two stay consistent. clone builds on the superclass copy and then gives the copy its own arrays
 * and its own clones of each non-null reference.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.License;

import java.io.Serializable;
import java.util.Arrays;

public abstract class LicenseVO
        extends DirectoryObjectVO
        implements Serializable, Cloneable, License {
    /**
     * Serial version id for this class.
     **/
    @SuppressWarnings("hiding")
    private static final long serialVersionUID = 233615427L;

    /**
     * Like licenseAuthorities and applications, this array may be null; toString then prints null
     * and clone leaves it null instead of copying it.
     */
    protected DirectoryEntityReference rules[];

    protected DirectoryEntityReference licenseAuthorities[];

    protected long issueTime;

    protected boolean newSessionTakesPrecedence;

    /**
     * Defaults to 0 with the no-argument constructor; no range check is made anywhere in this
     * class.
     */
    protected int maxSessions;

    protected DirectoryEntityReference applications[];

    protected String code;

    public LicenseVO() {
        super();
    }


    /**
     * Fills every declared and inherited value field from the arguments and keeps the given arrays
     * by reference, so later changes to those arrays show through this object; uniqueId and
     * version are not set here and keep whatever the superclass constructor leaves.
     */
    public LicenseVO(DirectoryEntityReference rules[], DirectoryEntityReference licenseAuthorities[], long issueTime, boolean newSessionTakesPrecedence, int maxSessions, DirectoryEntityReference applications[], String code, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) {
        super();
        this.rules = rules;
        this.licenseAuthorities = licenseAuthorities;
        this.issueTime = issueTime;
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
        this.maxSessions = maxSessions;
        this.applications = applications;
        this.code = code;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies the full License state, uniqueId and version included, through its getters; arrays
     * are stored as returned, with no element copying here. A null otherValue throws
     * NullPointerException at the first getter call.
     */
    public LicenseVO(License otherValue) {
        super();
        this.rules = otherValue.getRules();
        this.licenseAuthorities = otherValue.getLicenseAuthorities();
        this.issueTime = otherValue.getIssueTime();
        this.newSessionTakesPrecedence = otherValue.isNewSessionTakesPrecedence();
        this.maxSessions = otherValue.getMaxSessions();
        this.applications = otherValue.getApplications();
        this.code = otherValue.getCode();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public DirectoryEntityReference[] getRules() {
        return this.rules;
    }

    public void setRules(DirectoryEntityReference rules[]) {
        this.rules = rules;
    }

    public DirectoryEntityReference[] getLicenseAuthorities() {
        return this.licenseAuthorities;
    }

    public void setLicenseAuthorities(DirectoryEntityReference licenseAuthorities[]) {
        this.licenseAuthorities = licenseAuthorities;
    }

    public long getIssueTime() {
        return this.issueTime;
    }

    public void setIssueTime(long issueTime) {
        this.issueTime = issueTime;
    }

    public boolean isNewSessionTakesPrecedence() {
        return this.newSessionTakesPrecedence;
    }

    public void setNewSessionTakesPrecedence(boolean newSessionTakesPrecedence) {
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
    }

    public int getMaxSessions() {
        return this.maxSessions;
    }

    public void setMaxSessions(int maxSessions) {
        this.maxSessions = maxSessions;
    }

    public DirectoryEntityReference[] getApplications() {
        return this.applications;
    }

    public void setApplications(DirectoryEntityReference applications[]) {
        this.applications = applications;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }


    /**
     * Create a string representation.
     * This is useful for debugging purposes.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.LicenseVO{");
        str.append("rules='");
        // A null array prints as null; otherwise Arrays.asList wraps it so its elements print as a
        // bracketed list such as [a, b] rather than an array identity string.
        str.append(this.rules == null ? null : Arrays.asList(this.rules));
        str.append("', ");
        str.append("licenseAuthorities='");
        str.append(this.licenseAuthorities == null ? null : Arrays.asList(this.licenseAuthorities));
        str.append("', ");
        str.append("issueTime='");
        str.append(this.issueTime);
        str.append("', ");
        str.append("newSessionTakesPrecedence='");
        str.append(this.newSessionTakesPrecedence);
        str.append("', ");
        str.append("maxSessions='");
        str.append(this.maxSessions);
        str.append("', ");
        str.append("applications='");
        str.append(this.applications == null ? null : Arrays.asList(this.applications));
        str.append("', ");
        str.append("code='");
        str.append(this.code);
        str.append("', ");
        str.append("name='");
        str.append(this.name);
        str.append("', ");
        str.append("validFields='");
        str.append(this.validFields == null ? null : Arrays.asList(this.validFields));
        str.append("', ");
        str.append("description='");
        str.append(this.description);
        str.append("', ");
        str.append("attributes='");
        str.append(this.attributes == null ? null : Arrays.asList(this.attributes));
        str.append("', ");
        str.append("linkedEntity='");
        str.append(this.linkedEntity);
        str.append("', ");
        str.append("uniqueId='");
        str.append(this.uniqueId);
        str.append("', ");
        str.append("version='");
        str.append(this.version);
        str.append("', ");
        // drop the trailing ", "
        int strLength = str.length();
        // Every field ends with "', ", so cutting two characters keeps the closing quote, and the
        // result ends like version='3'}.
        str.delete(strLength - 2, strLength);
        str.append('}');
        return (str.toString());
    }


    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param other the reference object with which to compare.
     * @return <code>true</code> if this object is the same as the obj
     * argument; <code>false</code> otherwise.
     */
    public boolean equals(Object other) {
        // Accepts an instance of any LicenseVO subclass; anything else, null included, is unequal.
        if (other instanceof LicenseVO) {
            LicenseVO that = (LicenseVO) other;

            // Superclass state is checked first, and a mismatch there returns before any field of
            // this class is compared.
            if (!super.equals(that)) {
                return false;
            }

            // Each && short-circuits, so after the first mismatch the remaining comparisons are
            // skipped.
            boolean lEquals = true;
            lEquals = lEquals && arrayEquals(this.rules, that.rules);
            lEquals = lEquals && arrayEquals(this.licenseAuthorities, that.licenseAuthorities);
            lEquals = lEquals && this.issueTime == that.issueTime;
            lEquals = lEquals && this.newSessionTakesPrecedence == that.newSessionTakesPrecedence;
            lEquals = lEquals && this.maxSessions == that.maxSessions;
            lEquals = lEquals && arrayEquals(this.applications, that.applications);
            // Two null codes count as equal; a null code never equals a non-null one.
            if (this.code == null) {
                lEquals = lEquals && that.code == null;
            } else {
                lEquals = lEquals && this.code.equals(that.code);
            }

            return lEquals;
        }
        return false;
    }


    /**
     * Returns a hash code value for the object. This method is
     * supported for the benefit of hashtables such as those provided by
     * <code>java.util.Hashtable</code>.
     *
     * @return a hash code value for this object, based on the values
     * held by the instance.
     * @see java.lang.Object#equals(java.lang.Object)
     * @see java.util.Hashtable
     */

    public int hashCode() {
        // Starts from the superclass hash and mixes in the same fields equals compares,
        // multiplying by 37 at each step, so equal objects give equal hashes as long as the
        // superclass keeps the same rule.
        int result = super.hashCode();
        result = 37 * result + arrayHashCode(rules);
        result = 37 * result + arrayHashCode(licenseAuthorities);
        // Folds the long into an int by XOR of its halves: for issueTime 0x100000002 the high half
        // 1 and the low half 2 give 3.
        result = 37 * result + (int) (this.issueTime ^ (this.issueTime >>> 32));
        // Adds 0 when the flag is true and 1 when it is false; any mapping works as long as the
        // two values differ.
        result = 37 * result + (this.newSessionTakesPrecedence ? 0 : 1);
        result = 37 * result + this.maxSessions;
        result = 37 * result + arrayHashCode(applications);
        result = 37 * result + (this.code != null ? this.code.hashCode() : 0);
        return result;
    }


    /**
     * Returns a copy whose three reference arrays are new arrays holding cloned elements, so
     * setting or changing an element in the clone leaves the original's arrays untouched.
     */
    public Object clone() {
        try {
            // The superclass copy comes first and still shares these arrays with the original; the
            // steps below replace each one.
            LicenseVO clone = (LicenseVO) super.clone();
            if (clone.rules != null) {
                // Array clone copies only the slots, so each non-null element is then cloned as
                // well; null slots stay null.
                clone.rules = clone.rules.clone();
                for (int i = 0; i < clone.rules.length; i++)
                    if (clone.rules[i] != null)
                        clone.rules[i] = (DirectoryEntityReference) clone.rules[i].clone();
            }
            if (clone.licenseAuthorities != null) {
                clone.licenseAuthorities = clone.licenseAuthorities.clone();
                for (int i = 0; i < clone.licenseAuthorities.length; i++)
                    if (clone.licenseAuthorities[i] != null)
                        clone.licenseAuthorities[i] = (DirectoryEntityReference) clone.licenseAuthorities[i].clone();
            }
            if (clone.applications != null) {
                clone.applications = clone.applications.clone();
                for (int i = 0; i < clone.applications.length; i++)
                    if (clone.applications[i] != null)
                        clone.applications[i] = (DirectoryEntityReference) clone.applications[i].clone();
            }
            return clone;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unwrapped, so callers see the original
            // exception type.
            throw sneakyThrow(thrown);
        }
    }


    /**
     * Rethrows the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed and
        // the unchecked cast lets the original throwable propagate; the declared return type only
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
