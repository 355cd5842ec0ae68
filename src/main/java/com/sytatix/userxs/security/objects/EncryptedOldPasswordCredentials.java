/*
 * Holds one previous encrypted password and the time it was set, as a password-history entry. Its
 * copy constructors take the values from either the abstract credential base or any
 * OldPasswordCredentials. Its toString masks the password.
 */
package com.sytatix.userxs.security.objects;

import com.sytatix.userxs.security.api.AbstractEncryptedPasswordCredentials;
import com.sytatix.userxs.security.objects.interfaces.OldPasswordCredentials;

/**
 * 
 * valueobject to hold encrypted old password credentials.
 * 
 */
public class EncryptedOldPasswordCredentials extends AbstractEncryptedPasswordCredentials implements OldPasswordCredentials {
	private static final long serialVersionUID = -2595525975992893127L;

	public EncryptedOldPasswordCredentials() {
	}

	public EncryptedOldPasswordCredentials(AbstractEncryptedPasswordCredentials otherValue) {
		super(otherValue);
	}

	/**
	 * A null source leaves both fields at their defaults instead of throwing.
	 */
	public EncryptedOldPasswordCredentials(OldPasswordCredentials otherValue) {
		if (otherValue != null) {
			this.setPbkdf2EncryptedPassword(otherValue.getPbkdf2EncryptedPassword());
			this.setLastUpdateTime(otherValue.getLastUpdateTime());
		}
	}
	
	public EncryptedOldPasswordCredentials(String pbkdf2EncryptedPassword, long lastUpdateTime) {
		super(pbkdf2EncryptedPassword, lastUpdateTime);
	}
	
	/**
	 * Returns a string with the encrypted password value masked.
	 */
	@Override
	public String toString() {
		StringBuffer str = new StringBuffer("com.sytatix.userxs.security.api.EncryptedOldPasswordCredentials{");
		str.append("password=*****");
		str.append(", lastUpdateTime=" + this.getLastUpdateTime());
		str.append('}');
		
		return str.toString();		
	}
	
    @Override
    public Object clone() {
        // Both copy constructors accept this object, so the cast picks the OldPasswordCredentials
        // one, which copies the password string and update time into a new instance.
        return new EncryptedOldPasswordCredentials((OldPasswordCredentials) this);
    }
	
}
