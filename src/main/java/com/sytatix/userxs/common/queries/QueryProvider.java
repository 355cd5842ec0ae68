package com.sytatix.userxs.common.queries;

import java.util.Map;

/**
 * Provider for named query templates and named query builders with expected database return types.
 */
public interface QueryProvider {

    /**
    * Retrieves a query template by name.
    *
    * @param <R> type of the result.
    * @param templateName name of the query template.
    * @return QueryTemplate matching the supplied name.
    * @throws QueryProviderException if an error occured retrieving the query template.
    */
    public <R> QueryTemplate<R> getQueryTemplate(String templateName) throws QueryProviderException;
    
    /**
    * Build a query matching a specific query builder using a query template.
    *
    * @param <R> the expected result value type.
    * @param <Q> target query type.
    * @param t a {@code QueryTemplate<R>}.
    * @param parameters a {@code Map<String, ?>}.
    * @return query depending on query type.
    * @throws QueryBuilderException if a parameter contained in the template could not be set in the resulting query.
    */
    public <R, Q> Q createQuery(QueryTemplate<R> t, Map<String, ?> parameters) throws QueryBuilderException;

    /**
    * Build a query matching a specific query builder, using the template associated with a legacy query.
    *
    * @param <Q> target query type.
    * @param legacyQuery original name/fall-back query string of a query
    * @param parameters a {@code Map<String, ?>}
    * @return query depending on query type.
    * @throws QueryProviderException if an error occured retrieving the query template.
    * @throws QueryBuilderException if a parameter contained in the template could not be set in the resulting query.
    */
    public <Q> Q createQuery(String legacyQuery, Map<String, ?> parameters) throws QueryProviderException, QueryBuilderException;

    /**
    * Get a map containing legacy query strings as keys and template indentifiers as values.
    *
    * @return A {@code Map<String, String>} containing items (legacyQueryString, templateIdentifier).
    */
    public Map<String, String> getLegacyQueryStringToTemplateIndentifierMap() throws QueryProviderException;

    /**
    * Get the template identifier of the query template which is associated with a specific "legacy" query string.
    *
    * @param  legacyQuery original name/fall-back query string.
    * @return query template identifier of a query template.
    */
    public String getTemplateIdentifierOfLegacyQuery(String legacyQuery) throws QueryProviderException;

}
