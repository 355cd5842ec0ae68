package com.sytatix.userxs.security.api;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** Intended to be used as an enumerated type to denote the different statuses that an
 * 	application user uses on his account.
 */
public class PrincipalStatus {

	/** All statuses less than this constant is considered a productional / online status. */
	public static final int PRODUCTIONAL_BOUNDARY = 10;

	/** All statuses more than or equal to this constant is signifies an offline or locked
	 *  status.
	 */
	public static final int LOCKED_OUT_BOUNDARY = 20;
	

	/** Professional user.
	 * 
	 *  An online status - one would cosmetically display this status. 
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus PROFESSIONAL = new PrincipalStatus(1, "Professional");

	/** Non-professional user.
	 * 
	 * An online status - one would cosmetically display this status.
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus NON_PROFESSIONAL = new PrincipalStatus(2, "Non-professional");

	/** Vendor user.
	 * 
	 * An online status - one would cosmetically display this status.
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus VENDOR = new PrincipalStatus(3, "Vendor");
	

	/** Trial user.
	 * 
	 * An online status - one would cosmetically display this status.
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus TRIAL = new PrincipalStatus(4, "Trial");


	/** Internal user for an organization. 
	 * 
	 * An online status - one would cosmetically display this status.
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus INTERNAL = new PrincipalStatus(5, "Internal");
	
	/** Not defined status.
	 * 
	 * An online status - one would cosmetically display this status.
	 * 
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
	public static final PrincipalStatus NOT_DEFINED = new PrincipalStatus(0, "Not defined");

	
	/** Pending approval.
	 * 
	 *  An offline status - one would cosmetically not want to display this status.
	 *  
	 * @see #PRODUCTIONAL_BOUNDARY
	 */
    public static final PrincipalStatus PENDING_APPROVAL = new PrincipalStatus(11, "Pending approval");
    
    /** Pending deletion.
     * 
     * An offline status - one would cosmetically not want to display this status.
     * 
     * @see #PRODUCTIONAL_BOUNDARY
     */
    public static final PrincipalStatus PENDING_DELETION = new PrincipalStatus(12, "Pending deletion");
    
    /** Inactive.
     * 
     * An offline status -> one would cosmetically not what to display this status.
     * 
     * @see #PRODUCTIONAL_BOUNDARY
     */
    public static final PrincipalStatus INACTIVE = new PrincipalStatus(13, "Inactive");



	/** Professional user that is locked out.
	 * 
	 * An offline status - one would cosmetically not want to display this status.
	 * This is the 'locked out' state in professional status. See PROFESSIONAL for 
	 * more details.
	 * 
	 * @see #LOCKED_OUT_BOUNDARY
	 */
	public static final PrincipalStatus LOCKED_OUT_PROFESSIONAL = new PrincipalStatus(21, "Locked Out Professional");

	
	/** Non-professional user that is locked out (suspended from using the system).
	 * 
	 * An offline status - one would cosmetically not want to display this status.
	 * This is the 'locked out' state in non professional status. See NON_PROFESSIONAL for 
	 * more details.
	 * 
	 * @see #LOCKED_OUT_BOUNDARY
	 */
	public static final PrincipalStatus LOCKED_OUT_NON_PROFESSIONAL = new PrincipalStatus(22, 
			"Locked Out Non-professional");


	/** Vendor user that is locked out (suspended from using the system).
	 * 
	 * An offline status - one would cosmetically not want to display this status.
	 * This is the 'locked out' state in vendor status. See VENDOR for more details.
	 * 
	 * @see #LOCKED_OUT_BOUNDARY
	 */
	public static final PrincipalStatus LOCKED_OUT_VENDOR = new PrincipalStatus(23, "Locked Out Vendor");
	
	
	/** Trial user that is locked out (suspended from using the system).
	 * 
	 * An offline status - one would cosmetically not want to display this status.
	 * 
	 * This is the 'locked out' state in trial status. See TRIAL for more details.
	 * 
	 * @see #LOCKED_OUT_BOUNDARY
	 */
	public static final PrincipalStatus LOCKED_OUT_TRIAL = new PrincipalStatus(24, "Locked Out Trial");

	
	/** Internal user for an organization that is locked out (suspended from using system). 
	 * 
	 * An offline status - one would cosmetically not want to display this status.
	 * This is the 'locked out' state in internal status. See INTERNAL for more details.
	 *  
	 * @see #LOCKED_OUT_BOUNDARY
	 */
	public static final PrincipalStatus LOCKED_OUT_INTERNAL = new PrincipalStatus(25, "Locked Out Internal");

	
	
