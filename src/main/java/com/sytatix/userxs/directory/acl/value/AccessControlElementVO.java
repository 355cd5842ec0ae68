package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlElement;

import java.io.Serializable;

/**
 * Abstract base for named entries. Subclass equals and hashCode call into this one, so the name
 * always stays part of their identity.
 */
public abstract class AccessControlElementVO
        extends DomainObjectVO
        implements Serializable, Cloneable, AccessControlElement {

    /** The serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = 1039339627L;

    protected String name;


    // Constructors

    /**
     * Default constructor.
     */
    public AccessControlElementVO() {

    }

    /**
     * Constructor for all fields.
     */
    public AccessControlElementVO(String name) {
        this.name = name;
    }

    /**
     * Copy constructor.
     */
    public AccessControlElementVO(AccessControlElement otherValue) {
        // Copies only name and version. Subclass copy constructors assign both again themselves.
        this.name = otherValue.getName();
        this.version=otherValue.getVersion();
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlElement#getName()
    */
    public String getName() {
        return name;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlElement#setName(String)
    */
    public void setName(
            String name) {
        this.name=name;
    }

    /**
     * Prints this value object into a String representation.
     *
     * @return the String representation for this object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlElementVO{");

        str.append("name='");
        str.append(this.name);
        str.append("', ");

        str.append("version='");
        str.append(this.version);
        str.append("', ");

        // Removes the trailing ", " before the brace, e.g. "name='x', version='1', " ends as
        // "version='1'}".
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
        if (other instanceof AccessControlElementVO) {
            AccessControlElementVO that = (AccessControlElementVO) other;
            // Check if the superclass was equal.
            if ( ! super.equals( that ) ) return false;
            boolean lEquals = true;
            // Perform field comparison
            if ( this.name == null ) {
                lEquals = lEquals && ( that.name == null );
            } else {
                lEquals = lEquals && ( this.name.equals( that.name ) );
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
        // A null name adds 0, which keeps hashCode consistent with equals for two unnamed
        // elements.
        result = 37*result + (name!=null ? name.hashCode() : 0);
        return result;
    }



    /**
     * Returns a clone of this value object.
     */
    public Object clone() {
        // Only a field copy. Nothing here is duplicated beyond what super.clone does.
        AccessControlElementVO clone = (AccessControlElementVO) super.clone();

        return clone;
    }



}
