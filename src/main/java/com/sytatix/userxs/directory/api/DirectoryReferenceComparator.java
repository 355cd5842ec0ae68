/*
 * Orders directory entity references for sorting, with a null reference or null field placed
 * before any non-null one. References are ranked by name first, reusing compareNames from the
 * name-only parent comparator. Ties are broken by interface-level class name, and any remaining
 * ties by start value, then end value.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.ObjectClasses;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

public class DirectoryReferenceComparator extends DirectoryReferenceNameComparator {

	@Override
    public int compare(DirectoryEntityReference thisRef, DirectoryEntityReference otherRef) {
		if (thisRef == null) {
			if (otherRef == null)
				return 0;

			return -1;
		}

		if (otherRef == null)
			return 1;

		int ret = compareNames(thisRef, otherRef);
		if (ret == 0)
			ret = compareClassNames(thisRef, otherRef);

		if (ret == 0)
			ret = compareStartEndDates(thisRef, otherRef);

		return ret;
	}

	private int compareStartEndDates(DirectoryEntityReference thisRef, DirectoryEntityReference otherRef) {
		// Equal start and end values make the references tie; otherwise the start value decides,
		// and the end value only matters when the start values match.
		if (thisRef.getStartDate() == otherRef.getStartDate() && thisRef.getEndDate() == otherRef.getEndDate())
			return 0;

		if (thisRef.getStartDate() < otherRef.getStartDate())
			return -1;
		if (thisRef.getStartDate() > otherRef.getStartDate())
			return 1;

		// Reached only with equal starts and different ends, so the result here is never 0; for
		// example, ends 10 and 20 give -1.
		if (thisRef.getEndDate() < otherRef.getEndDate())
			return -1;
		return 1;
	}

	private int compareClassNames(DirectoryEntityReference thisRef, DirectoryEntityReference otherRef) {
		if (thisRef.getClassName() == null) {
			if (otherRef.getClassName() == null)
				return 0;

			return -1;
		}

		if (otherRef.getClassName() == null)
			return 1;

		try {
			// Comparing the interface names rather than the raw class names makes implementation
			// classes that map to the same interface tie on this key.
			String thisClassName = ObjectClasses.getImplementedInterfaceName(thisRef.getClassName());
			String otherClassName = ObjectClasses.getImplementedInterfaceName(otherRef.getClassName());
			return thisClassName.compareTo(otherClassName);
		}
		catch (InvalidClassException e) {
			// In this case we fallback to regularly compare the class names
			return thisRef.getClassName().compareTo(otherRef.getClassName());
		}
	}
}
