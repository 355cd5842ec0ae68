/*
 * Turns a directory entity into a lightweight reference holding its name and a class name, and
 * returns null for a null entity.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.ObjectConverter;

/**
 * A converter from the DirectoryEntity to a reference.
 *
 */
public class EntityToReferenceConverter implements ObjectConverter<DirectoryEntity, DirectoryEntityReference> {

	@Override
	public DirectoryEntityReference convert(DirectoryEntity sourceObject) {
		if (sourceObject == null) {
			return null;
		} else {
			String className;
			try {
				// The runtime class is mapped to its implemented interface name, so entities of
				// different implementation classes of one interface carry the same class name.
				// When the mapping fails, the concrete class name is kept.
				className = ObjectClasses.getImplementedInterfaceName(sourceObject.getClass().getName());
			} catch (InvalidClassException e) {
				className = sourceObject.getClass().getName();
			}

			return new DirectoryEntityReferenceVO(sourceObject.getName(), className);
		}
	}

}
