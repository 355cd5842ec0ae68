/*
 * Writes objects as XML through java.beans.XMLEncoder over a caller's stream, and acts as the
 * encoder's own exception listener, so encoding problems are logged rather than thrown. The array
 * form of writeObjects encodes each element in order and then closes the encoder in a finally
 * block; the collection form converts to an array and delegates, while writeObject and flush leave
 * the stream open.
 */
package com.sytatix.util;

import java.beans.ExceptionListener;
import java.beans.XMLEncoder;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XMLObjectSerializer implements ExceptionListener, ObjectSerializer {

	/** Logger. */
	private static final Log logger = LogFactory.getLog(XMLObjectSerializer.class);

	/**
	 * The main XMLEncoder.
	 */
	private final XMLEncoder encoder;

	/**
	 * Constructs an XMLObjectSerializer that uses the provided OutputStream for serialization.
	 * 
	 * @param out
	 *            The output stream to write to.
	 */
	public XMLObjectSerializer(final OutputStream out) {
		encoder = new XMLEncoder(out);
		// Once registered, exceptions raised while encoding reach exceptionThrown, are only
		// logged, and never reach the caller.
		encoder.setExceptionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.beans.ExceptionListener#exceptionThrown(java.lang.Exception)
	 */
	public void exceptionThrown(Exception e) {
		if (logger.isWarnEnabled()) {
			logger.warn("Exception caught while encoding XML", e);
		}
	}

	/**
	 * Writes single object to XMLEncoder stream.
	 */
	public void writeObject(Object object) {
		encoder.writeObject(object);
	}

	public void writeObjects(Object[] objects) throws IOException {
		try {
			if (objects != null) {
				for (int i = 0; i < objects.length; i++) {
					Object object = objects[i];
					writeObject(object);
				}
			}
		} finally {
			// Runs even if a write fails, so the XML document is ended and the stream closed
			// either way.
			close();
		}
	}

	public void writeObjects(Collection<?> objects) throws IOException {
		if (objects != null) {
			// A null collection returns without closing, whereas a null array still closes.
			writeObjects(objects.toArray());
		}
	}

	public void flush() throws IOException {
		encoder.flush();
	}

	public void close() throws IOException {
		encoder.close();
	}

	public static void main(String args[]) throws Exception {
		String outputFileName = "c:/temp/test.xml";

		BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFileName));
		XMLObjectSerializer serializer = new XMLObjectSerializer(out);

		Collection<Object> objects = new ArrayList<Object>();
		objects.add("1");
		objects.add(new Integer("2"));
		objects.add(new HashMap<Object, Object>());

		// writeObjects closes the stream itself, so no explicit close follows.
		serializer.writeObjects(objects);
	}
}
