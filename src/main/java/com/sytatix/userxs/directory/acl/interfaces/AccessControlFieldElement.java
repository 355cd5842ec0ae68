package com.sytatix.userxs.directory.acl.interfaces;

/**
 * Entry for one named field. It has read and write states only; create, delete and administrate
 * live on class and object elements.
 */
public interface AccessControlFieldElement extends AccessControlElement {

    /**
     * Retrieve the allow-read state.
     * @return AccessControlState
     */
    AccessControlState getAllowRead();

    /**
     * Store the allow-read state.
     * @param allowRead the new state.
     */
    void setAllowRead( AccessControlState allowRead );

    /**
     * Retrieve the allow-write state.
     * @return AccessControlState
     */
    AccessControlState getAllowWrite();

    /**
     * Store the allow-write state.
     * @param allowWrite the new state.
     */
    void setAllowWrite( AccessControlState allowWrite );

}
