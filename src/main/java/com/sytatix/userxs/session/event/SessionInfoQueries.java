/*
 * Builds session-info queries whose filter is optionally limited to owner names under a context
 * prefix. Each method first turns a null or empty context into "no scoping" and makes sure a
 * non-empty context ends with '/'.
 */
package com.sytatix.userxs.session.event;

import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.session.event.interfaces.SessionInfo;

import java.util.Map;

public class SessionInfoQueries {

	/**
	 * A private constructor so this static-only helper cannot be instantiated.
	 */
	private SessionInfoQueries() {

	}

	public static Query<SessionInfo> simpleQuery(String filter) {
		Query<SessionInfo> query = Query.create(SessionInfo.class);

		query.setFilter(filter);

		return query;
	}
	
	public static Query<SessionInfo> queryInContext(String contextName, String filter) {
		
		if (contextName == null|| "".equals(contextName)) {
			return simpleQuery(filter);
		}

		// The trailing slash stops context "org" from also matching owners under "orgB/".
		if (!contextName.endsWith("/")) contextName = contextName + "/";

		// Parentheses keep an OR inside the caller's filter scoped; context "a" with "x || y"
		// gives "this.ownerName.startsWith('a/') && (x || y)".
		filter = "this.ownerName.startsWith('"+contextName+"') && ("+filter+")";
		
		return simpleQuery(filter);
	}
	
	/**
	 * Writes the "contextName" parameter into both maps passed in, so they must be mutable.
	 * Context "a" gives value "a/%" and " OWNERNAME LIKE :contextName AND (filter)"; an empty
	 * context returns the filter unchanged and leaves the maps alone.
	 */
	public static String queryInContext(String contextName, String filter, Map<String, Class<?>> declaredParams, Map<String, Object> paramValues) {
		
		StringBuilder sb = new StringBuilder();

		if (contextName == null|| "".equals(contextName)) {
			return filter;
		}

		if (!contextName.endsWith("/")) contextName = contextName + "/";
		String paranNameContextName = "contextName";

		declaredParams.put(paranNameContextName, String.class);
		paramValues.put(paranNameContextName, contextName+"%");

		sb.append(" OWNERNAME LIKE :").append(paranNameContextName).append(" AND (");
		return sb.append(filter).append(")").toString();
		
	}
	
	
	/**
	 * Returns null for a null or empty name, otherwise the name with one trailing '/'.
	 */
	public static String adjustContextName(String contextName) { 

		if (contextName == null|| "".equals(contextName)) {
			return null;
		}

		if (!contextName.endsWith("/")) contextName = contextName + "/";
		return contextName;

		
	}
	
	
}
