/*
 * Wraps a single PropertyCartesianProduct reference in a serializable, cloneable value object
 * built on DomainObjectVO. It can be built empty, from the product, or as a copy of another
 * SoftwareComponentInstance including its version. equals and hashCode first apply the
 * DomainObjectVO rules and then use the product's own equals and hashCode, so the product's
 * equality decides when two instances match.
 */
package com.sytatix.userxs.session.objects.value;

import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.value.DomainObjectVO;
import com.sytatix.userxs.session.objects.interfaces.SoftwareComponentInstance;

import java.io.Serializable;

public class SoftwareComponentInstanceVO extends DomainObjectVO
    implements Serializable, Cloneable, SoftwareComponentInstance
{
	
	/**
	 * Fixed serialization identity; altering it breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1151526774L;
	
	/**
	 * Held by reference: the constructors, setter and getter neither copy nor check it, so callers
	 * share the same object and null is allowed.
	 */
	protected PropertyCartesianProduct propertyCartesianProduct;
    

    public SoftwareComponentInstanceVO()
    {
    }
    
    public SoftwareComponentInstanceVO(
        final PropertyCartesianProduct propertyCartesianProduct
    )
    {
        // version is not set here and keeps the value from DomainObjectVO's no-argument
        // constructor.
        this.propertyCartesianProduct = propertyCartesianProduct;
    }
    
    public SoftwareComponentInstanceVO(
        SoftwareComponentInstance otherValue
    )
    {
        // The product reference is shared with otherValue, not copied; a null otherValue throws
        // NullPointerException here.
        this.propertyCartesianProduct = otherValue.getPropertyCartesianProduct();
        this.version = otherValue.getVersion();
    }
    
    /**
     * @return Returns the propertyCartesianProduct.
     */
    public PropertyCartesianProduct getPropertyCartesianProduct()
    {
        return propertyCartesianProduct;
    }
    /**
     * @param propertyCartesianProduct The propertyCartesianProduct to set.
     */
    public void setPropertyCartesianProduct(PropertyCartesianProduct propertyCartesianProduct)
    {
        this.propertyCartesianProduct = propertyCartesianProduct;
    }

    /**
     * Returns a string containing the values of all the 
     * attributes of the SoftwareComponentInstance.
     */
    public String toString()
    {
        StringBuffer str = new StringBuffer("com.sytatix.userxs.session.objects.value.SoftwareComponentInstanceVO{");
        str.append("propertyCartesianProduct='");
        // StringBuffer.append(Object) writes the product's toString, or the text null when it is
        // unset.
        str.append(this.propertyCartesianProduct);
        str.append("', ");
        str.append("version='");
        str.append(this.version);
        str.append("', ");
        int strLength = str.length();
        // Removes the comma and space left after the last field before the closing brace is added.
        str.delete(strLength - 2, strLength);
        str.append('}');
        return str.toString();
    }

    /**
     * Compares the value of this bean with another SoftwareComponentInstanceVO.
     * Returns <code>true</code> if attributes are equal.
     */
    public boolean equals(Object other)
    {
        if (other instanceof SoftwareComponentInstanceVO)
        {
            SoftwareComponentInstanceVO that = (SoftwareComponentInstanceVO) other;
            if (!super.equals(that)) return false;
            
            boolean lEquals = true;
            // A null product equals only a null product; hashCode maps null to 0 to stay
            // consistent with this.
            if (this.propertyCartesianProduct == null)
            {
                lEquals = lEquals && (that.propertyCartesianProduct == null);
            }
            else
            {
                lEquals = lEquals
                  && (this.propertyCartesianProduct.equals(that.propertyCartesianProduct));
            }
            return lEquals;
        }
        else
        {
            return false;
        }
    }

    /**
     * Get a hash code for the object from the attributes compared
     * in {@link #equals(Object)}.
     */
    public int hashCode()
    {
        int result = super.hashCode();
        result = 37*result + (this.propertyCartesianProduct != null ? this.propertyCartesianProduct.hashCode() : 0);
        return result;
    }

    /**
     * Creates a (shallow) copy of this bean.
     * @see java.lang.Object#clone()
     */
    public Object clone()
    {
        // No deep copy is made here, so the clone and the original point at the same
        // PropertyCartesianProduct.
        SoftwareComponentInstanceVO clone = (SoftwareComponentInstanceVO) super.clone();
        return clone;
    }

}
