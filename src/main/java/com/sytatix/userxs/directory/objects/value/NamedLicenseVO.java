/*
 * Extends the license value object with one more reference, holder, and otherwise reuses
 * LicenseVO's fields and behaviour. Both value constructors assign every inherited field
 * themselves after the no-argument super constructor runs, so a field added to LicenseVO stays at
 * its default here unless it is assigned here as well. equals and hashCode run the LicenseVO
 * versions first and then account for holder through the holder's own equals and hashCode, while
 * clone relies wholly on LicenseVO.clone.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.NamedLicense;

import java.io.Serializable;
import java.util.Arrays;

public class NamedLicenseVO
        extends LicenseVO
        implements Serializable, Cloneable, NamedLicense {
    /**
     * Serial version id for this class.
     **/
    @SuppressWarnings("hiding")
    private static final long serialVersionUID = -1595420666L;

    /**
     * The one field this subclass adds; it may be null, which equals matches only against another
     * null holder and hashCode counts as 0.
     */
    protected DirectoryEntityReference holder;

    public NamedLicenseVO() {
        super();
    }


    /**
     * Same as the LicenseVO full constructor with holder first; it does not delegate to that
     * constructor, so each assignment is repeated here, and uniqueId and version are left as the
     * superclass constructor sets them.
     */
    public NamedLicenseVO(DirectoryEntityReference holder, DirectoryEntityReference rules[], DirectoryEntityReference licenseAuthorities[], long issueTime, boolean newSessionTakesPrecedence, int maxSessions, DirectoryEntityReference applications[], String code, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) {
        super();
        this.holder = holder;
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
     * Takes a NamedLicense rather than a License because only that type offers getHolder; uniqueId
     * and version are copied along with the rest.
     */
    public NamedLicenseVO(NamedLicense otherValue) {
        super();
        this.holder = otherValue.getHolder();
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

    public DirectoryEntityReference getHolder() {
        return this.holder;
    }

    public void setHolder(DirectoryEntityReference holder) {
        this.holder = holder;
    }


    /**
     * Create a string representation.
     * This is useful for debugging purposes.
     */
    public String toString() {
        // Same layout as LicenseVO.toString with holder printed first; it builds the whole string
        // itself instead of calling super.toString, so the prefix names this class.
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.NamedLicenseVO{");
        str.append("holder='");
        str.append(this.holder);
        str.append("', ");
        str.append("rules='");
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
        // Requires the other object to be a NamedLicenseVO, so an instance of another LicenseVO
        // subclass is never equal here.
        if (other instanceof NamedLicenseVO) {
            NamedLicenseVO that = (NamedLicenseVO) other;

            // Delegates every license field to LicenseVO.equals, which in turn checks the
            // superclass state; only holder remains to compare.
            if (!super.equals(that)) {
                return false;
            }

            boolean lEquals = true;
            // A null holder equals only a null holder; otherwise the holder's own equals decides.
            if (this.holder == null) {
                lEquals = lEquals && that.holder == null;
            } else {
                lEquals = lEquals && this.holder.equals(that.holder);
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
        // Chains on LicenseVO.hashCode with the same multiplier of 37, adding 0 for a null holder,
        // which keeps the hash in step with equals.
        int result = super.hashCode();
        result = 37 * result + (this.holder != null ? this.holder.hashCode() : 0);
        return result;
    }


    /**
     * LicenseVO.clone already copies the three reference arrays and their elements, so the cast
     * result is returned as is; no try block is needed because that method declares no checked
     * exception.
     */
    public Object clone() {
        NamedLicenseVO clone = (NamedLicenseVO) super.clone();
        return clone;
    }
}
