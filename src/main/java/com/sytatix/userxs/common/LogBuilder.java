package com.sytatix.userxs.common;

import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.util.GeneralUtil;
import com.sytatix.util.StringUtils;
import com.sytatix.util.logging.SplunkLogBuilder;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Contains convenience methods to build log names.
 */
public class LogBuilder extends SplunkLogBuilder {

    /*
     * Constants.
     */

    private static final String COMMA_SPACE = ", ";
    /**
     * The same mask is logged whatever the value, so its length is hidden too.
     */
    private static final String NOT_THE_PASSWORD = "***not-the-password***";
    private static final String NULL = "null";
    /**
     * Account path marker; it counts only when found after the first character.
     */
    private static final String ACCOUNTS = "/accounts/";

    public static final char SCRAMBLE_TOKEN = '*';
    /**
     * Number of ticket id characters that gdprScrambleTicketId masks.
     */
    public static final int TICKET_ID_SCRAMBLE_SIZE = 3;

    /**
     * Guards DECIMAL_FORMAT, because DecimalFormat is not thread-safe; only
     * getNanoSecondsDuration3 uses the pair.
     */
    private static final Lock DECIMAL_FORMAT_LOCK = new ReentrantLock();
    private static final String FORMAT_000 = "#.000";
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(FORMAT_000);
    private static final ThreadLocal<DecimalFormat> TL_DECIMAL_FORMAT = new ThreadLocal<DecimalFormat>() {
        @Override
        protected DecimalFormat initialValue() {
            return new DecimalFormat(FORMAT_000);
        }
    };

    protected static final String EJB_ACCESSOR = "ejbAccessor";
    protected static final String ENTITY_NAME = "entityName";
    protected static final String LICENSE_NAME = "licenseName";
    protected static final String PARAMETERS = "parameters";
    protected static final String REALM = "realm";
    protected static final String SOFTWARE_COMPONENT_ID = "softwareComponentId";
    protected static final String SUBJECT = "subject";
    protected static final String TICKET_ID = "ticketId";
    protected static final String USER_ACCOUNT_NAME = "userAccountName";
    protected static final String USER_EMAIL = "userEmail";
    protected static final String USER_ID = "userId";
    protected static final String AUTHENTICATED_ID = "authenticatedId";
    protected static final String VARIABLES = "variables";

    /**
     * Determines if a string looks like an account name.
     *
     * @param input the string to be tested
     * @return true if input looks like an account name.
     */
    public static boolean looksLikeAccount(String input){

        // input empty?
        if (input == null){
            // Null is never an account. Below, an index of 0 does not count: "x/accounts/y" is
            // true, "/accounts/y" is false.
            return false;
        }

        // look for the accounts path after the first character
        return input.indexOf(ACCOUNTS) > 0;
    }

    /**
     * GDPR scramble - properties values may contain sensitive user data
     * and are scrambled before logged to maintain user privacy.
     *
     * @param properties properties to be scrambled
     * @param scrambleAllValues if true do not scramble credentials only
     * @return properties as String with scrambled value, if any.
     */
    public static String gdprScramble(Properties properties, boolean scrambleAllValues){

        // properties default to null
        if (properties == null){
            return null;
        }

        // iterate through property names
        Set<String> keys = properties.stringPropertyNames();
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        // Keys come from stringPropertyNames, which includes defaults and skips entries that are
        // not Strings; the order follows that set.
        for (String key : keys){

            // obtain value of property to indicate 'null'
            Object value = properties.getProperty(key);
            String sValue = value == null ? NULL : value.toString();

            // scramble non-nulls
            String mustBeScrambledValue;
            String lowerCaseKey = key.toLowerCase();
            // Password and credentials keys are masked whatever scrambleAllValues says, and the
            // key test ignores case.
            if (lowerCaseKey.contains("password") || lowerCaseKey.contains("credentials")){
                mustBeScrambledValue = NOT_THE_PASSWORD;
            } else if (!scrambleAllValues || NULL == sValue) {
                mustBeScrambledValue = sValue;
            } else {
                mustBeScrambledValue = gdprScramble(sValue);
            }

            // scrambled entry
            sb.append(key).append('=').append(mustBeScrambledValue).append(COMMA_SPACE);
        }

        // exclude last comma-space
        int length = sb.length();
        // A length above 1 means at least one entry follows '{'. Empty properties give "{}".
        if (length > 1){
            sb.setLength(length - COMMA_SPACE.length());
        }
        sb.append('}');

        // return the scrambled properties
        return sb.toString();
    }

