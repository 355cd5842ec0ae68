package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;

/**
 * This class provides methods which allow to retrieve an entity using an
 * specific UserXS DAO implementation.
 *
 */
public interface EntityFinder {
    /**
     * Tries to find an entity identified by the entityName using the given clazz.
     *
     * @param <T> The interface class type.
     * @param entityName The fully qualified name of the entity, without the leading accounts tree and any other prefix.
     * @param clazz The class name of the entity.
     * @param retrieveReferences If true the method will try to retrieve the referenced entities.
     * @return The entity.
     * @exception NamingException Thrown in case of data problem.
     */
    public <T extends DirectoryEntity> T findEntity(String entityName, Class<T> clazz, boolean retrieveReferences) throws NamingException;
}
