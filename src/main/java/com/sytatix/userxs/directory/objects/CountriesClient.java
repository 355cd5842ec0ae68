/*
 * Sends lookups to the shared DirectoryServiceClient and leaves getAccountTicket to subclasses,
 * whose ticket goes with every lookup.
 */
package com.sytatix.userxs.directory.objects;

import com.sytatix.userxs.client.service.DirectoryServiceClient;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.session.api.SessionException;

public abstract class CountriesClient implements Countries.CountriesLookupService {

    @Override
    public <T extends DirectoryEntity> T lookup(String entityName, Class<T> clazz) throws NamingException, SessionException {
        // The type travels as a class name, and the result is cast to T unchecked, so a mismatched
        // entity only fails where the caller uses it.
        return (T) getDirectoryService().lookup(getAccountTicket(), entityName, clazz.getName());
    }

    @Override
    public DirectoryService getDirectoryService() {
        return DirectoryServiceClient.getInstance();
    }
}
