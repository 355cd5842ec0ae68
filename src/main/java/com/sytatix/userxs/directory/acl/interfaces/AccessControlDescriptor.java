package com.sytatix.userxs.directory.acl.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

/**
 * Collects every access-control element for one object. There are per-field elements and per-class
 * elements in arrays, and a single object-level element, which is the only holder of delete and
 * administrate states.
 */
public interface AccessControlDescriptor extends DomainObject {

    /**
     * Retrieve the field elements.
     * @return AccessControlFieldElement[]
     */
    AccessControlFieldElement[] getFieldElements();

    /**
     * Retrieve the class elements.
     * @return AccessControlClassElement[]
     */
    AccessControlClassElement[] getClassElements();

    /**
     * Retrieve the object element.
     * @return AccessControlObjectElement
     */
    AccessControlObjectElement getObjectElement();

    /**
     * Store the field elements.
     * @param fieldElements the new field elements.
     */
    void setFieldElements( AccessControlFieldElement[] fieldElements );

    /**
     * Store the class elements.
     * @param classElements the new class elements.
     */
    void setClassElements( AccessControlClassElement[] classElements );

    /**
     * Store the object element.
     * @param objectElement the new object element.
     */
    void setObjectElement( AccessControlObjectElement objectElement );

}
