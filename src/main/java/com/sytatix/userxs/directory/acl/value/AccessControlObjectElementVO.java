/*
 * Holds the object-level access-control entry: a name and version from the parent classes plus
 * four AccessControlState objects for delete, read, administrate and write. Each state has a plain
 * getter and setter that store the reference as given. equals and hashCode extend the superclass
 * results with all four states in one fixed order, and toString lists the states before name and
 * version. clone adds no copying of its own. The interface's NAME constant is never applied here;
 * the name is whatever a constructor or setName supplies, and it stays null after the default
 * constructor.
 */
package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;

import java.io.Serializable;

public class AccessControlObjectElementVO
        extends AccessControlElementVO
        implements Serializable, Cloneable, AccessControlObjectElement {

    /** The serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = 474351724L;

    /**
     * Any of the four states may be null: equals matches null only with null, hashCode counts it
     * as 0, and toString prints null.
     */
    protected AccessControlState allowDelete;
    protected AccessControlState allowRead;
    protected AccessControlState allowAdministrate;
    protected AccessControlState allowWrite;


    // Constructors

    /**
     * Default constructor.
     */
    public AccessControlObjectElementVO() {

    }

    /**
     * Constructor for all fields.
     */
    public AccessControlObjectElementVO(
            AccessControlState allowDelete, AccessControlState allowRead, AccessControlState allowAdministrate, AccessControlState allowWrite, String name) {
        // The arguments go delete, read, administrate, write, then name. All four states share one
        // type, so swapping two of them still compiles and silently grants the wrong permission.
        // version is left at its default here.
        this.allowDelete = allowDelete;
        this.allowRead = allowRead;
        this.allowAdministrate = allowAdministrate;
        this.allowWrite = allowWrite;
        this.name = name;
    }

    /**
     * Copy constructor.
     */
    public AccessControlObjectElementVO(AccessControlObjectElement otherValue) {
        // Keeps the same AccessControlState references the source returns, and unlike the
        // all-fields constructor it also takes the source's version.
        this.allowDelete=otherValue.getAllowDelete();
        this.allowRead=otherValue.getAllowRead();
        this.allowAdministrate=otherValue.getAllowAdministrate();
        this.allowWrite=otherValue.getAllowWrite();
        this.name = otherValue.getName();
        this.version = otherValue.getVersion();
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#getAllowDelete()
    */
    public AccessControlState getAllowDelete() {
        return allowDelete;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#setAllowDelete(AccessControlState)
    */
    public void setAllowDelete(
            AccessControlState allowDelete) {
        // Setters accept null and change what equals and hashCode return, so an instance should
        // not be changed while a hash-based collection holds it.
        this.allowDelete=allowDelete;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#getAllowRead()
    */
    public AccessControlState getAllowRead() {
        return allowRead;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#setAllowRead(AccessControlState)
    */
    public void setAllowRead(
            AccessControlState allowRead) {
        this.allowRead=allowRead;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#getAllowAdministrate()
    */
    public AccessControlState getAllowAdministrate() {
        return allowAdministrate;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#setAllowAdministrate(AccessControlState)
    */
    public void setAllowAdministrate(
            AccessControlState allowAdministrate) {
        this.allowAdministrate=allowAdministrate;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#getAllowWrite()
    */
    public AccessControlState getAllowWrite() {
        return allowWrite;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement#setAllowWrite(AccessControlState)
    */
    public void setAllowWrite(
            AccessControlState allowWrite) {
        this.allowWrite=allowWrite;
    }

    /**
     * Prints this value object into a String representation.
     *
     * @return the String representation for this object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlObjectElementVO{");

        str.append("allowDelete='");
        str.append(this.allowDelete);
        str.append("', ");

        str.append("allowRead='");
        str.append(this.allowRead);
        str.append("', ");

        str.append("allowAdministrate='");
        str.append(this.allowAdministrate);
        str.append("', ");

        str.append("allowWrite='");
        str.append(this.allowWrite);
        str.append("', ");

        str.append("name='");
        str.append(this.name);
        str.append("', ");

        str.append("version='");
        str.append(this.version);
        str.append("', ");

        // Every entry ends with "', ", so trimming two characters leaves ...version='1' and the }
        // then closes the text.
        int strLength = str.length();
        str.delete( strLength - 2 , strLength );

        str.append('}');
        return str.toString();
    }

    /**
     * Checks if this object is equal to other passed object.
     *
     * @param other the other object to check
     */
    public boolean equals(Object other) {
        // instanceof rejects null and the field and class element value objects, so only another
        // object element, or a subclass of it, can compare equal.
        if (other instanceof AccessControlObjectElementVO) {
            AccessControlObjectElementVO that = (AccessControlObjectElementVO) other;
            // Check if the superclass was equal.
            if ( ! super.equals( that ) ) return false;
            // Each state comparison is ANDed in, so after the first mismatch the remaining equals
            // calls are skipped.
            boolean lEquals = true;
            // Perform field comparison
            if ( this.allowDelete == null ) {
                // A null state matches only null; otherwise the state's own equals decides, and it
                // may receive null.
                lEquals = lEquals && ( that.allowDelete == null );
            } else {
                lEquals = lEquals && ( this.allowDelete.equals( that.allowDelete ) );
            }

            if ( this.allowRead == null ) {
                lEquals = lEquals && ( that.allowRead == null );
            } else {
                lEquals = lEquals && ( this.allowRead.equals( that.allowRead ) );
            }

            if ( this.allowAdministrate == null ) {
                lEquals = lEquals && ( that.allowAdministrate == null );
            } else {
                lEquals = lEquals && ( this.allowAdministrate.equals( that.allowAdministrate ) );
            }

            if ( this.allowWrite == null ) {
                lEquals = lEquals && ( that.allowWrite == null );
            } else {
                lEquals = lEquals && ( this.allowWrite.equals( that.allowWrite ) );
            }

            return lEquals;
        } else {
            return false;
        }
    }

    /**
     * Returns the hashcode of this object.
     */
    public int hashCode() {
        // Combines the superclass hash with the four states in the fixed order delete, read,
        // administrate, write, so the same states held in different slots usually hash
        // differently. With a superclass hash of 2 and all four states null, the result is 2*37^4
        // = 3748322. Keep this order and set of members matched with equals.
        int result = super.hashCode();
        result = 37*result + (allowDelete!=null ? allowDelete.hashCode() : 0);
        result = 37*result + (allowRead!=null ? allowRead.hashCode() : 0);
        result = 37*result + (allowAdministrate!=null ? allowAdministrate.hashCode() : 0);
        result = 37*result + (allowWrite!=null ? allowWrite.hashCode() : 0);
        return result;
    }



    /**
     * Returns a clone of this value object.
     */
    public Object clone() {
        // No state is cloned here, so the clone holds the same AccessControlState references that
        // super.clone() leaves it.
        AccessControlObjectElementVO clone = (AccessControlObjectElementVO) super.clone();

        return clone;
    }



}
