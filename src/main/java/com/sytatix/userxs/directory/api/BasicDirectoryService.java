package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.naming.interfaces.ContextNames;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

/**
 * Every method here takes an AccountTicket, except translateId, getContextNames and getRealmNames.
 * Failures arrive as NamingException or SessionException.
 */
public interface BasicDirectoryService
{
	public static final String
		OWNER_ACCOUNT_NAME = "owner",
		INITIAL_ROOT_ACCOUNT_NAME = "root",
		INITIAL_ROOT_ACCOUNT_PASSWORD = "ROOT_PASSWORD_PLACEHOLDER";

	/**
	 * Lookup a directory entity.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param name The name of the object to be returned.
	 * @param addressingContext context, which defined the kind of name
	 * @return the object bound to name
	 */
	DirectoryEntity lookup(AccountTicket accountTicket, String name,
								 String addressingContext)
			throws NamingException, SessionException;

	/**
	 * Lookup a directory entity via identityHexString.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param identityHexString The identity hex string of the object to be returned.
	 * @param realm context, which defined the kind of name
	 * @return the object bound to name
	 */
	DirectoryEntity lookupById(AccountTicket accountTicket,
									   String identityHexString,
									   String realm)
			throws NamingException, SessionException;

	/**
	 * Resolves a single reference, the same kind of value that list returns.
	 */
	DirectoryEntity lookup(AccountTicket accountTicket,
								 DirectoryEntityReference reference)
			throws NamingException, SessionException;

	/**
	 * Batch counterpart of the reference lookup. embeddedPropertyPathString and
	 * sortReturnedEntities shape what is returned.
	 */
	DirectoryEntity[] lookupAll(AccountTicket accountTicket,
										DirectoryEntityReference[] references,
										String embeddedPropertyPathString,
										boolean sortReturnedEntities) throws NamingException, SessionException;

	/**
	 * Batch counterpart of lookupById, with the same extra parameters as lookupAll.
	 */
	DirectoryEntity[] lookupAllById(AccountTicket accountTicket,
											String[] identityHexStrings,
											String embeddedPropertyPathString,
											boolean sortReturnedEntities)
			throws NamingException, SessionException;

	/**
	 * Binds a <code>DirectoryEntity</code>.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param directoryEntity the <code>DirectoryEntity</code> to bind
	 *
	 * @see #unbind(AccountTicket accountTicket, String)
	 * @see #rename
	 */
	void bind(AccountTicket accountTicket, DirectoryEntity directoryEntity)
			throws NamingException, SessionException;

	/**
	 * Array form of bind.
	 */
	void bindAll(AccountTicket accountTicket,
				 DirectoryEntity[] directoryEntities) throws NamingException, SessionException;

	/**
	 * Unbinds all named directory objects.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param directoryEntityNames an array of Strings, one of each contains the
	 *	name of the entity to be removed
	 *
	 * @see #bind
	 * @see #rebind
	 */
	void unbindAll(AccountTicket accountTicket,String[] directoryEntityNames)
			throws NamingException, SessionException;

	/**
	 * Unbinds the named directory object.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param name the name to unbind
	 *
	 * @see #bind
	 * @see #rebind
	 */
	void unbind(AccountTicket accountTicket, String name)
			throws NamingException, SessionException;

	/**
	 * Binds a directory object, replacing an existing binding of the same name.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param directoryEntity the <code>DirectoryEntity</code> to bind
	 *
	 * @see #bind
	 * @see #unbind
	 * @see #rename
	 */
	void rebind(AccountTicket accountTicket, DirectoryEntity directoryEntity)
			throws NamingException, SessionException;

	/**
	 * Array form of rebind.
	 */
	void rebindAll(AccountTicket accountTicket,
				   DirectoryEntity[] directoryEntities)
			throws NamingException, SessionException;

	/**
	 * Binds a new name to an object that is already bound.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param oldName the name of the object that is to be bound
	 *      to <code>newName</code>
	 * @param newName the name for the new name
	 *
	 * @see #bind
	 * @see #unbind
	 * @see #rebind
	 */
	void rename(AccountTicket accountTicket, String oldName, String newName)
			throws NamingException, SessionException;

	/**
	 * Lists references to the entities bound in the named context.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param name the name to list
	 * @return the references of the bindings in this context
	 *
	 * @see #listBindings
	 */
	DirectoryEntityReference[] list(AccountTicket accountTicket, String name)
			throws NamingException, SessionException;

	/**
	 * Lists the entities bound in the named context.
	 *
	 * @param accountTicket Ticket, which gives the right to perform this call
	 * @param name the name to list
	 * @return the entities bound in this context
	 *
	 * @see #list
	 */
	DirectoryEntity[] listBindings(AccountTicket accountTicket, String name)
			throws NamingException, SessionException;


	/**
	 * Same parameters as searchDirectory, but returns references instead of full entities, as list
	 * does compared with listBindings.
	 */
	DirectoryEntityReference[] listSearchDirectory(AccountTicket accountTicket,
														 String name,
														 Query query,
														 boolean includeSubEntities)
			throws NamingException, SessionException;

	DirectoryEntity[] searchDirectory(AccountTicket accountTicket,
												String name,
												Query query,
												boolean includeSubEntities)
			throws NamingException, SessionException;

	/**
	 * Takes the same name, query and sub-entity flag as searchDirectory, so a count matches that
	 * search only when all three agree.
	 */
	long countSearchDirectory(AccountTicket accountTicket, String name,
									Query query,
									boolean synchron,
									boolean includeSubEntities)
			throws NamingException, SessionException;

	/**
	 * The account is given by name, not by reference. The licences are given as an array of names.
	 */
	void synchronizeProductLicense(AccountTicket accountTicket, String accountName,
											String[] licenseNames)
			throws NamingException, SessionException;

	/**
	 * Takes no AccountTicket, unlike lookupById, which also resolves an identity hex string.
	 */
	String translateId(String identityHexString, String addressingContext, String context) throws NamingException, SessionException;

	ContextNames getContextNames(String name,
										 String addressingContext) throws NamingException, SessionException;

	/**
	 * Takes no AccountTicket.
	 */
	String[] getRealmNames(String contextName)  throws NamingException, SessionException;

}