    /**
     * GDPR scramble - replace characters with a scramble token
     * Mangled names like "admin@corp.example[user@corp.example]"
     * have the admin part and the login-as part scrambled separately.
     * Otherwise the user name up to the '@' sign is scrambled,
     * the domain name suffix like '@corp.example' is kept.
     *
     * @param input input.
     * @return String with scrambled number least-significant digits or other characters.
     */
    public static String gdprScramble(String input){

        // input must exist
        if (input == null){
            return null;
        }

        // obtain length
        int length = input.length();

        // no length => no scramble
        if (length == 0){
            return input;
        }

        // is mangled name?
        if (MangledAccountNameUtil.hasValidMangleTokens(input)) {

            // scramble admin name
            String adminId = MangledAccountNameUtil.parseAdminAccountNameFromMangledAccountName(input);
            // Mangled names are split so that each part keeps its own domain, e.g. "a@x[b@y]"
            // becomes "*@x[*@y]".
            String sAdminId = gdprScramble(adminId);

            // scramble login name
            String loginAsId = MangledAccountNameUtil.parseLoginAsEmailFromMangledAccountName(input);
            String sLoginAsId = gdprScramble(loginAsId);

            // combine
            return MangledAccountNameUtil.createMangledName(sAdminId, sLoginAsId);
        }

        // default to no substring
        int scrambleStartIndex = 0;
        int scrambleEndIndex = length;

        // scrambling looks for an username up to "@" sign
        // "/accounts/" is only looked if present
        int usernameStartIndex = input.indexOf(ACCOUNTS);
        // /accounts/ at index 0 is ignored, as in looksLikeAccount; otherwise scrambling starts
        // just after it, at index 11 in "x/accounts/jane".
        if (usernameStartIndex > 0) {
            scrambleStartIndex = usernameStartIndex + ACCOUNTS.length();
        }
        int domainIndex = input.indexOf('@', scrambleStartIndex);
        if (domainIndex > 0){
            scrambleEndIndex = domainIndex;
        } else if (scrambleStartIndex == 0){

            // no scramble in this case
            scrambleEndIndex = 0;
        }

        // scramble means rebuild
        if (scrambleStartIndex < scrambleEndIndex) {
            return gdprScrambleSubstring(input, scrambleStartIndex, scrambleEndIndex);
        }

        // no scramble
        return input;
    }

    /**
     * Returns a copy of input replacing characters in [startIndex,endIndex) by a SCRAMBLE_TOKEN.
     *
     * @param input input
     * @param start start index
     * @param end end index
     * @return String with scrambled substring.
     */
    public static String gdprScrambleSubstring(CharSequence input, int start, int end) {

        // allocate
        int length = input.length();
        char[] output = new char[length];

        // iterate through input replacing characters in substring
        for (int index = 0; index < length; index++){
            // Indices outside [start,end) are copied, so a range past either end is no error:
            // ("abcdef", 2, 4) gives "ab**ef".
            char ch = (index < start || index >= end) ? input.charAt(index) : SCRAMBLE_TOKEN;
            output[index] = ch;
        }

        // return copy of input having the substring scrambled
        return String.valueOf(output);
    }

    /**
     * Scramble GDPR - applied to Serializable components in arrays
     *
     * @param components the components to be scrambled for privacy reasons
     * @return String of components separated by comma and enclosed in brackets
     */
    public static String gdprScramble(Serializable[] components){

        // no array, no scramble
        if (components == null){
            return null;
        }

        // compose a string with serializable components
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Serializable component : components){
            String gdprComponent;
            if (component == null){
                gdprComponent = NULL;
            } else if (component instanceof String) {
                gdprComponent = gdprScramble((String)component);
            } else {
                gdprComponent = component.toString();
            }
            sb.append(gdprComponent).append(',');
        }

        // strip last comma
        int idx = sb.length();
        // At least one component was appended. An empty array gives "[]", and the separator is a
        // bare comma.
        if (idx > 1){
            sb.setLength(idx - 1);
        }
        sb.append(']');

