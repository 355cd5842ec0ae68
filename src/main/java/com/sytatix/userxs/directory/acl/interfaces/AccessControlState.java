package com.sytatix.userxs.directory.acl.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

public interface AccessControlState extends DomainObject
{
    /**
     * These are codes for getState. INHERIT and LEVEL_UNKNOWN are both 0 but belong to separate
     * scales, so the two must not be mixed.
     */
    int INHERIT = 0;
    int ALLOW = 1;
    int DENY = 2;
    int ANYTHING = 3;
    /**
     * These levels say where a state was defined, and are read through getDefiningLevel rather
     * than getState.
     */
    int LEVEL_UNKNOWN = 0;
    int LEVEL_OBJECT = 1;
    int LEVEL_FIELD = 2;

    /**
     * Retrieve the state.
     * @return int
     */
    int getState();

    /**
     * Store the state.
     * @param state the new state.
     */
    void setState( int state);

    /**
     * Retrieve the defining entity.
     * @return String
     */
    String getDefiningEntity();

    /**
     * Store the defining entity.
     * @param definingEntity the new defining entity.
     */
    void setDefiningEntity( String definingEntity);

    /**
     * Retrieve the defining account.
     * @return String
     */
     String getDefiningAccount();

    /**
     * Store the defining account.
     * @param definingAccount the new defining account.
     */
     void setDefiningAccount( String definingAccount);

    /**
     * Retrieve the defining level.
     * @return int
     */
     int getDefiningLevel();

    /**
     * Store the defining level.
     * @param definingLevel the new defining level.
     */
     void setDefiningLevel( int definingLevel );

    /**
     * Store the condition.
     *
     * @param condition the new condition.
     */
     void setCondition(String condition);

    String getCondition();
}
