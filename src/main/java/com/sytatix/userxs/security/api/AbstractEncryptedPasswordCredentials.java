package com.sytatix.userxs.security.api;

import com.sytatix.userxs.security.internal.EncryptionUtil;

/**
 * 
 * <p>
 * This JavaBean wraps the {@link PasswordCredentials} data together with time of last change.
 * </p>
 * 
 *
 */
public class AbstractEncryptedPasswordCredentials implements Credentials {
	/**
	 * Changing this value stops instances serialized with the current value from deserializing.
	 */
	private static final long serialVersionUID = -6028821428371200336L;
	private String pbkdf2EncryptedPassword;
	private long lastUpdateTime;

	/**
	 * No-arg constructor for serialization
	 */
	public AbstractEncryptedPasswordCredentials() {
	}

	/**
	 * <p>
	 * This constructor takes as input the Password and last update time for the Customer Password Credentials.
	 * The Password is an already hashed value.
	 * </p>
	 * @param pbkdf2EncryptedPassword
	 * @param lastUpdateTime
	 */
	public AbstractEncryptedPasswordCredentials(final String pbkdf2EncryptedPassword,
			final long lastUpdateTime) {
		this.pbkdf2EncryptedPassword = pbkdf2EncryptedPassword;
		this.lastUpdateTime = lastUpdateTime;
	}
	
	/**
	 * Copy Constructor
	 * @param otherValue
	 */
	public AbstractEncryptedPasswordCredentials(AbstractEncryptedPasswordCredentials otherValue) {
		// A null source leaves the password null and the update time 0.
		if (otherValue != null) {
			setPbkdf2EncryptedPassword(otherValue.pbkdf2EncryptedPassword);
			setLastUpdateTime(otherValue.getLastUpdateTime());
		}
	}

	/**
	 * <p>
	 * The customer Password stored in PBKDF2 algorithm
	 * </p>
	 * 
	 * @return the pbkdf2EncryptedPassword
	 */
	public String getPbkdf2EncryptedPassword() {
		return pbkdf2EncryptedPassword;
	}

	/**
	 * <p>
	 * The customer Password stored in PBKDF2 algorithm
	 * </p>
	 * 
	 * @param pbkdf2EncryptedPassword
	 *            the pbkdf2EncryptedPassword to set
	 */
	public void setPbkdf2EncryptedPassword(String pbkdf2EncryptedPassword) {
		this.pbkdf2EncryptedPassword = pbkdf2EncryptedPassword;
	}

	/**
	 * <p>
	 * The time that the  customer Password was previously updated/created
	 * </p>
	 * 
	 * @return the lastUpdateTime
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * <p>
	 * The time that the  customer Password was previously updated/created
	 * </p>
	 * 
	 * @param lastUpdateTime
	 *            the lastUpdateTime to set
	 */
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * The argument must not be null. The plaintext is verified against the stored PBKDF2 hash
	 * rather than compared as text.
	 */
	protected boolean isPasswordCredentialsMatch(final PasswordCredentials passwordCredentials) {
		return EncryptionUtil.verifyPassword(
				passwordCredentials.getPassword(),
				pbkdf2EncryptedPassword);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// On this path only the password is checked and lastUpdateTime plays no part, so a plain
		// password matches however old the stored hash is.
		if (obj instanceof PasswordCredentials) {
			//Hybrids are equal to their native equivalent.
			PasswordCredentials that = (PasswordCredentials) obj;
			return isPasswordCredentialsMatch(that);
		}
		if (getClass() != obj.getClass())
			return false;
		AbstractEncryptedPasswordCredentials other = (AbstractEncryptedPasswordCredentials) obj;
		if (lastUpdateTime != other.lastUpdateTime)
			return false;
		if (pbkdf2EncryptedPassword == null) {
			if (other.pbkdf2EncryptedPassword != null)
				return false;
		} else if (!pbkdf2EncryptedPassword.equals(other.pbkdf2EncryptedPassword))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit time into 32 bits by XORing its high and low halves, the same way
		// Long.hashCode does.
		result = prime * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
		result = prime * result
				+ ((pbkdf2EncryptedPassword == null) ? 0 : pbkdf2EncryptedPassword.hashCode());
		return result;
	}
}
