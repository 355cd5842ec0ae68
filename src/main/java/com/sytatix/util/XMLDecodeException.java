package com.sytatix.util;

import java.io.IOException;

public class XMLDecodeException extends IOException {

	private static final long serialVersionUID = 5715886605200505004L;

	/**
	 * Constructs a new <code>XMLDecodeException</code> with <code>null</code> as its error detail message.
	 */
	public XMLDecodeException() {
	}

	/**
	 * Constructs a new <code>XMLDecodeException</code> with the specified detail message.
	 * 
	 * @param s
	 *            the detail message.
	 */
	public XMLDecodeException(String s) {
		super(s);
	}

}
