/*
 * Orders directory entity references by name alone, placing a null reference or a null name before
 * any non-null one, and otherwise using case-sensitive String.compareTo.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

import java.util.Comparator;

public class DirectoryReferenceNameComparator implements Comparator<DirectoryEntityReference> {

	@Override
    public int compare(DirectoryEntityReference thisRef, DirectoryEntityReference otherRef) {
		if (thisRef == null) {
			if (otherRef == null)
				return 0;

			return -1;
		}

		if (otherRef == null)
			return 1;

		return compareNames(thisRef, otherRef);
	}

	/**
	 * Both arguments must be non-null; compare checks this before delegating here, and the
	 * subclass does the same.
	 */
	protected int compareNames(DirectoryEntityReference thisRef, DirectoryEntityReference otherRef) {
		if (thisRef.getName() == null) {
			if (otherRef.getName() == null)
				return 0;

			return -1;
		}

		if (otherRef.getName() == null)
			return 1;

		return thisRef.getName().compareTo(otherRef.getName());
	}
}
