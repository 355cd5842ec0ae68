/*
 * Serializable, cloneable value object for a concurrent license that adds the license holders, a
 * per-account session cap and a per-account flag to what LicenseVO holds. Instances are filled
 * field by field, copied from another ConcurrentLicense through its getters, or changed through
 * setters, and none of these paths copies arrays, so the caller and the object share them. equals
 * and hashCode defer to the superclass first and then fold in the three local fields. clone
 * returns a copy whose holders array, and each holder in it, is cloned rather than shared.
 */
package com.sytatix.userxs.directory.objects.value;

import java.io.Serializable;

public class ConcurrentLicenseVO extends LicenseVO
        implements Serializable, Cloneable, com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense {
    /**
     * Serial version UID for <code>ConcurrentLicenseVO</code> class.
     */
    private static final long serialVersionUID = 616243084L;

    /** The value object attribute mapped to the {@link #holders} attribute. */
    protected com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] holders;
    /** The value object attribute mapped to the {@link #maxSessionsPerAccount} attribute. */
    protected int maxSessionsPerAccount;
    /** The value object attribute mapped to the {@link #newSessionTakesPrecedencePerAccount} attribute. */
    protected boolean newSessionTakesPrecedencePerAccount;

    /**
     * Constructs a <code>ConcurrentLicenseVO</code>.
     */
    public ConcurrentLicenseVO() {

    }

    /**
     * Constructs a instance of <code>ConcurrentLicenseVO</code> from values of the passed attributes.
     *
     * @param holders
     * @param maxSessionsPerAccount
     * @param newSessionTakesPrecedencePerAccount
     * @param rules
     * @param licenseAuthorities
     * @param issueTime
     * @param newSessionTakesPrecedence
     * @param maxSessions
     * @param applications
     * @param code
     * @param name
     * @param validFields
     * @param description
     * @param attributes
     * @param linkedEntity
     */
    public ConcurrentLicenseVO(
            com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] holders, int maxSessionsPerAccount, boolean newSessionTakesPrecedencePerAccount, com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] rules, com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] licenseAuthorities, long issueTime, boolean newSessionTakesPrecedence, int maxSessions, com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] applications, String code, String name, String[] validFields, String description, com.sytatix.userxs.common.objects.interfaces.PropertySet[] attributes,
            com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference linkedEntity

    ) {
        // Each field, inherited ones included, is assigned directly after the implicit no-argument
        // super constructor runs. uniqueId and version are not parameters, so they stay as the
        // superclass constructors leave them. Arrays such as holders and rules are stored as
        // given, so later changes the caller makes to them show through this object.
        this.holders = holders;
        this.maxSessionsPerAccount = maxSessionsPerAccount;
        this.newSessionTakesPrecedencePerAccount = newSessionTakesPrecedencePerAccount;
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
     * Constructs a new instance of <code>ConcurrentLicenseVO</code> from a <code>com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense</code>.
     *
     * @param otherValue the bean from which to copy the values.
     */
    public ConcurrentLicenseVO(com.sytatix.userxs.directory.objects.interfaces.ConcurrentLicense otherValue) {
        // Unlike the field-by-field constructor, this one also copies uniqueId and version, so the
        // copy keeps otherValue's identity. Arrays are kept exactly as the getters return them. A
        // null otherValue throws NullPointerException at the first getter.
        this.holders = otherValue.getHolders();
        this.maxSessionsPerAccount = otherValue.getMaxSessionsPerAccount();
        this.newSessionTakesPrecedencePerAccount = otherValue.isNewSessionTakesPrecedencePerAccount();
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

    /**
      * The <code>com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference</code> instances that hold this license.
      */
    public com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] getHolders(){
        // Returns the stored array itself, so writing into it changes this object.
        return holders;
    }

    /**
      * The <code>com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference</code> instances that hold this license.
      */
    public void setHolders(com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference[] holders){
        // The caller's array is kept by reference, and null is accepted; toString prints a null
        // array as null.
        this.holders = holders;
    }

    /**
      * The maximum number of concurrent sessions allowed for this license, per holder account.
      */
    public int getMaxSessionsPerAccount(){
        return maxSessionsPerAccount;
    }

    /**
      * The maximum number of concurrent sessions allowed for this license, per holder account.
      */
    public void setMaxSessionsPerAccount(int maxSessionsPerAccount){
        // No range check is made, so zero or a negative count is stored as given.
        this.maxSessionsPerAccount = maxSessionsPerAccount;
    }

    /**
      * if true, makes <code>newSessionTakesPrecedence</code> on a per-account basis.
      */
    public boolean isNewSessionTakesPrecedencePerAccount(){
        return newSessionTakesPrecedencePerAccount;
    }

    /**
      * if true, makes <code>newSessionTakesPrecedence</code> on a per-account basis.
      */
    public void setNewSessionTakesPrecedencePerAccount(boolean newSessionTakesPrecedencePerAccount){
        this.newSessionTakesPrecedencePerAccount = newSessionTakesPrecedencePerAccount;
    }

    /**
     * Outputs a String representation of this value object.
     */
    @Override
    public String toString()
    {
        // Builds ConcurrentLicenseVO{field='value', ...} over the local and inherited fields.
        // Arrays are wrapped with Arrays.asList so their elements print instead of the array
        // identity.
        StringBuffer sb = new StringBuffer("com.sytatix.userxs.directory.objects.value.ConcurrentLicenseVO");
        sb.append('{');
        sb.append("holders='");
        sb.append(holders == null ? null : java.util.Arrays.asList(holders));
        sb.append("', ");
        sb.append("maxSessionsPerAccount='");
        sb.append(this.maxSessionsPerAccount);
        sb.append("', ");
        sb.append("newSessionTakesPrecedencePerAccount='");
        sb.append(this.newSessionTakesPrecedencePerAccount);
        sb.append("', ");
        sb.append("rules='");
        sb.append(rules == null ? null : java.util.Arrays.asList(rules));
        sb.append("', ");
        sb.append("licenseAuthorities='");
        sb.append(licenseAuthorities == null ? null : java.util.Arrays.asList(licenseAuthorities));
        sb.append("', ");
        sb.append("issueTime='");
        sb.append(this.issueTime);
        sb.append("', ");
        sb.append("newSessionTakesPrecedence='");
        sb.append(this.newSessionTakesPrecedence);
        sb.append("', ");
        sb.append("maxSessions='");
        sb.append(this.maxSessions);
        sb.append("', ");
        sb.append("applications='");
        sb.append(applications == null ? null : java.util.Arrays.asList(applications));
        sb.append("', ");
        sb.append("code='");
        sb.append(this.code);
        sb.append("', ");
        sb.append("name='");
        sb.append(this.name);
        sb.append("', ");
        sb.append("validFields='");
        sb.append(validFields == null ? null : java.util.Arrays.asList(validFields));
        sb.append("', ");
        sb.append("description='");
        sb.append(this.description);
        sb.append("', ");
        sb.append("attributes='");
        sb.append(attributes == null ? null : java.util.Arrays.asList(attributes));
        sb.append("', ");
        sb.append("linkedEntity='");
        sb.append(this.linkedEntity);
        sb.append("', ");
        sb.append("uniqueId='");
        sb.append(this.uniqueId);
        sb.append("', ");
        sb.append("version='");
        sb.append(this.version);
        sb.append("', ");
        // Remove the last 2 extra characters from the string buffer.
        final int strLength = sb.length();
        // Every field is followed by a quote, a comma and a space, so the last two characters are
        // the comma and the space. Deleting them keeps the closing quote, and for version 3 the
        // text ends version='3' before the brace is added.
        sb.delete(strLength - 2, strLength);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Only a ConcurrentLicenseVO, or a subclass instance, passes the instanceof test, and a null
     * argument gives false. The superclass equals must agree before holders is compared with
     * arrayEquals and the two per-account values are compared; each && skips the remaining checks
     * once one fails.
     */
    @Override
    public boolean equals(Object other) {
        if (other instanceof ConcurrentLicenseVO) {
            boolean lEquals = true;
            final ConcurrentLicenseVO that = (ConcurrentLicenseVO) other;

            if (!super.equals(that)) {
                return false;
            }

            lEquals = lEquals && arrayEquals(this.holders, that.holders);
            lEquals = lEquals && this.maxSessionsPerAccount == that.maxSessionsPerAccount;
            lEquals = lEquals && this.newSessionTakesPrecedencePerAccount == that.newSessionTakesPrecedencePerAccount;

            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * Hashes the same three fields that equals compares, on top of the superclass hash. int
     * overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 37 * result +arrayHashCode(this.holders);
        result = 37 * result + this.maxSessionsPerAccount;
        // true adds 0 and false adds 1. With superclass hash h, holders hash a, cap 5 and flag
        // true, the result is ((37h + a) * 37 + 5) * 37.
        result = 37 * result + (this.newSessionTakesPrecedencePerAccount ? 0 : 1);

        return result;
    }

    /**
     * Overrides clone to provide deep cloning of array fields.
     */
    @Override
    public Object clone() {
        // The superclass clone leaves holders pointing at the original array. The code below swaps
        // in a copied array of cloned elements, so changing a holder in the clone leaves the
        // original untouched. Null entries stay null.
        try {
            ConcurrentLicenseVO clone = ((ConcurrentLicenseVO) super.clone());
            if (clone.holders != null) {
                clone.holders = clone.holders.clone();
                for (int i0=0; i0<clone.holders.length; i0++) {
                    if (clone.holders[i0] != null) {
                        clone.holders[i0] = (com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference) clone.holders[i0].clone();
                    }
                }
            }
            return clone;
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged. The throw keyword only tells the
            // compiler the method cannot fall through, since sneakyThrow never returns.
            throw sneakyThrow(t);
        }
    }

    /**
     * The compiler infers T as RuntimeException at the call site, so a checked Throwable can leave
     * clone without a throws clause. The cast to T is unchecked at run time, so the original
     * throwable is what gets thrown.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
