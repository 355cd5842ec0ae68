/*
 * Signals that a session limit was reached. Being a LogonException, it is caught by handlers for
 * logon failures, and its constructors pass message and cause on.
 */
package com.sytatix.userxs.session.api;

/**
 * exception when a session limit is reached.
 */
public class SessionLimitExceededException extends LogonException {

	private static final long serialVersionUID = -2950085965314974697L;
	
	public SessionLimitExceededException() {
		super();
	}
	
	public SessionLimitExceededException(String message) {
		super(message);
	}
	
	public SessionLimitExceededException(Throwable cause) {
		super(cause);
	}
	
	public SessionLimitExceededException(String message, Throwable cause) {
		super(message, cause);
	}

}
