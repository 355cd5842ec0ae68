/*
 * Defines a fixed set of three reference statuses, each pairing an integer id with a display name.
 * A read-only sorted map, built once at class load, indexes them by id. Static lookups turn a
 * stored integer back into a status or its name, and equality and hashing depend only on the id.
 */
package com.sytatix.userxs.directory.api;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class DirectoryReferenceStatus {

	public static final DirectoryReferenceStatus APPROVED = new DirectoryReferenceStatus(0, "Approved");
	public static final DirectoryReferenceStatus PENDING_APPROVAL = new DirectoryReferenceStatus(1, "Pending Approval");
	public static final DirectoryReferenceStatus PENDING_DELETION = new DirectoryReferenceStatus(2, "Pending Deletion");

	/**
	 * Filled in the static block that follows the three constants, so it must stay below their
	 * declarations or the puts would see null. The TreeMap keeps the values in ascending id order.
	 */
	private static final Map<Integer, DirectoryReferenceStatus> ALL_STATUS_MAP;
	static {
		Map<Integer, DirectoryReferenceStatus> statuses = new TreeMap<Integer, DirectoryReferenceStatus>();

		statuses.put(new Integer(APPROVED.getId()), APPROVED);
		statuses.put(new Integer(PENDING_APPROVAL.getId()), PENDING_APPROVAL);
		statuses.put(new Integer(PENDING_DELETION.getId()), PENDING_DELETION);
		ALL_STATUS_MAP = Collections.unmodifiableMap(statuses);
	}

	private int id;
	private String name;

	private DirectoryReferenceStatus(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static boolean isValidStatus(int status) {
		return ALL_STATUS_MAP.containsKey(new Integer(status));
	}

	public static String getStatusAsString(int status) {
		DirectoryReferenceStatus refStatus = getStatusById(status);
		// Ids other than 0, 1 and 2 have no map entry, so the lookup yields null and a placeholder
		// text is returned instead.
		if (refStatus == null)
			return "<unknown>";

		return refStatus.toString();
	}

	public static DirectoryReferenceStatus getStatusById(int status) {
		return ALL_STATUS_MAP.get(new Integer(status));
	}

	public boolean isPendingStatus() {
		return id == PENDING_APPROVAL.getId() || id == PENDING_DELETION.getId();
	}

	public static Collection<DirectoryReferenceStatus> getAll() {
		// The returned view is unmodifiable and ordered by id: Approved, Pending Approval, Pending
		// Deletion.
		return ALL_STATUS_MAP.values();
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return this.name;
	}

	@Override
    public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DirectoryReferenceStatus that = (DirectoryReferenceStatus) o;

		// Only the id is compared, matching hashCode; the name takes no part in equality.
		if (id != that.id) return false;

		return true;
	}

	@Override
    public int hashCode() {
		return id;
	}

	@Override
    public String toString() {
		return getName();
	}
}
