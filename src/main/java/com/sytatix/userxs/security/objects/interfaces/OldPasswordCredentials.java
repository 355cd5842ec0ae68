/*
 * Describes a password-history entry as both a data object and credentials, carrying an encrypted
 * password string and the time it was last set, each readable and writable.
 */
package com.sytatix.userxs.security.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DataObject;
import com.sytatix.userxs.security.api.Credentials;

/**
 * Identifies old password credentials interface. Used for password history.
 */
public interface OldPasswordCredentials extends DataObject, Credentials {

	public long getLastUpdateTime();
	
	public void setLastUpdateTime(long lastUpdateTime);
	
	public String getPbkdf2EncryptedPassword();
	
	public void setPbkdf2EncryptedPassword(String pbkdf2EncryptedPassword);
	
}
