/*
 * Checks Query equality and hash codes. Queries built the same way by the query helper match,
 * while a different range or parameter breaks the match. Once a template identifier is set,
 * equality follows the template and the parameters. So a query with a filter and range equals a
 * bare one sharing its template and parameter, yet a templated query never equals an untemplated
 * one.
 */
package com.sytatix.userxs.directory.api;

import static org.junit.Assert.*;

import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;

import java.io.Serializable;

import org.junit.Test;

public class QueryTest {

	/**
	 * Builds an AccountGroup query with a fixed filter, range 0 to 10 and the given value as its
	 * only parameter, so callers differ only in that value.
	 */
	private static Query<AccountGroup> query(String parameter) {
		Query<AccountGroup> q = Query.create(AccountGroup.class);
		q.setFilter("this.name == n");
		q.setParameterArray(new Serializable[] { parameter });
		q.setRange(0, 10);
		return q;
	}

	@Test
	public void queriesCompareFieldsOrTemplateAndParameters() {
		Query<AccountGroup> q = query("g");
		assertEquals(query("g"), q);
		assertEquals(q.hashCode(), query("g").hashCode());
		q.setRange(0, 11);
		assertNotEquals(query("g"), q);
		assertNotEquals(query("g"), query("h"));
		// t has no filter or range, while q now has range 0 to 11; they still become equal below
		// because both carry the same template and the parameter "g".
		Query<AccountGroup> t = new Query<AccountGroup>();
		t.setParameterArray(new Serializable[] { "g" });
		t.setTemplateIdentifier("Session By Id");
		q.setTemplateIdentifier("Session By Id");
		assertEquals(q, t);
		assertEquals(q.hashCode(), t.hashCode());
		assertNotEquals(q, query("g"));
		assertNotEquals(query("h"), t);
		// u keeps the helper's filter and range, so only the template sets it apart from
		// query("g").
		Query<AccountGroup> u = query("g");
		u.setTemplateIdentifier("Session By Id");
		assertNotEquals(query("g"), u);
	}
}