        // return gdpr-scrambled serializable components
        return sb.toString();
    }

    /**
     * Replace the trailing digits of UUID with "***"
     *
     * @param ticket ticket to be replaced
     * @return a log containing the anonymized ticket identifier
     */
    public static String ticketId(Ticket ticket){
        // A null ticket is passed on as a null id.
        return ticketId(ticket != null ? ticket.getTicketId() : null);
    }

    /**
     * Take input, replace the trailing digits of UUID with "***"
     *
     * @param ticketId the ticket identifier
     * @return a log containing the anonymized ticket identifier
     */
    public static String ticketId(String ticketId){

        // scramble ticket
        String sTicketId = gdprScrambleTicketId(ticketId);

        // build log
        return buildLog(TICKET_ID, sTicketId);
    }

    /**
     * Take input, do not replace the trailing digits of UUID with "***"
     *
     * @param ticket ticket
     * @return a log containing the un-anonymized ticket identifier
     */
    public static String plainTicketId(Ticket ticket){
        return plainTicketId(ticket != null ? ticket.getTicketId() : null);
    }

    /**
     * Take input, do not replace the trailing digits of UUID with "***"
     *
     * @param ticketId the ticket identifier
     * @return a log containing the un-anonymized ticket identifier
     */
    public static String plainTicketId(String ticketId){
        return buildLog(TICKET_ID, ticketId);
    }

    /**
     * Scramble ticket identifier on input
     *
     * @param ticketId the ticket identifier
     * @return the anonymized ticket identifier
     */
    public static String gdprScrambleTicketId(String ticketId) {

        // input exists, and has more than N hex characters?
        String sTicketId = ticketId;
        if (ticketId != null) {
            int length = ticketId.length();
            // Ids of TICKET_ID_SCRAMBLE_SIZE characters or fewer are returned unscrambled.
            if (length > TICKET_ID_SCRAMBLE_SIZE) {
                int tokenIndex = ticketId.indexOf('@');
                // The three characters before an '@' past index 3 are masked, otherwise the last
                // three: "abcdef" gives "abc***", "abcd@host" gives "a***@host", "ab@cdef" gives
                // "ab@c***".
                int endIndex = tokenIndex > TICKET_ID_SCRAMBLE_SIZE ? tokenIndex : length;
                sTicketId = gdprScrambleSubstring(ticketId, endIndex - TICKET_ID_SCRAMBLE_SIZE, endIndex);
            }
        }

        // return input with last N characters having scrambled
        return sTicketId;
    }

    /**
     * Builds a log.
     *
     * @param entityName the entity name
     * @return a log containing the entity name
     */
    public static String entityName(String entityName) {

        // scramble entity
        String sEntityName = gdprScramble(entityName);

        // build log
        return buildLog(ENTITY_NAME, sEntityName);
    }

    /**
     * Builds a log.
     *
     * @param ejbAccessor the EjbAccessor session bean full-quallified name
     * @return a log containing the name of ejbAccessor
     */
    public static String ejbAccessor(String ejbAccessor) {
        return buildLog(EJB_ACCESSOR, ejbAccessor);
    }

    /**
     * Builds a log.
     *
     * @param licenseName the License name of the context
     * @return a log containing the License name of the context
     */
    public static String licenseName(String licenseName) {
        return buildLog(LICENSE_NAME, licenseName);
    }

    /**
     * Builds a log.
     *
     * @param query the query
     * @return a log containing the parameters declared by query
     */
    public static String parameters(Query<?> query) {

        // query does not have parameters?
        final int MAX_VALUE_DISPLAY = 256;
        StringBuilder sb = new StringBuilder();
        // query must not be null. With no declared parameters or no values, "(none)" is logged.
        if (StringUtils.isEmpty(query.getDeclaredParameters())
                || (query.getParameterArray() == null)
                || (query.getParameterArray().length <= 0)) {
            sb.append("(none)");
        } else {
            try {

                // map query name/value pairs
                Map<String, Serializable> map =
                        GeneralUtil.createParamsNameValueMapSeparatedByCommaAndSpace(query.getDeclaredParameters(),
                                query.getParameterArray());

                // iterate through name value pairs building log
                boolean first = true;
                for (Map.Entry<String, Serializable> entry : map.entrySet()) {
                    if (!first) {
                        sb.append("; ");
                    }
                    sb.append(entry.getKey()).append("=");
                    // String.valueOf logs a null value as "null".
                    String value = String.valueOf(entry.getValue());
                    // Values of 256 or more characters are cut to 256 and marked with "..."; a
                    // value of exactly 256 keeps every character but still gets the marker.
                    if (value.length() >= MAX_VALUE_DISPLAY) {
                        sb.append(value.substring(0, MAX_VALUE_DISPLAY)).append("...");
                    } else {
                        sb.append(value);
                    }
                    first = false;
                }
            } catch (IllegalArgumentException ex) {
                // If pairing names with values throws, the exception message is logged instead of
                // any pairs.
                sb.append(ex.getMessage());
            }
        }

        // return log
        return buildLog(PARAMETERS, sb.toString());
    }

    /**
     * Builds a log.
     *
     * @param accountName the account name that authenticated (may be null)
     * @return a log containing account name
     */
    public static String userAccountName(String accountName){

        // scramble user id.
        String userId = gdprScramble(accountName);

        // build log.
        return buildLog(USER_ACCOUNT_NAME, userId);
    }

    /**
     * Builds a log.
     *
     * @param realm the User XS requested realm (may be null)
     * @return a log containing realm.
     */
    public static String realm(String realm){
        return buildLog(REALM, realm);
    }


    /**
     * Builds a log.
     *
     * @param email the user email (may be null)
     * @return a log containing the scrambled email.
     */
    public static String userEmail(String email){

        // scramble email
        String sEmail = gdprScramble(email);

        // build log
        return buildLog(USER_EMAIL, sEmail);
    }

    /**
     * This method appends the uniqueId as user id, or, if there is no uniqueId,
     * appends or replaces the value associated with key "userEmail".
     *
     * @param logInfo logInfo
     * @param userEmail userEmail
     * @param uniqueId a non-PII user identifier
     * @return if logInfo, return logInfo provided to the method call.
     */
    public static StringBuilder uniqueIdOrReplaceEmail(StringBuilder logInfo, String userEmail, String uniqueId){
        return uniqueIdOrReplaceValue(logInfo, USER_EMAIL, userEmail, uniqueId);
    }

    /**
     * This method appends the uniqueId as user id, or, if there is no uniqueId,
     * appends or replaces the value associated with the key.
     *
     * @param logInfo logInfo
     * @param key key.
     * @param value value associated to the key.
     * @param uniqueId a non-PII user identifier
     * @return if logInfo, return logInfo provided to the method call.
     */
    public static StringBuilder uniqueIdOrReplaceValue(StringBuilder logInfo, String key, String value, String uniqueId){

        // no uniqueId to log?
        StringBuilder me;
        // Without a uniqueId the key's existing value is overwritten or a new entry is added. With
        // one, a plain userId entry is appended and the key is left alone. Either way logInfo is
        // changed in place.
        if (StringUtils.isEmpty(uniqueId)){

            // replace value associated to the key
            // append key-value to logInfo
            me = replaceValueOrAppend(logInfo, key, value);
        } else {
            me = logInfo.append(LogBuilder.plainUserId(uniqueId));   
        }

        // return the provided logInfo to facilitate function composition
        return me;
    }


    /**
     * Replace or append "key"="value" to logInfo.
     *
     * @param logInfo logInfo buffer
     * @param key key
     * @param value replace
     * @return logInfo buffer.
     */
    public static StringBuilder replaceValueOrAppend(StringBuilder logInfo, String key, String value){

        // prepare key to find
        String keyF = key + "=\"";

        // value not yet initialized?
        int index = logInfo.indexOf(keyF);
        // Only the first occurrence of key=" in the buffer is considered. When it is absent, a new
        // entry is appended at the end.
        if (index < 0){

            // append log
            logInfo.append(buildLog(key, value));

        } else {

            // check next few characters for value prefix
            int length = logInfo.length();
            index += keyF.length();
            // index now points just past the opening quote, and at least one character must
            // follow it before the closing quote is searched for.
            if (index < length && logInfo.charAt(index - 2) == '=' && logInfo.charAt(index - 1) == '"'){

                // find closing quote
                int startIndex = index;
                index = logInfo.indexOf("\"", startIndex);
                // Without a closing quote the buffer stays unchanged. The text between the quotes
                // is replaced, so the new value may differ in length.
                if (index >= 0) {

                    // do substitution
                    logInfo.replace(startIndex, index, value);
                }
            } else {
                // The buffer is left as it was; the problem is only reported on standard error.
                String errMsg = (index >= length) ? "Key \"" + key + "\" found at end of log buffer" :
                            "Token at index " + index + ": " + logInfo.charAt(index);
                System.err.println(errMsg);
            }
        }

        // return the buffer
        return logInfo;
    }

    /**
     * builds a log.
     *
     * @param authenticatedId authenticatedId
     * @return a log with the authenticatedId
     */
    public static String authenticatedId(String authenticatedId){
        return buildLog(AUTHENTICATED_ID, authenticatedId);
    }

    /**
     * Builds a log.
     *
     * @param userId the user identification
     * @return a log containing user id
     */
    public static String userId(String userId){

        // scramble userId
        String sUserId = gdprScramble(userId);

        // build log.
        return buildLog(USER_ID, sUserId);
    }

    /**
     * Builds a log.
     *
     * @param userId the user identification
     * @param uniqueId a non-PII user identifier
     * @return a log containing user id
     */
    public static String plainUserIdOrUniqueId(String userId, String uniqueId){

        // prefer the non-PII unique id over the user id.
        String id = uniqueId == null ? userId : uniqueId;
        return plainUserId(id);
    }

    /**
     * Builds a log.
     *
     * @param userId the user identification
     * @return a log containing user id
     */
    public static String plainUserId(String userId){
        return buildLog(USER_ID, userId);
    }

    /**
     * Builds a log.
     *
     * @param softwareComponentId the identification of the software component
     * @return a log containing the software component id
     */
    public static String softwareComponentId(String softwareComponentId){
        return buildLog(SOFTWARE_COMPONENT_ID, softwareComponentId);
    }

    /**
     * Builds a log.
     *
     * @param softwareComponentId the identification of the software component
     * @return a log containing the software component ids
     */
    public static String softwareComponentId(Serializable[] softwareComponentId){

        // a single string id is logged as is
        if (softwareComponentId != null && softwareComponentId.length == 1
                && softwareComponentId[0] instanceof String){
            // A single String is logged without brackets. Any other array, null included, goes
            // through Arrays.toString, giving "null", "[]" or "[a, b]". Nothing here is scrambled.
            return softwareComponentId((String)softwareComponentId[0]);
        }

        // otherwise list all ids
        return softwareComponentId(Arrays.toString(softwareComponentId));
    }

    /**
     * Builds a log.
     *
     * @param subject subject
     * @return a log containing subject
     */
    public static String subject(String subject) {
        return buildLog(SUBJECT, subject);
    }

    /**
     * Builds a log.
     *
     * @param query the query
     * @return a log containing the variables declared by query
     */
    public static String variables(Query<?> query) {

        // build log
        String variables = StringUtils.isEmpty(query.getDeclaredVariables()) ? "(none)" : query.getDeclaredVariables();
        // query must not be null. When no variables are declared, "(none)" is logged.
        return buildLog(VARIABLES, variables);
    }

    /**
     * obtain method duration time measured in Milliseconds in formatted as ####.###
     * @param nanoDuration nanoDuration
     * @return method duration time measured in Milliseconds
     */
    public static String durationInNanoSeconds(Long nanoDuration){
        // Unboxing a null nanoDuration throws NullPointerException.
        return duration(getNanoSecondsDuration(nanoDuration));
    }

    /**
     * getNanoSecondsDuration
     *
     * @param nanoDuration nanoDuration
     * @return milliseconds formatted as #.000
     */
    public static String getNanoSecondsDuration(long nanoDuration){
        // Nanoseconds to milliseconds: 1234567 gives "1.235" and 500000 gives ".500", because
        // "#.000" drops the leading zero and rounds half-even. The separator follows the default
        // locale.
        double v = nanoDuration/1000000.0;
        // A fresh instance per call shares nothing between threads; the output matches the two
        // variants below.
        return new DecimalFormat("#.000").format(v);
    }

    /**
     * getNanoSecondsDuration2
     *
     * @param nanoDuration nanoDuration
     * @return milliseconds formatted as #.000
     */
    public static String getNanoSecondsDuration2(long nanoDuration){
        double millis = nanoDuration/1E6;
        // Each thread reuses its own DecimalFormat instance.
        DecimalFormat df = TL_DECIMAL_FORMAT.get();
        return df.format(millis);
    }

    /**
     * getNanoSecondsDuration3
     *
     * @param nanoDuration nanoDuration
     * @return milliseconds formatted as #.000
     */
    public static String getNanoSecondsDuration3( long nanoDuration ){
        double millis = nanoDuration / 1E6;

        // Every format call on the shared instance holds DECIMAL_FORMAT_LOCK.
        DECIMAL_FORMAT_LOCK.lock();
        try {
            return DECIMAL_FORMAT.format(millis);
        } finally {
            DECIMAL_FORMAT_LOCK.unlock();
        }
    }
}
