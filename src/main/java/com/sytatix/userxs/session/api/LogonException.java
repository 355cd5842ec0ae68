/*
 * Signals a general logon authentication failure as a SessionException, with constructors that
 * pass message and cause straight to the parent.
 */
package com.sytatix.userxs.session.api;

/**
 * general failure to authenticate during logon
 */
public class LogonException extends SessionException {

	private static final long serialVersionUID = -8744636731261187218L;
	
	public LogonException() {
		super();
	}
	
	public LogonException(String message) {
		super(message);
	}
	
	public LogonException(Throwable cause) {
		super(cause);
	}
	
	public LogonException(String message, Throwable cause) {
		super(message, cause);
	}

}
