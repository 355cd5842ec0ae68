package com.sytatix.userxs.directory.event;

import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;

import java.io.Serializable;

/**
 * Helper methods to query mail events.
 * 
 *
 */
public class MailEventQueries {
		
	/**
	 * Return a query for all {@link MailEvent}s under the
	 * given filter; the filter is supplied as is, no rewriting
	 * is done.
	 * The target class name is fixed to {@link MailEvent}.
	 * @param queryFilter the filter to be used.
	 * @return the query instance.
	 */	
	public static Query<MailEvent> simpleQuery(String queryFilter) {
		final Query<MailEvent> query = Query.create(MailEvent.class);
		query.setFilter(queryFilter);
		return query;
	}

	/**
	 * Return a query for all {@link MailEvent}s under the
	 * given account matching the given filter; the filter is combined
	 * with a condition on the receiver account name.
	 * @param contextReceiverName the entity name of the receiver for which
	 * to retrieve the events, must be an impersonal entity name not containing
	 * wildcard characters (it can optionally end with a slash). If it is null
	 * or empty, the filter is used as is.
	 * @param queryFilter the search filter to use to narrow the results.
	 * @return the query instance.
	 */
	public static Query<MailEvent> queryInContext(String contextReceiverName, String queryFilter) {
		// A null or empty receiver name applies no restriction at all.
		if (contextReceiverName == null || "".equals(contextReceiverName)) {
			return simpleQuery(queryFilter);
		}
		// append a slash to use as prefix of receiver names
		if (!contextReceiverName.endsWith("/")) {
			// Adds one slash only when missing; extra trailing slashes are kept as they are. For
			// example "/acct" becomes "/acct/", which matches "/acct/x" but not "/acctB".
			contextReceiverName = contextReceiverName + "/";
		}
		// build filter on receiverAccountName, passing the name as a parameter
		queryFilter = "this.receiverAccountName.startsWith(contextReceiverName) && ("
			+ queryFilter + ")";
		final Query<MailEvent> query = Query.create(MailEvent.class);
		query.setFilter(queryFilter);
		// This parameter name must match the identifier used in the filter.
		query.setDeclaredParameters(String.class.getName() + " contextReceiverName");
		query.setParameterArray(new Serializable [] {contextReceiverName});
		return query;
	}
}
