package com.sytatix.userxs.common;

import com.sytatix.util.StringUtils;

/**
 * MangledAccountNameUtil is a utility class to handle
 * "mangled" account names;
 * <p>
 * "mangled" account names are special types to support the
 * new-style login-as.  in this implementation mangled names
 * include an admin account name and target account name
 * where the token used represent the opening and closing token
 * are currently the brackets '['&nbsp;and']'. Because currently
 * these characters have no other use, these are used by
 * convention to indicate to USERXS a login-as use-case is
 * active
 * </p>
 * <p>
 * To date, the only allowable form for all account names
 * including admin and login-as account names are email-style
 * account names.  Because mangled account names include any possible case
 * where an email-style account name is manageable, it is
 * important to consider login-as style mangled names as
 * email-style account names when considering where admin logic
 * should un-mangle and special-case mangled account name handling
 * return to default.  In otherwords, any logic dealing with
 * a login-as mangled name which is not prepared to deal with
 * email-style names responsually, either by re-circulating
 * the mangled account name in such a way none except for
 * admin logic needs to understand a mangled account name
 * or the logic is simply not admin process and should figure
 * out how to un-mangle, do its work and (optionally) re-mangle
 * (e.g. performing a notification).  </p>
 *
 *
 */
public class MangledAccountNameUtil {

    /**
     * when admin logs in as someone else, mangled names are used
     * as indicated below where a user-defined admin account name
     * and then an opening token like '[' is followed by
     * the login-as account name then a closing token like ']'
     */
    public static final char MANGLE_OPEN = '[';

    /**
     * when admin logs in as someone else, mangled names are used
     * as indicated below where a user-defined admin account name
     * and then an opening token like '[' is followed by
     * the login-as account name then a closing token like ']'
     */
    public static final char MANGLE_CLOSE = ']';

    /**
     * create a mangled account name.  This is used internally to
     * construct an account name when the administration account name and
     * login-as account name (both login name style) are given.
     * @param adminEmailName the admin account name
     * @param userEmailName the login-as account name
     * @return the admin name followed by the login-as name
     * enclosed in the mangle tokens.
     */
    public static String createMangledName (String adminEmailName, String userEmailName)  {

        // Both parts must be non-empty, so a result always has text before '[' and between the
        // brackets: ("a@x", "b@y") gives "a@x[b@y]".
        if (StringUtils.isEmpty(adminEmailName)) {
            throw new IllegalArgumentException( "No admin name" );
        }
        if (StringUtils.isEmpty(userEmailName)) {
            throw new IllegalArgumentException( "No user name" );
        }
        return (new StringBuilder())
         .append(adminEmailName)
         .append(MANGLE_OPEN)
         .append(userEmailName)
         .append(MANGLE_CLOSE).toString();
    }

    /**
     * parses out the admin account if from an input
     * like "admin@corp.example[user@corp.example]"
     * where the admin-account [admin@corp.example]
     * is returned
     * @param input the mangled name with login-as
     * @return null on error otherwise extracts
     * just the user portion based on convention.
     */
    public static String parseAdminAccountNameFromMangledAccountName(String input) {

        // Input must not be null. Unlike the login-as parser, a '[' at index 0 yields an empty
        // string, not null.
        int adminClose = input.indexOf(MANGLE_OPEN);
        if (adminClose < 0) {
            return null;
        }
        // simply to take all text before open bracket
        // because nested brackets are not supported
        // return data as is.
        return input.substring(0, adminClose);
    }

    /**
     * parses out the user email if found from an input
     * like "admin@corp.example[user@corp.example]".  In
     * this example the login-as user [user@corp.example]
     * is returned.
     * @param input mangled name containing login-as
     * @return the user portion is it is capable of be
     * extracted (possibly null).
     */
    public static String parseLoginAsEmailFromMangledAccountName(String input) {

        int adminClose = input.indexOf(MANGLE_OPEN);
        // A '[' at index 0 means there is no admin part, so null is returned.
        if (adminClose <= 0) {
            return null;
        }

        String result = null;
        // Takes the text up to the first ']' after the first '['. Anything after it is ignored,
        // and "a[b[c]]" yields "b[c".
        int userClose = input.indexOf(MANGLE_CLOSE, adminClose + 1);
        if (userClose > 0) {
            result = input.substring(adminClose + 1, userClose);
        }
        return result;
    }

     /**
     * Allows a client to determine if an input email string
     * might be a user XS mangled name.
     * @param input the mangled name with login-as
     * @return true only if input seems to be mangled
     */
    public static boolean hasValidMangleTokens (String input) {
        int adminClose;
        // True when '[' follows at least one character and some ']' comes after it, so "a[]"
        // qualifies. Input must not be null.
        return (((adminClose = input.indexOf(MANGLE_OPEN)) > 0)
          && (input.indexOf(MANGLE_CLOSE, adminClose) > 0));
    }

    /**
     * Allows a client to determine if an input email string
     * exists and has valid mangle tokens.
     * @param input the mangled name with login-as
     * @return true only if input seems to be mangled
     */
    public static boolean isValidMangledLoginAsFormat(String input) {
        final boolean result;
        // Null and empty input give false before the token check runs.
        if ((input == null) || (input.length() <= 0)) {
            result = false;
        } else {
            result = hasValidMangleTokens(input);
        }
        return result;
    }
}
