package com.sytatix.userxs.common.objects.interfaces;

/**
 * The EntitySet defines the value of a singleton Property that can have
 * multiple singleton Property as its value.
 * 
 * Example: A Service that can have "send confirmationEmail" and
 * "send SMS" property
 * <code>Service (serviceX) =[ {send confirmationEmail = (true], [send SMS = true) } ]</code>
 * 
 */

public interface EntitySet extends DomainObject {

    /**
     * Each element is a PropertyCartesianProduct, which is itself a PropertySet bound to a
     * definition reference.
     */
    public PropertyCartesianProduct[] getPropertyCartesianProducts();

    public void setPropertyCartesianProducts(PropertyCartesianProduct[] propertyCartesianProducts);

}
