package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.directory.acl.interfaces.AccessControlClassElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;

import java.io.Serializable;

/**
 * Value object for a class element. Equality and hash combine the superclass checks with
 * allowCreate.
 */
public class AccessControlClassElementVO
        extends AccessControlElementVO
        implements Serializable, Cloneable, AccessControlClassElement {

    /** The serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = -1093245227L;

    protected AccessControlState allowCreate;


    // Constructors

    /**
     * Default constructor.
     */
    public AccessControlClassElementVO() {

    }

    /**
     * Constructor for all fields.
     */
    public AccessControlClassElementVO(
            AccessControlState allowCreate, String name) {
        this.allowCreate = allowCreate;
        this.name = name;
    }

    /**
     * Copy constructor.
     */
    public AccessControlClassElementVO(AccessControlClassElement otherValue) {
        // Keeps whatever reference getAllowCreate returns, so the state object itself is not
        // duplicated here.
        this.allowCreate=otherValue.getAllowCreate();
        this.name = otherValue.getName();
        this.version = otherValue.getVersion();
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlClassElement#getAllowCreate()
    */
    public AccessControlState getAllowCreate() {
        return allowCreate;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlClassElement#setAllowCreate(AccessControlState)
    */
    public void setAllowCreate(
            AccessControlState allowCreate) {
        this.allowCreate=allowCreate;
    }

    /**
     * Prints this value object into a String representation.
     *
     * @return the String representation for this object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlClassElementVO{");

        str.append("allowCreate='");
        str.append(this.allowCreate);
        str.append("', ");

        str.append("name='");
        str.append(this.name);
        str.append("', ");

        str.append("version='");
        str.append(this.version);
        str.append("', ");

        // Removes the ", " left after the last field before closing, e.g. "version='2', " ends as
        // "version='2'}".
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
        if (other instanceof AccessControlClassElementVO) {
            AccessControlClassElementVO that = (AccessControlClassElementVO) other;
            // Check if the superclass was equal.
            if ( ! super.equals( that ) ) return false;
            boolean lEquals = true;
            // Perform field comparison
            if ( this.allowCreate == null ) {
                lEquals = lEquals && ( that.allowCreate == null );
            } else {
                lEquals = lEquals && ( this.allowCreate.equals( that.allowCreate ) );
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
        int result = super.hashCode();
        // Null adds 0, which matches equals treating two null states as equal. Changing the fields
        // here means changing equals too.
        result = 37*result + (allowCreate!=null ? allowCreate.hashCode() : 0);
        return result;
    }



    /**
     * Returns a clone of this value object.
     */
    public Object clone() {
        // This is a shallow copy, so the clone shares its allowCreate instance with this object.
        AccessControlClassElementVO clone = (AccessControlClassElementVO) super.clone();

        return clone;
    }



}
