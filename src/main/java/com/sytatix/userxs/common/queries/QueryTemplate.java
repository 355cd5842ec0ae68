package com.sytatix.userxs.common.queries;

import java.util.Map;

/**
 * Named query template immutable.
 *
 * @param <R> retrieved data type.
 */
public interface QueryTemplate<R> extends Cloneable {
	
	/** 
	 * String to be replaced by the given or configured schema name.
	 */
	public static final String QUERY_TEMPLATE_DATABASE_SCHEMA_NAME_PLACEHOLDER = "@SCHEMA_NAME@";
	
    /** 
	 * Query template context.
	 */
	public static final String QUERY_TEMPLATE_CONTEXT = "userxs/queries/templates";
	
	/**
     * Name of the property set definition holding the query templates.
     */
    public static final String QUERY_TEMPLATE_PROPERTYSETDEFINITION_NAME = "definitions/properties/userxs3QueryTemplate";
    
    /** 
	 * Template name: session by id.
	 */
	public static final String QUERY_TEMPLATE_NAME_SESSIONBYID = "Session By Id";
    
    /** 
	 * Template name: active sessions.
	 */
	public static final String QUERY_TEMPLATE_NAME_SESSIONS_ACTIVE = "Active Sessions ";
    
    /** 
	 * Separator used between the parameter defintions in template query input value properties.
	 */
	public static final String QUERY_TEMPLATE_PROPERTY_PARAMETERS_SEPARATOR = ",";
    
    /** 
	 * Separator used between the parameter name and parameter type in template query input value properties.
	 */
	public static final String QUERY_TEMPLATE_PROPERTY_PARAMETERS_NAME_TYPE_SEPARATOR = " ";

    /**
    * Name of the query.
    *
    * @return name.
    */
    public String getName();

    /**
    * Description of the query.
    *
    * @return description.
    */
    public String getDescription();

	/**
	 * Query string.
	 * @return Query string.
	 */
	public String getQueryString();

	/**
	 * Query parameters.
	 *
	 * @return a {@code Map<String, Class<?>>} specifiying parameter name and expected class type.
	 */
	public Map<String, Class<?>> getParameters();

    /**
    * Result type.
    *
    * @return result type.
    */
    public Class<R> getResultType();
    
    /**
     * An original query identifer which is associated with a QueryTemplate.
     * 
     * @return An original, "legacy" query string.
     */
    public String getLegacyQueryString();
    
    /**
     * A template-specific querybuilder key/identifier.
     * 
     *  @return Unique query builder key.
     */
    public String getQueryBuilderKey();

}
