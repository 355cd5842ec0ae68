/*
 * Declares the write operations of the directory: binding, unbinding, rebinding and renaming
 * entities, singly or as arrays, plus product license synchronization for one account. Every
 * method takes WriteServiceSpecificParameters first and an AccountTicket second, and every method
 * returns a DirectoryEventCollectionInArray instead of void, so each write call hands back a
 * collection of directory events.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEventCollectionInArray;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

public interface BasicDirectoryWriteService
{
		DirectoryEventCollectionInArray bind(WriteServiceSpecificParameters writeServiceSpecificParameters,
									 AccountTicket accountTicket,
									 DirectoryEntity directoryEntity)
				throws NamingException, SessionException;

		/**
		 * The array forms bindAll, unbindAll and rebindAll each return one event collection for
		 * the whole array, not one per element.
		 */
		DirectoryEventCollectionInArray bindAll(WriteServiceSpecificParameters writeServiceSpecificParameters,
										AccountTicket accountTicket,
										DirectoryEntity[] directoryEntities)
				throws NamingException, SessionException;

		/**
		 * Takes entity names, as unbind and rename do, whereas bind, rebind and their array forms
		 * take whole DirectoryEntity objects.
		 */
		DirectoryEventCollectionInArray unbindAll(WriteServiceSpecificParameters writeServiceSpecificParameters,
										  AccountTicket accountTicket,
										  String[] directoryEntityNames)
				throws NamingException, SessionException;

		DirectoryEventCollectionInArray unbind(WriteServiceSpecificParameters writeServiceSpecificParameters,
									   AccountTicket accountTicket,
									   String name)
				throws NamingException, SessionException;

		DirectoryEventCollectionInArray rebind(WriteServiceSpecificParameters writeServiceSpecificParameters,
									   AccountTicket accountTicket,
									   DirectoryEntity directoryEntity)
				throws NamingException, SessionException;

		DirectoryEventCollectionInArray rebindAll(WriteServiceSpecificParameters writeServiceSpecificParameters,
										  AccountTicket accountTicket,
										  DirectoryEntity[] directoryEntities)
				throws NamingException, SessionException;

		/**
		 * Both the old and the new name are plain strings, and like every other write here the
		 * rename takes an AccountTicket.
		 */
		DirectoryEventCollectionInArray rename(WriteServiceSpecificParameters writeServiceSpecificParameters,
									   AccountTicket accountTicket,
									   String oldName,
									   String newName)
				throws NamingException, SessionException;

		/**
		 * The ticket parameter is named sessionTicket here, yet it has the same AccountTicket type
		 * and second position as accountTicket in the other methods.
		 */
		DirectoryEventCollectionInArray synchronizeProductLicense(
				WriteServiceSpecificParameters writeServiceSpecificParameters,
				AccountTicket sessionTicket,
				String accountName,
				String[] productNames)
				throws NamingException, SessionException;

}
