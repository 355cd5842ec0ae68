package com.sytatix.userxs.common.api;

import com.sytatix.util.SOAPCompatibleException;

/**
 * This exception should be thrown when the
 * user attempts to use a property that has
 * not been defined (yet).
 * 
 */

public class UndefinedPropertyException 
	extends SOAPCompatibleException 
{
	/**
	 * Keep fixed so serialized instances stay compatible across the SOAP boundary.
	 */
	private static final long serialVersionUID = 2775372260024009903L;

	/**
	 * Creates a new instance without message or cause.
	 */
	public UndefinedPropertyException() {
	}

	/**
	 * Creates a new instance with a message.
	 * @param message The exception message
	 */
	public UndefinedPropertyException(String message) {
		// Each constructor only passes its arguments to SOAPCompatibleException.
		super(message);
	}

	/**
	 * Creates a new instance with a message and cause.
	 * @param message The exception message
	 * @param cause The cause of the error
	 */
	public UndefinedPropertyException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new instance with a cause.
	 * @param cause The cause of the error
	 */
	public UndefinedPropertyException(Throwable cause) {
		super(cause);
	}
}
