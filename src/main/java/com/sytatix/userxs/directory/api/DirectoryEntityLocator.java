package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;

/**
 * Implementations return the entity named entityName as expectedType. Lookup failures are reported
 * as NamingException.
 */
public interface DirectoryEntityLocator
{
    /**
     * Try to locate an object in a <code>DirectoryContext</code>.
     */
    public <T extends DirectoryEntity> T locateEntity(String entityName, Class<T> expectedType) throws NamingException;
}
