/*
 * Base for the client caches, which store values wrapped in TimedCacheValue so each entry carries
 * its own timeout. Subclasses write entries through the put helpers, which also clear the cleared
 * flag, and read them through getCacheValue. A read first lets isValid() force a full clear(),
 * then drops a timed-out entry, and finally records a hit or miss in the CachingStatistics looked
 * up by the subclass's class name. constructCacheMap picks the map implementation from the
 * configured size.
 */
package com.sytatix.userxs.client.cache;

import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.util.CacheMap;
import com.sytatix.util.TimedCacheValue;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class for the client caches
 */
public abstract class AbstractCache {
	private static final Log logger = LogFactory.getLog(AbstractCache.class);
	protected static final ClientConfiguration config = ClientConfiguration.getInstance();
	/**
	 * This is the default map behind the String-keyed helpers; subclasses can pass their own maps
	 * to the generic helpers instead.
	 */
	private Map<String,TimedCacheValue<Object>> timedCacheValues = new HashMap<String,TimedCacheValue<Object>>();
	private long timeout;
	/**
	 * Starts true and becomes false on any put; nothing in this class sets it back to true.
	 */
	protected boolean cleared;

	protected AbstractCache(long timeout) {
		this.timeout = timeout;
		this.cleared = true;
	}

	public abstract void clear();

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	protected void updateStatistics(Object res) {
		CachingStatistics cs = getStatistics();
		// A null argument counts as a miss and anything else counts as a hit.
		if (res == null)
			cs.registerMiss();
		else
			cs.registerHit();
	}

	public CachingStatistics getStatistics() {
		// Counters are looked up by the concrete subclass's name, not by this instance.
		return CachingStatistics.getInstance(this.getClass().getName());
	}

	protected <K,V> V getCacheValue(Map<K,TimedCacheValue<V>> cv, K key) {
		// First: check whether this cache is still valid
		if (!isValid()) {
			if (logger.isDebugEnabled())
				logger.debug("Cache is not valid: clearing");
			// isValid() always returns true here, so this clear happens only in a subclass that
			// overrides it.
			this.clear();
		}
		TimedCacheValue<V> tcv = cv.get(key);
		V ret = null;
		if (tcv != null) {
			if (tcv.isTimedOut()) {
				if (logger.isDebugEnabled())
					logger.debug("Value has timed out: removing it from the cache");

				// Remove
				cv.remove(key);
				// Setting the wrapper to null makes an expired entry count as a miss below.
				tcv = null;
			} else
				ret = tcv.getValue();
		}
		
		// The wrapper, not the value, is passed here, so an entry that stores a null value still
		// counts as a hit.
		updateStatistics (tcv);

		return ret;
	}

	protected void setTimedCacheValue(String key, Object value, boolean clone) {
		putTimedCacheValue(timedCacheValues, key, value, clone);
	}

	protected void setCacheValue(String key, Object value, boolean clone) {
		putCacheValue(timedCacheValues, key, value, clone);
	}

	protected Object getCacheValue(String key) {
		return getCacheValue(timedCacheValues, key);
	}

	protected void clearCacheValue(final Object key) {
		// This removes the key from the default map only, not from maps a subclass passes to the
		// generic helpers.
		timedCacheValues.remove(key);
	}

	protected <K,V> void putTimedCacheValue(Map<K,TimedCacheValue<V>> map, K key, V value, boolean clone) {
		putTimedCacheValue(map, key, value, timeout, clone);
	}

	protected <K,V> void putTimedCacheValue(Map<K,TimedCacheValue<V>> map, K key, V value, long timeout, boolean clone) {
		// The timeout given here is fixed in the entry, so a later setTimeout() affects only new
		// entries.
		TimedCacheValue<V> tcv = new TimedCacheValue<V>(timeout, value, clone);
		map.put(key, tcv);
		this.cleared = false;
	}

	protected <K,V> void putCacheValue(Map<K,TimedCacheValue<V>> map, K key, V value, boolean clone){
		// This works like the timed put, except that it passes -1 instead of the cache's own
		// timeout.
		putTimedCacheValue (map, key, value, -1, clone);
	}

	protected static void checkTicketValidity(Ticket ticket) throws InvalidTicketException {
		// Both the ticket and its id must be present; either one being null is rejected.
		if (ticket == null || ticket.getTicketId() == null)
			throw new InvalidTicketException("Ticket should be non-null and id should be filled", ticket);
	}

	/**
	 * Standard method to check the validity of ticketId's
	 * @param ticketId
	 * @throws InvalidTicketException
	 */
	protected static void checkTicketIdValidity(String ticketId) throws InvalidTicketException {
		if (ticketId == null) {
			// The ticket is built only to carry the null id into the exception; an empty string id
			// passes the check.
			Ticket t = new AccountTicketVO();
			t.setTicketId(ticketId);
			throw new InvalidTicketException("TicketId should be non-null ", t);
		}
	}
	
	protected boolean isValid() {
		return true;
	}

	public boolean isCleared() {
		return cleared;
	}
	
	protected static <K,V> Map<K,V> constructCacheMap(int cacheSize, Map<K,V> map)
	{
		// The incoming map argument is never read, so callers must use the returned map; a size of
		// 0 yields a VoidMap and any other size yields a CacheMap of that size.
		if (cacheSize == 0){
			map = new VoidMap<K,V>();
		}else{
			map = new CacheMap<K,V>(cacheSize);
			((CacheMap)map).setCacheSize(cacheSize);
		}
		return map;
	}
}
