package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.ObjectConverter;

/**
 * Utility class that converts from a directory reference to a name.
 * It is meant to be used by modules that need to wrap an implementation of {@link IDirectoryAPI}
 * which returns {@link DirectoryEntityReference objects} to callers using an API that
 * returns names.
 * 
 */
public class ReferenceToNameConverter implements ObjectConverter<DirectoryEntityReference, String> {
	
	/** Whether results have to be atomic */
	private boolean atomic = false;
	
	
	/**
	 * Constructor. Source names are reported with full, qualified names.
	 * @see #ReferenceToNameConverter(boolean)
	 */
	public ReferenceToNameConverter() {
	}
	
	/**
	 * Create a new converter with the given preference.
	 * @param atomic whether names should be atomic (true) or fully qualified (false). If the 
	 * name contained in given references cannot be resolved to an atomic name,
	 * {@link #convert(DirectoryEntityReference)} will throw an IllegalArgumentException.
	 */
	public ReferenceToNameConverter(boolean atomic) {
		// The no-argument constructor leaves atomic at false, giving fully qualified names.
		this.atomic = atomic;
	}

	/** 
	 * Convert the given {@link DirectoryEntityReference} to a String with its name;
	 * if source is null then null is returned.
	 * @throws IllegalArgumentException if atomic naming is supplied but names can not be resolved. 
	 */
	@Override
	public String convert(DirectoryEntityReference source) {
		if (source == null) {
			return null;
		}
		// In non-atomic mode this name is returned exactly as the reference holds it, with no
		// validation.
		final String fqName = source.getName();
		if (atomic) {
			try {
				return DirectoryNaming.getAtomicName(fqName);
			} catch (NamingException e) {
				// The message embeds the exception's toString, so it includes the exception class
				// as well as its message; the cause is not chained.
				throw new IllegalArgumentException("Reference name supplied was not valid: " + e);
			}
		} else {
			return fqName;
		}
	}

}
