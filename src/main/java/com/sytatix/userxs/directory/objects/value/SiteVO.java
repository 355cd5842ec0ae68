/*
 * Describes a site as an account group extended with postal location data and a time zone, all
 * held as plain strings. It inherits member, license, rule, session, contact and password settings
 * from AccountGroupVO, and the name, field, attribute, link, id and version data from further up.
 * The type is marked deprecated. It is built by setters, by a value constructor taking every
 * inherited and local field, or by copying any Site through its getters. equals and hashCode defer
 * to AccountGroupVO for inherited state and then add the six location fields in the same order.
 */
package com.sytatix.userxs.directory.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Site;

import java.io.Serializable;
import java.util.Arrays;

@Deprecated
public class SiteVO extends AccountGroupVO implements Serializable, Cloneable, Site 
{

    private static final long serialVersionUID = -1420897531L;

    /**
     * The six location fields below are free-form strings with no format checks here; each may be
     * null and is compared with String.equals.
     */
    protected String address;
    protected String postalCode;
    protected String city;
    protected String country;
    protected String province;
    protected String timeZone;

    public SiteVO() 
    {
    }

    /**
     * Takes every field in one call except uniqueId and version, which keep the values set by the
     * superclass constructor. Array arguments such as members and assignedRules are stored as
     * passed, so later changes to those arrays show through this object.
     */
    public SiteVO(String address, String postalCode, String city, String country, String province, String timeZone, DirectoryEntityReference[] members, DirectoryEntityReference[] acceptedLicenses, DirectoryEntityReference[] rejectedLicenses, DirectoryEntityReference[] assignedRules, long ticketTimeout, String companyName, String contactName, String contactPhone, String contactEmail, int maxSessions, DirectoryEntityReference[] memberOfGroups, boolean newSessionTakesPrecedence, String code, int passwordExpirationDays, String name, String[] validFields, String description, PropertySet[] attributes, DirectoryEntityReference linkedEntity) 
    {
        this.address = address;
        this.postalCode = postalCode;
        this.city = city;
        this.country = country;
        this.province = province;
        this.timeZone = timeZone;
        this.members = members;
        this.acceptedLicenses = acceptedLicenses;
        this.rejectedLicenses = rejectedLicenses;
        this.assignedRules = assignedRules;
        this.ticketTimeout = ticketTimeout;
        this.companyName = companyName;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.contactEmail = contactEmail;
        this.maxSessions = maxSessions;
        this.memberOfGroups = memberOfGroups;
        this.newSessionTakesPrecedence = newSessionTakesPrecedence;
        this.code = code;
        this.passwordExpirationDays = passwordExpirationDays;
        this.name = name;
        this.validFields = validFields;
        this.description = description;
        this.attributes = attributes;
        this.linkedEntity = linkedEntity;
    }

    /**
     * Copies every field of the source, uniqueId and version included, by calling its getters;
     * newSessionTakesPrecedence is read through its is-prefixed getter. Arrays and references are
     * kept as the getters return them, and a null source throws NullPointerException.
     */
    public SiteVO(Site otherValue) 
    {
        this.address = otherValue.getAddress();
        this.postalCode = otherValue.getPostalCode();
        this.city = otherValue.getCity();
        this.country = otherValue.getCountry();
        this.province = otherValue.getProvince();
        this.timeZone = otherValue.getTimeZone();
        this.members = otherValue.getMembers();
        this.acceptedLicenses = otherValue.getAcceptedLicenses();
        this.rejectedLicenses = otherValue.getRejectedLicenses();
        this.assignedRules = otherValue.getAssignedRules();
        this.ticketTimeout = otherValue.getTicketTimeout();
        this.companyName = otherValue.getCompanyName();
        this.contactName = otherValue.getContactName();
        this.contactPhone = otherValue.getContactPhone();
        this.contactEmail = otherValue.getContactEmail();
        this.maxSessions = otherValue.getMaxSessions();
        this.memberOfGroups = otherValue.getMemberOfGroups();
        this.newSessionTakesPrecedence = otherValue.isNewSessionTakesPrecedence();
        this.code = otherValue.getCode();
        this.passwordExpirationDays = otherValue.getPasswordExpirationDays();
        this.name = otherValue.getName();
        this.validFields = otherValue.getValidFields();
        this.description = otherValue.getDescription();
        this.attributes = otherValue.getAttributes();
        this.linkedEntity = otherValue.getLinkedEntity();
        this.uniqueId = otherValue.getUniqueId();
        this.version = otherValue.getVersion();
    }

    public String getAddress() 
    {
        return this.address;
    }

    public void setAddress(String address) 
    {
        this.address = address;
    }

    public String getPostalCode() 
    {
        return this.postalCode;
    }

    public void setPostalCode(String postalCode) 
    {
        this.postalCode = postalCode;
    }

    public String getCity() 
    {
        return this.city;
    }

    public void setCity(String city) 
    {
        this.city = city;
    }

    public String getCountry() 
    {
        return this.country;
    }

    public void setCountry(String country) 
    {
        this.country = country;
    }

    public String getProvince() 
    {
        return this.province;
    }

    public void setProvince(String province) 
    {
        this.province = province;
    }

    public String getTimeZone() 
    {
        return this.timeZone;
    }

    public void setTimeZone(String timeZone) 
    {
        this.timeZone = timeZone;
    }

