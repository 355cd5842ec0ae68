/*
 * Turns a single atomic name into a qualified one by composing it under a fixed base name through
 * DirectoryNaming, and returns the input unchanged when composition fails.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.util.ObjectConverter;

public class AtomicToFQNameConverter
		implements ObjectConverter<String,String>
{
	private final String baseName;

	public AtomicToFQNameConverter(String baseName)
	{
		this.baseName = baseName;
	}

	public String convert(String atomicName)
	{
		try
		{
			return DirectoryNaming.composeName(new String[]{ this.baseName,atomicName });
		}
		catch (NamingException e)
		{
			// fall back to the unqualified name
			return atomicName;
		}
	}
}
