package com.sytatix.userxs.common.api.naming;

import com.sytatix.util.SOAPCompatibleException;

import java.util.Arrays;

/**
 * The root exception from which all DirectoryManager exceptions are derived
 */
public class NamingException extends SOAPCompatibleException {

    // Field descriptions
    /**
     * The part of the name that could be resolved.
     * It contains the suffix of the name starting from the <em>resolved context</em>
     * to the context at which resolution stopped.
     * This field is initialized by methods in this package
     * when this exception is thrown. If it is null, a <em>resolved context</em> had not been determined.
     */

    protected String resolvedName;

    /**
     * The context in which to continue the operation.
     * If non-null, the operation should continue on this resolved object.
     * <p>
     * This field is initialized by methods in this package when this exception is thrown.
     * If null, then resolution did not encounter a problem for the particular name parameter.
     */
    protected Object resolvedObj;

    /**
     * The part of the name that cannot be resolved.
     * Relative to the <em>resolved context</em>.
     * <p>
     * This field is initialized by methods in this package
     * when this exception is thrown. If it is null then <code>resolvedObj</code> is null too.
     */
    protected String remainingName;


    /**
     * id of the entry on which the exception occurred.
     */
    protected String uniqueId;

    /**
     * The exception that is linked to this naming exception.
     * The field <code>rootException</code> can be null, if there is no linked exception.
     * <p>
     * If non-null then explicit chaining of exceptions is being used.
     */
    protected Throwable rootException = null;


    /**
     * Not reset by initFields. Null means none were recorded, and toString then leaves out the
     * affected-field part.
     */
    private String[] fieldNames;

    /**
     * Serial version id
     */
    private static final long serialVersionUID = -8978022737100833662L;


    /**
     * Constructs an instance of NamingException using the remaining arguments null.
     * You can set them later by calling the setter methods.
     * They are not guaranteed to have any values until they are set.
     * <p>
     * They are initialized to null.
     * <p>
     *
     * @param explanation additional detail about this exception.
     */
    public NamingException(String explanation) {
        super(explanation);
        initFields();
    }

    /**
     * Constructs an instance of NamingException using the remaining arguments null.
     * You can set them later by calling the setter methods.
     * They are not guaranteed to have any values until they are set.
     * <p>
     * They are initialized to null.
     * <p>
     */
    public NamingException() {
        super();
        initFields();
    }

    /**
     * Resets only the three resolution fields. rootException, uniqueId and fieldNames are left
     * alone, so running this after setRootCause in the constructors keeps the cause.
     */
    private void initFields() {
        this.remainingName = null;
        this.resolvedName = null;
        this.resolvedObj = null;
    }

    /**
     * Preserves the property that exceptions are mutable by breaking encapsulation.
     *
     * @return The unexamined resolved name.
     * May be null. Unsynchronized access to internal field.
     * @see NamingException#setResolvedName
     */
    public String getResolvedName() {
        return this.resolvedName;
    }

    /**
     * Preserves the property that exceptions are mutable by breaking encapsulation.
     *
     * @return The unexamined remaining name.
     * May be null. Unsynchronized access to internal field.
     * @see NamingException#setRemainingName
     */
    public String getRemainingName() {
        return this.remainingName;
    }

    /**
     * Preserves the property that exceptions are mutable by breaking encapsulation.
     *
     * @return The unexamined resolved object.
     * May be null. Unsynchronized access to internal field.
     * @see NamingException#setResolvedObj
     */
    public Object getResolvedObj() {
        return this.resolvedObj;
    }

    /**
     * Retrieves this exception's explanation.
     *
     * @return Possibly null detail string explaining more about
     * the exception.
     * @see NamingException#getMessage
     */
    public String getExplanation() {
        return getMessage();
    }

    /**
     * Sets the resolved name field of this exception.
     * <p>
     *
     * @param name The possibly null name of the resolved object.
     * @see NamingException#getResolvedName
     */
    public void setResolvedName(String name) {
        this.resolvedName = name;
    }

    /**
     * Sets the remaining name field of this exception.
     *
     * @param name The possibly null remaining name.
     * @see NamingException#getRemainingName
     */
    public void setRemainingName(String name) {
        this.remainingName = name;
    }

    /**
     * Returns the unique id field set on this exception. This value can be used to identify the entry for which the
     * error occurred
     * <p>
     * Note: used to provide an error linked to a specific attribute on an entry. For this to be meaningful
     * the error code field concatenated with the "unique id" field should provide information on the offending attribute.
     * e.g ApacheDS.INVALID_ATTRIBUTE_VALUE_LENGTH_TOO_HIGH + UniqueId: userid + Affected fields: [f1, f2]
     * </p>
     *
     * @return the offending entry id
     * @see NamingException#setUniqueId
     */
    public String getUniqueId() {
        // Null until setUniqueId is called. No constructor sets it, and toString prints it only
        // when it is non-null.
        return uniqueId;
    }

    /**
     * Sets the unique id field
     *
     * @param uniqueId
     * @see NamingException#getUniqueId
     */

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Sets the resolved object field of this exception.
     *
     * @param obj The possibly null object to which resolution was done.
     * @see NamingException#getResolvedObj
     */
    public void setResolvedObj(Object obj) {
        this.resolvedObj = obj;
    }