    /**
     * Prints the local location fields first, then the inherited group and object fields, each as
     * name='value' followed by ", ". Arrays are turned into lists so their elements appear, null
     * arrays print as null, and primitives such as ticketTimeout and maxSessions print their
     * numeric value.
     */
    public String toString() 
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.objects.value.SiteVO{");
        str.append("address='");
        str.append(this.address);
        str.append("', ");
        str.append("postalCode='");
        str.append(this.postalCode);
        str.append("', ");
        str.append("city='");
        str.append(this.city);
        str.append("', ");
        str.append("country='");
        str.append(this.country);
        str.append("', ");
        str.append("province='");
        str.append(this.province);
        str.append("', ");
        str.append("timeZone='");
        str.append(this.timeZone);
        str.append("', ");
        str.append("members='");
        str.append(this.members == null ? null : Arrays.asList(this.members));
        str.append("', ");
        str.append("acceptedLicenses='");
        str.append(this.acceptedLicenses == null ? null : Arrays.asList(this.acceptedLicenses));
        str.append("', ");
        str.append("rejectedLicenses='");
        str.append(this.rejectedLicenses == null ? null : Arrays.asList(this.rejectedLicenses));
        str.append("', ");
        str.append("assignedRules='");
        str.append(this.assignedRules == null ? null : Arrays.asList(this.assignedRules));
        str.append("', ");
        str.append("ticketTimeout='");
        str.append(this.ticketTimeout);
        str.append("', ");
        str.append("companyName='");
        str.append(this.companyName);
        str.append("', ");
        str.append("contactName='");
        str.append(this.contactName);
        str.append("', ");
        str.append("contactPhone='");
        str.append(this.contactPhone);
        str.append("', ");
        str.append("contactEmail='");
        str.append(this.contactEmail);
        str.append("', ");
        str.append("maxSessions='");
        str.append(this.maxSessions);
        str.append("', ");
        str.append("memberOfGroups='");
        str.append(this.memberOfGroups == null ? null : Arrays.asList(this.memberOfGroups));
        str.append("', ");
        str.append("newSessionTakesPrecedence='");
        str.append(this.newSessionTakesPrecedence);
        str.append("', ");
        str.append("code='");
        str.append(this.code);
        str.append("', ");
        str.append("passwordExpirationDays='");
        str.append(this.passwordExpirationDays);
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
        // Drops the final "', " separator so the output ends with ...version='value'} instead of a
        // dangling comma.
        int strLength = str.length();
        str.delete(strLength-2, strLength);
        str.append('}');
        return str.toString();
    }

    public boolean equals(Object other) 
    {
        // instanceof also admits subclasses and rejects null, so a null argument returns false
        // without reaching super.equals.
        if (other instanceof SiteVO)
        {
            SiteVO that = (SiteVO) other;
            // AccountGroupVO decides on the inherited fields; the location fields are compared
            // only if it reports equality.
            if (!super.equals(that))
            {
                return false;
            }
            boolean lEquals = true;
            // Each location field is compared null-safely: both null matches, one null does not,
            // and otherwise a case-sensitive String.equals decides.
            if (this.address == null)
            {
                lEquals = lEquals && (that.address == null);
            }
            else
            {
                lEquals = lEquals && this.address.equals(that.address);
            }

            if (this.postalCode == null)
            {
                lEquals = lEquals && (that.postalCode == null);
            }
            else
            {
                lEquals = lEquals && this.postalCode.equals(that.postalCode);
            }

            if (this.city == null)
            {
                lEquals = lEquals && (that.city == null);
            }
            else
            {
                lEquals = lEquals && this.city.equals(that.city);
            }

            if (this.country == null)
            {
                lEquals = lEquals && (that.country == null);
            }
            else
            {
                lEquals = lEquals && this.country.equals(that.country);
            }

            if (this.province == null)
            {
                lEquals = lEquals && (that.province == null);
            }
            else
            {
                lEquals = lEquals && this.province.equals(that.province);
            }

            if (this.timeZone == null)
            {
                lEquals = lEquals && (that.timeZone == null);
            }
            else
            {
                lEquals = lEquals && this.timeZone.equals(that.timeZone);
            }

            // Once lEquals turns false, the && skips the remaining String.equals calls, so the
            // result is true only if all six fields matched.
            return lEquals;
        }
        return false;
    }

    public int hashCode() 
    {
        // Folds each location field into the superclass hash with multiplier 37, in the same order
        // as equals, counting null as 0. For example, with a super hash of 1 and all six fields
        // null the exact value would be 37^6 = 2565726409, which does not fit in an int and wraps
        // to -1729240887 under Java int arithmetic.
        int result = super.hashCode();
        result = 37*result + ((this.address != null) ? this.address.hashCode() : 0);
        result = 37*result + ((this.postalCode != null) ? this.postalCode.hashCode() : 0);
        result = 37*result + ((this.city != null) ? this.city.hashCode() : 0);
        result = 37*result + ((this.country != null) ? this.country.hashCode() : 0);
        result = 37*result + ((this.province != null) ? this.province.hashCode() : 0);
        result = 37*result + ((this.timeZone != null) ? this.timeZone.hashCode() : 0);
        return result;
    }

    public Object clone()
    {
        // Only the superclass clone is used; the location fields are immutable Strings, and the
        // setters replace rather than change them, so a change made through one object's setters
        // does not show in the other.
        SiteVO clone = (SiteVO) super.clone();
            return clone;
    }
}
