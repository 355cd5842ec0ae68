package com.sytatix.userxs.directory.event;

import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;

import java.io.Serializable;

/**
 * Helper methods to query events from the EventManager
 * 
 *
 */
public class DirectoryEventQueries {
	
	/**
	 * Not instantiable.
	 */
	private DirectoryEventQueries() {
	}
		
	/**
	 * Return a query for all {@link DirectoryEvent}s under the
	 * given filter; the filter is supplied as is, no rewriting
	 * is done.
	 * The target class name is fixed to {@link DirectoryEvent}.
	 * @param queryFilter the filter to be used.
	 * @return the query instance.
	 */
	public static Query<DirectoryEvent> simpleQuery(String queryFilter) {
		final Query<DirectoryEvent> query = Query.create(DirectoryEvent.class);
		query.setFilter(queryFilter);
		return query;
	}

	/**
	 * Return a query for all {@link DirectoryEvent}s of the given context
	 * matching the given filter; the filter is combined with a condition
	 * on the old and new entity names.
	 * @param contextName the entity name of the entity whose events are to be searched for (this can be impersonal or personal), 
	 * must be an fully qualified entity name not containing wildcard characters (it can optionally end with a slash, which will be stripped).
	 * If contextName is null or empty, the filter is used as is.
	 * @param queryFilter the search filter to use to narrow the results.
	 * @return the query instance.
	 */
	public static Query<DirectoryEvent> queryInContext(String contextName, String queryFilter) {
		// A null or empty context applies no name restriction at all.
		if (contextName == null || "".equals(contextName)) {
			return simpleQuery(queryFilter);
		}
		// strip trailing slashes
		while(contextName.endsWith("/")) {
			// All trailing slashes are removed, e.g. "/a/b//" becomes "/a/b". A context of only
			// "/" becomes "", making the prefix "/".
			contextName = contextName.substring(0, contextName.length() - 1);
		}
		// append a slash to use as prefix
		final String contextNameWithSeparator = contextName + "/";
		// build filter on oldEntityName or newEntityName
		queryFilter = 
			"(this.oldEntityName.startsWith(contextNameWithSeparator)" + 
				" || this.newEntityName.startsWith(contextNameWithSeparator)" + 
				" || this.oldEntityName == contextName" + 
				" || this.newEntityName == contextName) && (" + queryFilter + ")";
		final Query<DirectoryEvent> query = Query.create(DirectoryEvent.class);
		query.setFilter(queryFilter);
		// The declared names and the order of the parameter array must match the identifiers used
		// in the filter.
		query.setDeclaredParameters(String.class.getName() + " contextNameWithSeparator, " + 
				String.class.getName() + " contextName");
		query.setParameterArray(new Serializable [] {contextNameWithSeparator, contextName});
		return query;
	}

}
