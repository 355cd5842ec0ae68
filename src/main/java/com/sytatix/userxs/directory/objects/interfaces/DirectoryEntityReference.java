/*
 * Declares a lightweight, expirable pointer to a directory entity by name and class name, with an
 * optional linked entity name. References can be ordered both by their own compareTo and by a
 * shared comparator.
 */
package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;
import com.sytatix.userxs.common.objects.interfaces.Expirable;
import com.sytatix.userxs.directory.api.DirectoryReferenceComparator;

import java.util.Comparator;

public interface DirectoryEntityReference extends DomainObject, Expirable, Comparable<DirectoryEntityReference> {

	/**
	 * Interface fields are implicitly public static final, so one DirectoryReferenceComparator
	 * instance is created with the interface and shared by all callers.
	 */
	public static final Comparator<DirectoryEntityReference> comp = new DirectoryReferenceComparator();

	public void setName(String name);

	public String getName();

	public void setClassName(String className);

	public String getClassName();

	public String getLinkedEntityName();

	public void setLinkedEntityName(String linkedEntityName);

}
