/*
 * Holds a single password as credentials, compares instances by password value, and masks the
 * password in toString.
 */
package com.sytatix.userxs.security.api;

/**
* Password credentials to authenticate with.
*/
public class PasswordCredentials implements Credentials {
	private static final long serialVersionUID = -16662083;

	/**
	 * Password
	 */
	private String password; 

	public PasswordCredentials() {
	}

	public PasswordCredentials(final String password) {
		this.password = password;
	}

	/**
	 * Copy constructor; a null otherValue throws NullPointerException.
	 */
	public PasswordCredentials(final PasswordCredentials otherValue) {
		password = otherValue.password;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public String toString() {
		// Prints six asterisks whatever the password, so the output reveals neither its value nor
		// its length.
		final StringBuffer str = new StringBuffer("com.sytatix.userxs.security.api.PasswordCredentials{");
		str.append("password=******");
		str.append('}');
		return str.toString();
	}

	@Override
    public boolean equals(final Object other) {
	    // Because instanceof is used, subclass instances can compare equal. A null password
	    // matches only another null password.
	    if (other instanceof PasswordCredentials) {
	        final PasswordCredentials that = (PasswordCredentials) other;
	        boolean lEquals = true;
	        if (password == null) {
	            lEquals &= (that.password == null);
	        } else {
	            lEquals &= password.equals(that.password);
	        }
	        return lEquals;
	    }
	    return false;
    }

	@Override
    public int hashCode() {
		// A null password hashes to 37 * 17 = 629; otherwise the result is 629 plus the string's
		// hash, which keeps it consistent with equals.
		int result = 17;
	    result = 37 * result + ((password != null) ? password.hashCode() : 0);
	    return result;
	}
}
