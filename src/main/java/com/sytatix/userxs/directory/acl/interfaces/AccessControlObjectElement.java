package com.sytatix.userxs.directory.acl.interfaces;

/**
 * Object-level entry with delete, read, administrate and write states. Create is not here because
 * it belongs to class elements.
 */
public interface AccessControlObjectElement extends AccessControlElement
{
    /**
     * A descriptor holds just one object element, so this fixed name is enough to identify it.
     */
    String NAME = "object";

    /**
     * Retrieve the allow-delete state.
     * @return AccessControlState
     */
    AccessControlState getAllowDelete();

    /**
     * Store the allow-delete state.
     * @param allowDelete the new state.
     */
    void setAllowDelete( AccessControlState allowDelete );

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
     * Retrieve the allow-administrate state.
     * @return AccessControlState
     */
    AccessControlState getAllowAdministrate();

    /**
     * Store the allow-administrate state.
     * @param allowAdministrate the new state.
     */
    void setAllowAdministrate( AccessControlState allowAdministrate );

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