	/** All possible statuses, keyed by id.
	 */
	private static final Map<Integer, PrincipalStatus> ALL_STATUS_MAP;
	
	
	static { 
		// Use TreeMap that is sorted on Integer keys.
		Map<Integer, PrincipalStatus> statuses = new TreeMap<Integer, PrincipalStatus>();
		// This block must stay after the constants, since static initializers run in textual
		// order. A status not put here is unknown to getStatusById, isValidStatus and getAll; a
		// repeated id silently replaces the earlier entry.
		statuses.put(new Integer(NOT_DEFINED.getId()), NOT_DEFINED);
		statuses.put(new Integer(PROFESSIONAL.getId()), PROFESSIONAL);
		statuses.put(new Integer(NON_PROFESSIONAL.getId()), NON_PROFESSIONAL);
		statuses.put(new Integer(VENDOR.getId()), VENDOR);
		statuses.put(new Integer(TRIAL.getId()), TRIAL);
		statuses.put(new Integer(INTERNAL.getId()), INTERNAL);
		
		statuses.put(new Integer(PENDING_APPROVAL.getId()), PENDING_APPROVAL);
		statuses.put(new Integer(PENDING_DELETION.getId()), PENDING_DELETION);
		
		// Each locked-out id is its online counterpart plus 20, e.g. PROFESSIONAL 1 and
		// LOCKED_OUT_PROFESSIONAL 21.
		statuses.put(new Integer(LOCKED_OUT_PROFESSIONAL.getId()), LOCKED_OUT_PROFESSIONAL);
		statuses.put(new Integer(LOCKED_OUT_NON_PROFESSIONAL.getId()), LOCKED_OUT_NON_PROFESSIONAL);
		statuses.put(new Integer(LOCKED_OUT_VENDOR.getId()), LOCKED_OUT_VENDOR);
		statuses.put(new Integer(LOCKED_OUT_TRIAL.getId()), LOCKED_OUT_TRIAL);
		statuses.put(new Integer(LOCKED_OUT_INTERNAL.getId()), LOCKED_OUT_INTERNAL);

		statuses.put(new Integer(INACTIVE.getId()), INACTIVE);
		
		// Read-only, so the view returned by getAll cannot alter the registry.
		ALL_STATUS_MAP = Collections.unmodifiableMap(statuses);
	}

	
	/**
	 * Private, so the only instances are the constants above.
	 */
	private PrincipalStatus(int id, String name) { 
		this.id = id;
		this.name = name;
	}

	
	public static boolean isValidStatus(int status) { 
		// False for any id not registered in the map.
		return ALL_STATUS_MAP.containsKey(new Integer(status));
	}
	
	
	public static String getStatusAsString(int status) { 
		PrincipalStatus principalStatus = getStatusById(status);
		if (principalStatus == null) { 
			// Unregistered ids yield this placeholder rather than null.
			return "<unknown>";
		}
		
		return principalStatus.toString();
	}
	
	
	public static PrincipalStatus getStatusById(int status) { 
		// Returns null for unregistered ids.
		return ALL_STATUS_MAP.get(new Integer(status));
	}
	

	public boolean isProductionalStatus() { 
		// Ids 0-9 are online, 10-19 offline but not locked (pending, inactive), 20 and above
		// locked out. INACTIVE (13) is offline only; LOCKED_OUT_TRIAL (24) is both offline and
		// locked out.
		return this.id < PRODUCTIONAL_BOUNDARY;
	}
	
	
	public boolean isOfflineStatus() { 
		// Exact complement of isProductionalStatus(); locked-out statuses are offline too.
		return this.id >= PRODUCTIONAL_BOUNDARY;
	}
	

	public boolean isLockedOutStatus() { 
		return this.id >= LOCKED_OUT_BOUNDARY;
	}
	
	
	/** Return true for both PENDING_APPROVAL and PENDING_DELETION status. */
	public boolean isPendingStatus() { 
		// Compares ids, so any instance with id 11 or 12 qualifies.
		return this.id == PENDING_APPROVAL.getId() ||
			this.id == PENDING_DELETION.getId();
	}
	
    
	/**
	 * @return All PrincipalStatus instances, ordered by id.
	 */
	public static Collection<PrincipalStatus> getAll() { 
		// Values come in ascending id order because the backing map is a TreeMap; the view is
		// unmodifiable.
		return ALL_STATUS_MAP.values();
	}

	
	
	/** The id of the PrincipalStatus. */
	private int id;
	/** The name of the PrincipalStatus. */
	private String name;
	
	public int getId() {
		return this.id;
	}

	
	public String getName() { 
		return this.name;
	}
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		PrincipalStatus that = (PrincipalStatus) o;
		// Equality rests on the id alone; the name is ignored.
		if (this.id != that.id) {
			return false;
		}
		return true;
	}


	@Override
	public int hashCode() {
		// Consistent with equals(), which also compares only the id.
		return this.id;
	}
	

	/** Return only the name. */
	@Override
	public String toString() {
		// getStatusAsString relies on this returning the display name.
		return this.getName();
	}

}
