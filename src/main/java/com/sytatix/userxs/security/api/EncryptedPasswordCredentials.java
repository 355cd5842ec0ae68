package com.sytatix.userxs.security.api;

import com.sytatix.userxs.security.objects.EncryptedOldPasswordCredentials;
import com.sytatix.userxs.security.objects.interfaces.OldPasswordCredentials;

import java.util.HashSet;
import java.util.Set;

/**
 * This is a JavaBean that is used to hold the password information for the sytatix system.
 * It holds the actual values of the master password information, as well as important history items
 * for the user credentials.
 * 
 * 
 */
public class EncryptedPasswordCredentials extends AbstractEncryptedPasswordCredentials {
	/**
	 * Changing this value stops instances serialized with the current value from deserializing.
	 */
	private static final long serialVersionUID = -34351071L;

	/**
	 * Not part of equals or hashCode, so two instances that differ only here compare equal.
	 */
	private String umsHash1;
	private Set<EncryptedOldPasswordCredentials> encryptedOldPasswordCredentials;

	/**
	 * No-arg constructor for serialization and default creation.
	 */
	public EncryptedPasswordCredentials() {
	}

	/**
	 * <p>
	 * This constructor takes as input the Password and last update time for the Customer Password Credentials.
	 * The Password is an already hashed value.
	 * </p>
	 * @param pbkdf2EncryptedPassword
	 * @param lastUpdateTime
	 */
	public EncryptedPasswordCredentials(final String pbkdf2EncryptedPassword, final long lastUpdateTime) {
		super(pbkdf2EncryptedPassword, lastUpdateTime);
	}

	/**
	 * @param pbkdf2EncryptedPassword
	 * @param newHash
	 * @param lastUpdateTime
	 */
	public EncryptedPasswordCredentials(String pbkdf2EncryptedPassword,
	                                    String newHash,
	                                    long lastUpdateTime) {
		super(pbkdf2EncryptedPassword, lastUpdateTime);
		this.umsHash1 = newHash;
	}

	/**
	 * Copy Constructor
	 * @param otherValue
	 */
	public EncryptedPasswordCredentials(EncryptedPasswordCredentials otherValue) {
		// otherValue must not be null. Unlike the superclass copy constructor, this one reads it
		// without a check.
		super (otherValue);
		this.umsHash1 = otherValue.getUmsHash1();

		//Make sure the sensitive fields are copied as well.
		final Set<EncryptedOldPasswordCredentials> otherOldPasswordCredentials =
			otherValue.getEncryptedOldPasswordCredentials();

		// The copy always gets its own non-null set of newly built old credentials, so changes to
		// either instance's history do not reach the other. Null entries are dropped.
		encryptedOldPasswordCredentials = new HashSet<EncryptedOldPasswordCredentials>();
		if (otherOldPasswordCredentials != null) {
			for (EncryptedOldPasswordCredentials oldPassword : otherOldPasswordCredentials) {
				if (oldPassword != null) {
					encryptedOldPasswordCredentials.add(
						new EncryptedOldPasswordCredentials((OldPasswordCredentials) oldPassword));
				}
			}
		}
	}

	/**
	 * @return the UMS Authentication Hash (Version 1) value
	 */
	public String getUmsHash1() {
		return umsHash1;
	}

	/**
	 * Sets the new UMS Hash1 Authentication Value to be persisted.
	 *
	 * @param newHash The new Hash1 authentication value.
	 */
	public void setUmsHash1(String newHash) {
		this.umsHash1 = newHash;
		return;
	}

	/**
	 * @return the Previously used Encrypted Password Credentials Set
	 */
	public Set<EncryptedOldPasswordCredentials> getEncryptedOldPasswordCredentials() {
		return encryptedOldPasswordCredentials;
	}

	/**
	 * <p>
	 * The previously used Encrypted Password Credentials Set. This should contain earlier passwords
	 * that are now EXPIRED, and should not be used.
	 * </p>
	 * @param encryptedOldPasswordCredentials the previously used credentials to set
	 */
	public void setEncryptedOldPasswordCredentials(
		final Set<EncryptedOldPasswordCredentials> encryptedOldPasswordCredentials) {
		this.encryptedOldPasswordCredentials = encryptedOldPasswordCredentials;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Masks the password and the old credentials. umsHash1 shows at most its first 20
		// characters followed by "***", so a 64-character hash prints 20 characters then "***". A
		// null or empty hash prints "<null>".
		final StringBuffer str = new StringBuffer("com.sytatix.userxs.security.api.EncryptedPasswordCredentials{");

		str.append("password=*****");
		str.append(", lastUpdateTime="+getLastUpdateTime());
		str.append(", encryptedOldPasswordCredentials="+"*****");

		String h1 = this.umsHash1;
		str.append(", umsHash1="+((h1 == null || h1.isEmpty())?"<null>":h1.substring(0,(h1.length()>20)?20:h1.length())+"***"));
		str.append('}');
		return str.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime
				* result
				+ ((encryptedOldPasswordCredentials == null) ? 0
				: encryptedOldPasswordCredentials.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		boolean superEquals = super.equals(obj);
		if (!superEquals) {
			return false;
		}
		// The superclass already decided this case by verifying the password, so the history set
		// is not compared.
		if (obj instanceof PasswordCredentials) {
			//Hybrids are equal to their native equivalent.
			return superEquals;
		}

		if (getClass() != obj.getClass()) {
			return false;
		}

		EncryptedPasswordCredentials other = (EncryptedPasswordCredentials) obj;
		if (encryptedOldPasswordCredentials == null) {
			if (other.encryptedOldPasswordCredentials != null) {
				return false;
			}
		} else if (!encryptedOldPasswordCredentials.equals(other.encryptedOldPasswordCredentials)) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Built by the copy constructor, so the old-password set is copied as well.
		return new EncryptedPasswordCredentials(this);
	}
}
