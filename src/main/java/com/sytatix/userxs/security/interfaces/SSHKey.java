/*
 * Declares an account's SSH key as a data object with get and set pairs for its identifier, key
 * text, algorithm, comments, owning account unique id and creation time.
 */
package com.sytatix.userxs.security.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DataObject;

/**
 * The persistent representation of an SSH key belonging to an account.
 */

public interface SSHKey extends DataObject {

    String getIdentifier();

    void setIdentifier(String identifier);

    String getKey();

    void setKey(String key);

    String getAlgorithm();

    void setAlgorithm(String algorithm);

    String getComments();

    void setComments(String comments);

    String getAccountUniqueId();

    void setAccountUniqueId(String accountUniqueId);

    long getCreationTime();

    void setCreationTime(long creationTime);

}
