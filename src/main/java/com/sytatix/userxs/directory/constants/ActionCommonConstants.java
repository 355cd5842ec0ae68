/*
 * Defines string keys for recording action execution information, plus a map of string pairs held
 * separately for each thread, so values one thread puts are never seen by another.
 */
package com.sytatix.userxs.directory.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * This class stores the common constants used for action execution information.
 * 
 *
 */
public class ActionCommonConstants {


    public static final String USERXS_ACTION_EXECUTION_INFO_ENDTIME_KEY = "userxs.action.execution.info.duration.key";
    
    public static final String USERXS_ACTION_EXECUTION_INFO_ACTIONNAME_KEY = "userxs.action.execution.info.name.key";
    
    public static final String USERXS_ACTION_EXECUTION_INFO_ACCOUNTID_KEY = "userxs.action.execution.info.accountId.key";
    
    public static final String USERXS_ACTION_EXECUTION_INFO_TICKETID_KEY = "userxs.action.execution.info.ticketId.key";
    
    public static final String USERXS_ACTION_EXECUTION_INFO_MAP_KEY_PREFIX = "userxs.action.execution.info.map.key";
    
    public static ThreadLocal<Map<String,String>> USERXS_ACTION_EXECUTION_INFO_THREADLOCAL_MAP = new ThreadLocal<Map<String,String>>() {
        
        @Override
        protected Map<String, String> initialValue() {
            // Called on a thread's first get, this gives each thread its own empty map; the
            // entries remain until remove() is called, so a reused thread still holds its earlier
            // values.
            return new HashMap<String, String>();
        }
        
    };
    
}