    /**
     * Returns all affected fields. Useful for example in the case of constraint violations, to identify which fields
     * where behind the constraint violation.
     *
     * @return the affected fields.
     */
    public String[] getFieldNames() {
        // The array is returned as stored, not copied, so callers and this exception share it.
        return fieldNames;
    }

    /**
     * Sets the field name. Useful for example in the case of constraint violations to identify which fields where behind
     * the constraint violation.
     *
     * @param fieldNames the affected field names
     */
    public void setFieldNames(String[] fieldNames) {
        // The array is stored as given, not copied. Later changes the caller makes to it also show
        // in getFieldNames and toString.
        this.fieldNames = fieldNames;
    }

    /**
     * Returns only what setRootCause or a cause-taking constructor stored. getCause delegates
     * here, so the two always agree.
     */
    public Throwable getRootCause() {
        return rootException;
    }

    /**
     * Sets the root exception field of this exception.
     * <p>
     * Use of this method is discouraged in favor of using the Throwable method {@link Throwable#initCause}.
     *
     * @param rootCause the root cause of the exception
     * @see NamingException#getRootCause
     */
    public void setRootCause(Throwable rootCause) {
        // A self-reference is ignored and the previous cause is kept. Otherwise getCause would
        // return this, and toString would recurse into itself without end.
        if (rootCause != this) {
            this.rootException = rootCause;
        }
    }

    /**
     * The cause of this exception.
     * Same as its rootException.
     *
     * @return The cause of this exception. null if no cause.
     * @see NamingException#getRootCause
     */
    public Throwable getCause() {
        // Overrides Throwable.getCause, so stack traces report rootException rather than the cause
        // held by Throwable itself.
        return getRootCause();
    }

    /**
     * Initializes the cause of this exception and also stores it as the root exception,
     * so getCause and getRootCause report it.
     *
     * @param cause the cause of this exception
     * @return this exception
     */
    public synchronized Throwable initCause(Throwable cause) {
        super.initCause(cause);
        setRootCause(cause);
        return this;
    }


    /**
     * Constructs a NamingException with a possibly null root exception
     * and sets its root exception to be the supplied one.
     * It also sets the exception's remaining name field to null,
     * and resolved name and resolved object fields to null.
     * <p>
     *
     * @param rootCause either an instance of Throwable or null. The root exception is
     *                  typically used by DirectoryManager service provider implementations to indicate
     *                  a problem that needs to be propagated back to the user.
     */
    public NamingException(Throwable rootCause) {
        super(rootCause);
        // Stored here as well as passed to super, because getCause reads rootException. initFields
        // runs after this and does not clear it.
        setRootCause(rootCause);
        initFields();
    }


    /**
     * Constructs a NamingException with a possibly null explaination as well
     * as a possibly null root exception and sets its root exception to be the supplied one.
     * It also sets the exception's remaining name field to null,
     * and resolved name and resolved object fields to null.
     * <p>
     *
     * @param explanation a possibly null string containing additional detail about this exception.
     * @param rootCause   either an instance of Throwable or null. The root exception is
     *                    typically used by DirectoryManager service provider implementations to indicate
     *                    a problem that needs to be propagated back to the user.
     */
    public NamingException(String explanation,
                           Throwable rootCause) {
        super(explanation, rootCause);
        // Same as the cause-only constructor: rootException must be set here for getCause to
        // report it.
        setRootCause(rootCause);
        initFields();
    }

    /**
     * Generates the stringified form of this exception.
     * It starts with the result of <code>super.toString()</code>, followed by the
     * root exception, remaining name, unique id and affected field names where these are not null.
     *
     * @return A non-null string representation of this exception.
     */
    public String toString() {
        // Parts are appended in a fixed order, each only when non-null. Example: <super text>
        // [Root exception is java.io.IOException: x]; remaining name 'a/b'; uniqueId: u1; affected
        // field names: [f1, f2]. resolvedName is never printed, and resolvedObj is printed only by
        // toString(true).
        String answer = super.toString();

        if (rootException != null) {
            answer += " [Root exception is " + rootException + "]";
        }

        if (remainingName != null) {
            answer += "; remaining name '" + remainingName + "'";
        }

        if (uniqueId != null) {
            answer += "; uniqueId: " + uniqueId;
        }

        if (fieldNames != null) {
            // Arrays.asList prints the elements as [f1, f2]. The array's own toString would show
            // only its type and hash.
            answer += "; affected field names: " + Arrays.asList(fieldNames);
        }

        return answer;
    }

    /**
     * Adds resolvedObj information to the output of toString()
     * if 'detail' is true and resolvedObj is not null.
     *
     * @see NamingException#toString
     */
    public String toString(boolean detail) {
        // Calls this.toString(), so subclass additions such as authenticatedUniqueId appear before
        // the resolved object.
        if (detail == true && resolvedObj != null) {
            return this.toString() + "; resolved object " + resolvedObj;
        } else {
            return this.toString();
        }
    }

}
