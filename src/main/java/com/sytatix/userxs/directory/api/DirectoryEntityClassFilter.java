/*
 * Passes through only entities of the given class: convert returns a non-null source that is an
 * instance of entityClass, and null otherwise.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.util.ObjectConverter;

public class DirectoryEntityClassFilter implements ObjectConverter<DirectoryEntity,DirectoryEntity>
{
	private Class<?> entityClass;

	public DirectoryEntityClassFilter( Class<? extends DirectoryEntity> entityClass )
	{
		this.entityClass= entityClass;
	}

	public DirectoryEntity convert( DirectoryEntity source )
	{
		if ( source == null ) return null;

		// A null entityClass disables the type check, so every non-null entity passes.
		if ( entityClass != null && ! entityClass.isInstance( source ) ) return null;

		return source;
	}
}
