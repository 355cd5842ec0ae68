package com.sytatix.userxs.common.api;

/**
 * Subclass of {@link CanRetryException},
 * indicating that a service was not able to handle the
 * request, but the user might retry it later.
 * 
 */
public class ServiceFailureException 
	extends CanRetryException
{
	/**
	 * Keep fixed so serialized instances stay compatible.
	 */
	private static final long serialVersionUID = -5213168027096042113L;

	/**
	 * Creates a new ServiceFailureException indicating
	 * to set a max retry count of 1 (e.g. retry once).
	 */
	public ServiceFailureException() {
		// Every constructor limits retries to one; a new constructor must also call
		// setMaxRetryCount(1).
		this.setMaxRetryCount(1);
	}

	/**
	 * Creates a new instance supplying a specific message text.
	 * 
	 * @param message The exception message
	 */
	public ServiceFailureException(String message) {
		super(message);
		this.setMaxRetryCount(1);
	}
	/**
	 * Creates a new instance supplying a specific cause exception
	 * instance.
	 * 
	 * @param cause The exception that was the cause of this one
	 */
	public ServiceFailureException(Throwable cause) {
		super(cause);
		this.setMaxRetryCount(1);
	}
	/**
	 * Creates a new instance supplying a specific message text
	 * and cause exception instance.
	 * 
	 * @param message The exception message
	 * @param cause The cause of the error
	 */
	public ServiceFailureException(String message, Throwable cause) {
		super(message, cause);
		this.setMaxRetryCount(1);
	}
}
