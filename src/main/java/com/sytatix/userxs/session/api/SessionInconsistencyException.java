/*
 * Signals inconsistent session state as a SessionException. Its four constructors mirror the
 * parent's, passing message and cause through unchanged.
 */
package com.sytatix.userxs.session.api;

/**
 * inconsistencies in sessions.
 */
public class SessionInconsistencyException extends SessionException {

	private static final long serialVersionUID = 1966889670709639710L;
	
	public SessionInconsistencyException() {
		super();
	}
	
	public SessionInconsistencyException(String message) {
		super(message);
	}
	
	public SessionInconsistencyException(Throwable cause) {
		super(cause);
	}
	
	public SessionInconsistencyException(String message, Throwable cause) {
		super(message, cause);
	}

}
