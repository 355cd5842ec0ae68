/*
 * Keeps a realm's names as a mutable, serializable value implementing RealmContextNames: the realm
 * name, the organization context name, its FQ form, the default settings context name and its FQ
 * form. Every name is stored exactly as supplied, through the five-argument constructor, the copy
 * constructor or a setter. Nothing here derives one name from another, so the plain and FQ pairs
 * stay consistent only if callers set both. equals, hashCode and toString all walk the same five
 * fields in the same order, after consulting ValueObject.
 */
package com.sytatix.userxs.directory.naming.value;

import com.sytatix.userxs.common.objects.value.ValueObject;
import com.sytatix.userxs.directory.naming.interfaces.RealmContextNames;

import java.io.Serializable;

public class RealmContextNamesVO extends ValueObject implements Serializable, Cloneable, RealmContextNames {
    private static final long serialVersionUID = 1217757404L;

    protected String realmName;
    protected String organizationContextName;
    /**
     * Setting organizationContextName does not touch this field; each FQ field is held and updated
     * independently of its plain counterpart.
     */
    protected String FQOrganizationContextName;
    protected String defaultSettingsContextName;
    protected String FQDefaultSettingsContextName;

    public RealmContextNamesVO() {
    }

    /**
     * Arguments go in the same order as the fields: realm, organization, FQ organization, default
     * settings, FQ default settings. All five are Strings, so swapping two compiles without error
     * and silently stores the wrong names.
     */
    public RealmContextNamesVO(String realmName, String organizationContextName, String FQOrganizationContextName, String defaultSettingsContextName, String FQDefaultSettingsContextName) {
        this.realmName = realmName;
        this.organizationContextName = organizationContextName;
        this.FQOrganizationContextName = FQOrganizationContextName;
        this.defaultSettingsContextName = defaultSettingsContextName;
        this.FQDefaultSettingsContextName = FQDefaultSettingsContextName;
    }

    /**
     * Copies all five names through the RealmContextNames getters, converting any implementation
     * into this value class. A null otherValue fails with NullPointerException.
     */
    public RealmContextNamesVO(RealmContextNames otherValue) {
        this.realmName = otherValue.getRealmName();
        this.organizationContextName = otherValue.getOrganizationContextName();
        this.FQOrganizationContextName = otherValue.getFQOrganizationContextName();
        this.defaultSettingsContextName = otherValue.getDefaultSettingsContextName();
        this.FQDefaultSettingsContextName = otherValue.getFQDefaultSettingsContextName();
    }

    @Override
    public String getRealmName() {
        return this.realmName;
    }

    public void setRealmName(String realmName) {
        this.realmName = realmName;
    }

    @Override
    public String getOrganizationContextName() {
        return this.organizationContextName;
    }

    public void setOrganizationContextName(String organizationContextName) {
        this.organizationContextName = organizationContextName;
    }

    @Override
    public String getFQOrganizationContextName() {
        return this.FQOrganizationContextName;
    }

    public void setFQOrganizationContextName(String FQOrganizationContextName) {
        this.FQOrganizationContextName = FQOrganizationContextName;
    }

    @Override
    public String getDefaultSettingsContextName() {
        return this.defaultSettingsContextName;
    }

    public void setDefaultSettingsContextName(String defaultSettingsContextName) {
        this.defaultSettingsContextName = defaultSettingsContextName;
    }

    @Override
    public String getFQDefaultSettingsContextName() {
        return this.FQDefaultSettingsContextName;
    }

    public void setFQDefaultSettingsContextName(String FQDefaultSettingsContextName) {
        this.FQDefaultSettingsContextName = FQDefaultSettingsContextName;
    }

    @Override
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.naming.value.RealmContextNamesVO{");
        str.append("realmName='");
        str.append(realmName);
        str.append("', ");
        str.append("organizationContextName='");
        str.append(organizationContextName);
        str.append("', ");
        str.append("FQOrganizationContextName='");
        str.append(FQOrganizationContextName);
        str.append("', ");
        str.append("defaultSettingsContextName='");
        str.append(defaultSettingsContextName);
        str.append("', ");
        str.append("FQDefaultSettingsContextName='");
        str.append(FQDefaultSettingsContextName);
        str.append("', ");
        // Every field was appended with a trailing "', " pair. Removing the last two characters
        // leaves the final value closed by its quote before the brace, giving
        // ...FQDefaultSettingsContextName='x'} when that field is "x".
        int strLength = str.length();
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Subclass instances also pass the instanceof test. ValueObject's equals is checked first;
        // then each of the five fields must be null on both sides or equal as Strings. Any
        // mismatch leaves lEquals false for the rest of the chain.
        if (other instanceof RealmContextNamesVO) {
            RealmContextNamesVO that = (RealmContextNamesVO) other;
            if (!super.equals(that)) {
                return false;
            }

            boolean lEquals = true;
            if (this.realmName == null) {
                lEquals = lEquals && that.realmName == null;
            } else {
                lEquals = lEquals && this.realmName.equals(that.realmName);
            }
            if (this.organizationContextName == null) {
                lEquals = lEquals && that.organizationContextName == null;
            } else {
                lEquals = lEquals && this.organizationContextName.equals(that.organizationContextName);
            }
            if (this.FQOrganizationContextName == null) {
                lEquals = lEquals && that.FQOrganizationContextName == null;
            } else {
                lEquals = lEquals && this.FQOrganizationContextName.equals(that.FQOrganizationContextName);
            }
            if (this.defaultSettingsContextName == null) {
                lEquals = lEquals && that.defaultSettingsContextName == null;
            } else {
                lEquals = lEquals && this.defaultSettingsContextName.equals(that.defaultSettingsContextName);
            }
            if (this.FQDefaultSettingsContextName == null) {
                lEquals = lEquals && that.FQDefaultSettingsContextName == null;
            } else {
                lEquals = lEquals && this.FQDefaultSettingsContextName.equals(that.FQDefaultSettingsContextName);
            }
            return lEquals;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 37 and adds one field's hash, using 0 for
        // null. If ValueObject contributed 0 and only realmName were set, the result would be
        // realmName.hashCode() * 37^4, that is 1874161 times the string hash, wrapping on int
        // overflow.
        int result = super.hashCode();
        result = 37 * result + (this.realmName != null ? this.realmName.hashCode() : 0);
        result = 37 * result + (this.organizationContextName != null ? this.organizationContextName.hashCode() : 0);
        result = 37 * result + (this.FQOrganizationContextName != null ? this.FQOrganizationContextName.hashCode() : 0);
        result = 37 * result + (this.defaultSettingsContextName != null ? this.defaultSettingsContextName.hashCode() : 0);
        result = 37 * result + (this.FQDefaultSettingsContextName != null ? this.FQDefaultSettingsContextName.hashCode() : 0);
        return result;
    }

    @Override
    public Object clone() {
        // All five fields are Strings, which cannot change, so nothing beyond the ValueObject
        // clone is copied here.
        RealmContextNamesVO clone = (RealmContextNamesVO) super.clone();
        return clone;
    }
}
