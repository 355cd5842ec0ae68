/*
 * Holds one field-level access-control entry: a name and version from the parent classes plus
 * separate read and write AccessControlState objects. Constructors and setters assign the given
 * references directly. equals and hashCode build on the superclass result and add both states.
 * clone adds no copying of its own, so the states are whatever super.clone() carries over.
 */
package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;

import java.io.Serializable;

public class AccessControlFieldElementVO
        extends AccessControlElementVO
        implements Serializable, Cloneable, AccessControlFieldElement {

    /** The serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = -462222829L;

    /**
     * Either state may be null: toString prints null, equals matches null only with null, and
     * hashCode counts it as 0.
     */
    protected AccessControlState allowRead;
    protected AccessControlState allowWrite;


    // Constructors

    /**
     * Default constructor.
     */
    public AccessControlFieldElementVO() {

    }

    /**
     * Constructor for all fields.
     */
    public AccessControlFieldElementVO(
            AccessControlState allowRead, AccessControlState allowWrite, String name) {
        // The name goes straight into the inherited field rather than through the superclass
        // constructor. version keeps its default here, whereas the copy constructor takes it from
        // the source.
        this.allowRead = allowRead;
        this.allowWrite = allowWrite;
        this.name = name;
    }

    /**
     * Copy constructor.
     */
    public AccessControlFieldElementVO(AccessControlFieldElement otherValue) {
        // Stores the state objects that the source's getters return; no new AccessControlState is
        // created here.
        this.allowRead=otherValue.getAllowRead();
        this.allowWrite=otherValue.getAllowWrite();
        this.name = otherValue.getName();
        this.version=otherValue.getVersion();
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement#getAllowRead()
    */
    public AccessControlState getAllowRead() {
        return allowRead;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement#setAllowRead(AccessControlState)
    */
    public void setAllowRead(
            AccessControlState allowRead) {
        // Setters accept null and change the results of equals and hashCode, so an instance should
        // not be altered while a hash-based collection holds it.
        this.allowRead=allowRead;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement#getAllowWrite()
    */
    public AccessControlState getAllowWrite() {
        return allowWrite;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement#setAllowWrite(AccessControlState)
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
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlFieldElementVO{");

        str.append("allowRead='");
        str.append(this.allowRead);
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

        // Removes the comma and space from the last "', ", turning ...version='2', into
        // ...version='2' before the closing brace is appended.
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
        // instanceof rejects null and any other type, including the class and object element value
        // objects, even when their name and version are equal.
        if (other instanceof AccessControlFieldElementVO) {
            AccessControlFieldElementVO that = (AccessControlFieldElementVO) other;
            // Check if the superclass was equal.
            if ( ! super.equals( that ) ) return false;
            // Each comparison is ANDed in, so once a state differs, the later equals calls are
            // skipped.
            boolean lEquals = true;
            // Perform field comparison
            if ( this.allowRead == null ) {
                // A null read state matches only null. Otherwise the state's own equals is called,
                // and its argument may be null.
                lEquals = lEquals && ( that.allowRead == null );
            } else {
                lEquals = lEquals && ( this.allowRead.equals( that.allowRead ) );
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
        // Adds both states to the superclass hash, which covers the name, in the same order equals
        // checks them. With a superclass hash of 5 and both states null, the result is 37*5 = 185,
        // then 37*185 = 6845.
        int result = super.hashCode();
        result = 37*result + (allowRead!=null ? allowRead.hashCode() : 0);
        result = 37*result + (allowWrite!=null ? allowWrite.hashCode() : 0);
        return result;
    }



    /**
     * Returns a clone of this value object.
     */
    public Object clone() {
        // Nothing further is cloned here, so the clone shares the read and write states that
        // super.clone() gives it.
        AccessControlFieldElementVO clone = (AccessControlFieldElementVO) super.clone();

        return clone;
    }



}
