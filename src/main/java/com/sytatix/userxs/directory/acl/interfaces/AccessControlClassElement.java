package com.sytatix.userxs.directory.acl.interfaces;

/**
 * Entry for a class. It adds only the allow-create state to the named element.
 */
public interface AccessControlClassElement extends AccessControlElement {

    /**
     * Retrieve the allow-create state.
     * @return AccessControlState
     */
    AccessControlState getAllowCreate();

    /**
     * Store the allow-create state.
     * @param allowCreate the new state.
     */
    void setAllowCreate( AccessControlState allowCreate );

}
