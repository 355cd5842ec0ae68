package com.sytatix.userxs.security.api;

import com.sytatix.userxs.common.objects.interfaces.Expirable;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;

/**
 * This interface is the generic application security principal
 * interface.
 */
public interface Principal extends AbstractAccount, Expirable {
	
	/** Get the name of the principal.
	 * 
	 * @return
	 */
	@Override
	public String getName();
	/**
	 * PasswordValidator's constructors reject a principal whose getName() returns null.
	 */
	@Override
	public void setName(String name);
	
	/** Set the credentials of the principal used
	 * to authenticate the principal.
	 * 
	 * @param credentials
	 */
	public void setCredentials(Credentials credentials);
	/**
	 * Method for retrieving password related data of principal
	 */
	public Credentials getCredentials();
	
	public int getStatus();
	public void setStatus(int status);
	
	public void setMaxPasswordAttempts(int maxPasswordAttempts);
	public int getMaxPasswordAttempts();
	
	public void setLastPasswordChangeTime(long lastPasswordChangeTime);
	public long getLastPasswordChangeTime();
	

	/**
	 * @deprecated Kept for legacy code.
	 */
	@Deprecated
	public String getSecretQuestion();
	@Deprecated
	public void setSecretQuestion(String secretQuestion);
			

	/**
	 * PasswordValidator rejects passwords containing parts of this address's local part or domain.
	 */
	@Override
	public String getContactEmail();
	@Override
	public void setContactEmail(String emailAddress);

}
