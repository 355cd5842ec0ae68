package com.sytatix.userxs.common.queries;

import java.util.Map;

/**
 * Processes a query template.
 */
public interface QueryBuilder {

    /**
     * Holds a fully qualified class name as a plain string. Renaming or moving that class does not
     * update this value.
     */
    public static final String PXS_STATIC_SQL_SELECT_BUILDER = "com.sytatix.userxs.common.queries.PXSStaticSqlSelectQueryBuilder";

    /**
     * Transform the template into a query object fitting a specific query builder.
     * R is the result type retrieved by a query. Q is the query type accepted by the database connector.
     * @param t a {@code QueryTemplate<R>}.
     * @param parameters a {@code Map<String, ?>}.
     * @return a {@code Q extends Object} matching the template.
     * @throws QueryBuilderException if a queryTemplate contains an invalid parameter.
     */
    public <R, Q> Q build(QueryTemplate<R> t, Map<String, ?> parameters) throws QueryBuilderException;

}
