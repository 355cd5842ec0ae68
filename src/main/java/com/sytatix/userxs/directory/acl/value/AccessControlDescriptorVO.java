/*
 * Holds an access-control descriptor as a serializable value: an array of field elements, an array
 * of class elements, one object element, and the version inherited from DomainObjectVO.
 * Constructors and setters store the references they are given without copying them or checking
 * for null. equals and hashCode cover all three members on top of the superclass result. clone is
 * the one place that makes independent element copies: it duplicates both arrays and clones each
 * non-null entry.
 */
package com.sytatix.userxs.directory.acl.value;

import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlClassElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement;

import java.io.Serializable;
import java.util.Arrays;

public class AccessControlDescriptorVO
        extends DomainObjectVO
        implements Serializable, Cloneable, AccessControlDescriptor {

    /** The serial version UID of this class. Needed for serialization. */
    private static final long serialVersionUID = 486284960L;

    /**
     * Either array may be null or hold null entries. toString prints null for a null array, and
     * clone skips null arrays and null entries.
     */
    protected AccessControlFieldElement[] fieldElements;
    protected AccessControlClassElement[] classElements;
    /**
     * Unlike the arrays, clone does not copy this element, so a clone keeps whatever reference
     * super.clone() gave it.
     */
    protected AccessControlObjectElement objectElement;


    // Constructors

    /**
     * Default constructor.
     */
    public AccessControlDescriptorVO() {

    }

    /**
     * Constructor for all fields.
     */
    public AccessControlDescriptorVO(
            AccessControlFieldElement[] fieldElements, AccessControlClassElement[] classElements, AccessControlObjectElement objectElement) {
        this.fieldElements = fieldElements;
        this.classElements = classElements;
        this.objectElement = objectElement;
    }

    /**
     * Copy constructor.
     */
    public AccessControlDescriptorVO(AccessControlDescriptor otherValue) {
        // Stores the arrays that the source's getters return without copying them. If those are
        // the source's own arrays, later changes to their entries show in both descriptors.
        this.fieldElements=otherValue.getFieldElements();
        this.classElements=otherValue.getClassElements();
        this.objectElement=otherValue.getObjectElement();
        this.version=otherValue.getVersion();
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#getFieldElements()
    */
    public AccessControlFieldElement[] getFieldElements() {
        return fieldElements;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#setFieldElements(AccessControlFieldElement[])
    */
    public void setFieldElements(
            AccessControlFieldElement[] fieldElements) {
        this.fieldElements=fieldElements;
    }



    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#getClassElements()
    */
    public AccessControlClassElement[] getClassElements() {
        return classElements;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#setClassElements(AccessControlClassElement[])
    */
    public void setClassElements(
            AccessControlClassElement[] classElements) {
        this.classElements=classElements;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#getObjectElement()
    */
    public AccessControlObjectElement getObjectElement() {
        return objectElement;
    }

    /**
     * @see com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor#setObjectElement(AccessControlObjectElement)
    */
    public void setObjectElement(
            AccessControlObjectElement objectElement) {
        this.objectElement=objectElement;
    }

    /**
     * Prints this value object into a String representation.
     *
     * @return the String representation for this object.
     */
    public String toString() {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.directory.acl.value.AccessControlDescriptorVO{");

        str.append("fieldElements='");
        // Arrays.asList gives a list whose toString shows each element's own toString, such as [a,
        // b]. A bare array would print only its type and identity hash.
        str.append(this.fieldElements == null ? null : (Arrays.asList(this.fieldElements)));
        str.append("', ");

        str.append("classElements='");
        str.append(this.classElements == null ? null : (Arrays.asList(this.classElements)));
        str.append("', ");

        str.append("objectElement='");
        str.append(this.objectElement);
        str.append("', ");

        str.append("version='");
        str.append(this.version);
        str.append("', ");

        // Every member ends with "', ", so deleting the last two characters drops the trailing
        // comma and space: ...version='3', becomes ...version='3' before the } is appended.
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
        // instanceof also rejects null, so equals(null) returns false without throwing.
        if (other instanceof AccessControlDescriptorVO) {
            AccessControlDescriptorVO that = (AccessControlDescriptorVO) other;
            // Check if the superclass was equal.
            if ( ! super.equals( that ) ) return false;
            // Each test is ANDed into lEquals, so after the first mismatch && short-circuits and
            // later comparisons, including objectElement.equals, are never evaluated.
            boolean lEquals = true;
            // Perform field comparison
            lEquals = lEquals && arrayEquals( this.fieldElements, that.fieldElements );

            lEquals = lEquals && arrayEquals( this.classElements, that.classElements );

            // A null objectElement matches only a null one; otherwise the element's own equals
            // decides.
            if ( this.objectElement == null ) {
                lEquals = lEquals && ( that.objectElement == null );
            } else {
                lEquals = lEquals && ( this.objectElement.equals( that.objectElement ) );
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
        // Folds each member into the superclass hash with multiplier 37, using the same members
        // equals compares. For example, a superclass hash of 1, both array hashes 0 and a null
        // objectElement give 37*37*37 = 50653. Overflow wraps silently. Keep this method in step
        // with equals when adding members.
        int result = super.hashCode();
        result = 37*result + arrayHashCode(fieldElements);
        result = 37*result + arrayHashCode(classElements);
        result = 37*result + (objectElement!=null ? objectElement.hashCode() : 0);
        return result;
    }



    /**
     * Returns a clone of this value object.
     */
    public Object clone() {
        AccessControlDescriptorVO clone = (AccessControlDescriptorVO) super.clone();

        // Clone any valueobject arrays this object has.
        if (clone.fieldElements != null) {
            // The array is cloned first so that writing clones into it cannot alter this object's
            // array. Each non-null entry is then replaced by that entry's clone, and null entries
            // stay null.
            clone.fieldElements = fieldElements.clone();
            for (int i = 0; i < clone.fieldElements.length; i++) {
                if (clone.fieldElements[i] != null) {
                    clone.fieldElements[i] = (AccessControlFieldElement) fieldElements[i].clone();
                }
            }
        }
        if (clone.classElements != null) {
            // The same two-step copy is used here, so the clone's class elements can be edited
            // without affecting this descriptor.
            clone.classElements = classElements.clone();
            for (int i = 0; i < clone.classElements.length; i++) {
                if (clone.classElements[i] != null) {
                    clone.classElements[i] = (AccessControlClassElement) classElements[i].clone();
                }
            }
        }
        return clone;
    }



}
