package com.sytatix.util;

import com.sytatix.util.logging.SplunkLogBuilder;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.NoSuchElementException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ObjectDeserializer that is used to read XML data with XMLDecoder.
 * 
 */
public class XMLObjectDeserializer implements ObjectDeserializer, ExceptionListener {

	/** Logger. */
	private static final Log logger = LogFactory.getLog(XMLObjectDeserializer.class);

	/**
	 * The main XMLDecoder.
	 */
	private final XMLDecoder decoder;

	/**
	 * The IOException recorded during deserialization.
	 */
	private IOException exceptionDuringXMLParse;

	/**
	 * Flag that determines if an exception thrown by the XMLDecoder during the XML parsing should be thrown.
	 */
	private boolean throwExceptionDuringXMLParse = false;

	/**
	 * Constructs an XMLObjectDeserializer that uses the provided InputStream for deserialization. Any exceptions
	 * caught during XML deserialization will be swallowed by the exceptionThrown() method.
	 * 
	 * @param in
	 *            The input stream to read from.
	 */
	public XMLObjectDeserializer(final InputStream in) {
		this(in, false);
	}

	/**
	 * Constructs an XMLObjectDeserializer that uses the provided InputStream for deserialization. The
	 * throwExceptionDuringXMLParse flag determines if any exceptions caught during XML deserialization should be thrown
	 * or swallowed by the exceptionThrown() method.
	 * 
	 * @param in
	 *            The input stream to read from.
	 * @param throwExceptionDuringXMLParse
	 *            true if any exceptions during XML deserialization should cause an IOException to be thrown; false if
	 *            they should be swallowed.
	 */
	public XMLObjectDeserializer(final InputStream in, final boolean throwExceptionDuringXMLParse) {
		decoder = new XMLDecoder(in, null, this);
		this.throwExceptionDuringXMLParse = throwExceptionDuringXMLParse;
	}

	public void exceptionThrown(Exception e) {
		if (logger.isWarnEnabled()) {
			logger.warn("Exception caught while decoding XML", e);
		}

		if (throwExceptionDuringXMLParse && e != null) {
			exceptionDuringXMLParse = new XMLDecodeException(e.getMessage());
		}
	}

	public Object[] readObjects() throws IOException {
		return readObjects(null);
	}

	public <Out> Object[] readObjects(ObjectConverter<Object, Out> converter) throws IOException {
		Object[] results;
		Collection<Object> objects;

		// An array list seems like a good choice since this collection may become very large.
		objects = new ArrayList<Object>(1024);

		try {
			while (exceptionDuringXMLParse == null) {
				Object object = readObject();
				if (converter != null) {
					object = converter.convert(object);
				}
				if (object != null) {
					objects.add(object);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// The XML deserialization will read until the end of the stream.
			// This is the default way of ending the deserialization
			if (logger.isDebugEnabled()) {
				logger.debug("Caught ArrayIndexOutOfBoundsException");
			}
		} catch (NoSuchElementException e) {
			// The XML deserialization will read until the end of the stream.
			// This is the default way of ending the deserialization
			if (logger.isDebugEnabled()) {
				logger.debug("Caught NoSuchElementException");
			}
		} finally {
			close();
		}

		if (throwExceptionDuringXMLParse && exceptionDuringXMLParse != null) {
			throw exceptionDuringXMLParse;
		}

		results = objects.toArray(new Object[objects.size()]);

		return results;
	}

	public Object readObject() throws IOException {
		return decoder.readObject();
	}

	public void close() throws IOException {
		decoder.close();
	}

	public static void main(String args[]) throws Exception {
		String fileName = args[0];

		long start = System.currentTimeMillis();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser = factory.newSAXParser();
		logger.info(SplunkLogBuilder.message("saxParser: " + saxParser.getClass()));

		Object[] objects = new Object[0];
		long end;
		try {
			XMLObjectDeserializer deserializer = new XMLObjectDeserializer(new BufferedInputStream(
					new FileInputStream(fileName)));
			objects = deserializer.readObjects();
		} finally {
			end = System.currentTimeMillis();
		}
		long duration = end - start;

		System.out.println("" + objects.length + " objects read.");
		System.out.println("Took " + duration + " ms.");
	}
}
