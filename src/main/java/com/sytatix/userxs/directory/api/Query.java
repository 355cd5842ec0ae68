package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.LogBuilder;
import com.sytatix.userxs.common.objects.interfaces.DataObject;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.util.StringUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Search query
 */
public class Query<T extends DataObject> implements Serializable, Cloneable {

    /**
     * The fully qualified class name to query over.
     */
    private String candidateClassName = DirectoryEntity.class.getName();
    /**
     * The filter.
     */
    private String filter;
    /**
     * The imports.
     */
    private String declaredImports;
    /**
     * Parameter declaration part of the filter expression.
     */
    private String declaredParameters;

    private Serializable[] parameterArray;

    /**
     * Variable declaration part of the filter expression.
     */
    private String declaredVariables;

    /**
     * The ordering clause.
     */
    private String ordering;

    /**
     * If this option select is "true",
     * then sub classes of candidateClassName are returned.
     */
    private boolean includeSubClasses = true;



    /**
     * If this array is specified then only the DirectoryEntity objects
     * whose ids are specified in the array are used as candidates.
     * If null or empty, then all the DirectoryEntity objects
     * are used as candidates.
     */
    private DirectoryEntityReference[] candidates;

    /**
     * localdatasource startIndex.
     */
    private long startIndex;

    /**
     * localdatasource endIndex.
     */
    private long endIndex;

    // The serial id
    private static final long serialVersionUID = -4182261102369411550L;

    /**
     * When this is non-empty, equals and hashCode compare only it, declaredParameters and
     * parameterArray; all other query fields are ignored.
     */
    private String templateIdentifier;


    /**
     * Copy Constructor
     */
    public Query(Query<T> query) {
        // Shallow copy: parameterArray and candidates are shared with the source, so changing an
        // element in one query shows in the other. A null source leaves the defaults
        // (DirectoryEntity, sub classes included).
        if (query != null) {
            this.candidateClassName = query.getCandidateClassName();
            this.filter = query.getFilter();
            this.declaredImports = query.getDeclaredImports();
            this.declaredParameters = query.getDeclaredParameters();
            this.parameterArray = query.getParameterArray();
            this.declaredVariables = query.getDeclaredVariables();
            this.ordering = query.getOrdering();
            this.includeSubClasses = query.isIncludeSubClasses();
            this.candidates = query.getCandidates();
            this.startIndex = query.getStartIndex();
            this.endIndex = query.getEndIndex();
            this.templateIdentifier = query.getTemplateIdentifier();
        }
    }


    public String getTemplateIdentifier() {
        return templateIdentifier;
    }

    public void setTemplateIdentifier(String templateIdentifier) {
        this.templateIdentifier = templateIdentifier;
    }

    public void setDeclaredParameters(String parameters) {
        this.declaredParameters = parameters;
    }

    public String getDeclaredParameters() {
        return declaredParameters;
    }

    public Serializable[] getParameterArray() {
        return parameterArray;
    }

    public void setParameterArray(Serializable[] parameterArray) {
        this.parameterArray = parameterArray;
    }

    /**
     * Empty Query constructor.
     * Use 'set' methods to set query parameters.
     */
    public Query() {

    }

    /**
     * @param candidateClassName the fully qualified class name
     *                           to query over
     * @param includeSubClasses  flag
     * @deprecated use {@link #create(Class)}
     */
    @Deprecated
    public Query(String candidateClassName, boolean includeSubClasses) {
        setCandidateClassName(candidateClassName);
        setIncludeSubClasses(includeSubClasses);
    }

    /**
     * @param candidateClass the class
     *                       to query over
     */
    public Query(Class<T> candidateClass) {
        // includeSubClasses keeps its field default of true.
        setCandidateClassName(candidateClass.getName());
    }

    /**
     * Creates a query that includes sub classes
     *
     * @param candidateClass the class
     *                       to query over
     */
    public static <T extends DataObject> Query<T> create(Class<T> candidateClass) {
        return new Query<T>(candidateClass);
    }

    /**
     * @param candidateClass    the class
     *                          to query over
     * @param includeSubClasses flag
     * @deprecated use {@link #create(Class,boolean)}
     */
    @Deprecated
    public Query(Class<T> candidateClass, boolean includeSubClasses) {
        setCandidateClassName(candidateClass.getName());
        setIncludeSubClasses(includeSubClasses);
    }

    /**     
     * Creates a query, optionally including sub classes
     *      
     * @param candidateClass    the class
     *                          to query over
     * @param includeSubClasses flag
     */
    public static <T extends DataObject> Query<T> create(Class<T> candidateClass, boolean includeSubClasses) {
        return new Query<T>(candidateClass, includeSubClasses);
    }

    /**
     * Returns true if sub classes are included in the query.
     *
     * @return true if sub classes are included in the query.
     */
    public boolean isIncludeSubClasses() {
        return includeSubClasses;
    }

    /**
     * Sets whether sub classes are to be included in the query
     *
     * @param includeSubClasses the boolean flag
     */
    public void setIncludeSubClasses(boolean includeSubClasses) {
        this.includeSubClasses = includeSubClasses;
    }

    /**
     * Sets the candidate class name
     *
     * @param candidateClassName the class name
     */
    public void setCandidateClassName(String candidateClassName) {
        this.candidateClassName = candidateClassName;
    }

    /**
     * Sets the filter
     *
     * @param filter the filter
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    /**
     * Sets the imports to be used
     *
     * @param imports the imports
     */
    public void setDeclaredImports(String imports) {
        this.declaredImports = imports;
    }
    
    /**
     * Returns the variables to be used
     *
     * @return the variables
     */
    public String getDeclaredVariables() {
        return declaredVariables;
    }

    /**
     * Sets the variables to be used
     *
     * @param variables
     */
    public void setDeclaredVariables(String variables) {
        this.declaredVariables = variables;
    }    

    /**
     * Sets the order by
     *
     * @param ordering the ordering clause
     */
    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    /**
     * Returns the candidate class name
     *
     * @return the candidate class name
     */
    public String getCandidateClassName() {
        return candidateClassName;
    }

    /**
     * Returns the filter
     *
     * @return the filter
     */
    public String getFilter() {
        return filter;
    }

    /**
     * Returns the imports part of the filter expression.
     *
     * @return the imports
     */
    public String getDeclaredImports() {
        return declaredImports;
    }

    /**
     * Returns the ordering clause.
     *
     * @return the ordering clause
     */
    public String getOrdering() {
        return ordering;
    }


    /**
     * Return the candidates that should be included in this query.
     * Returns null if no candidates are specified.
     *
     * @return the candidates, or null
     */
    public DirectoryEntityReference[] getCandidates() {
        return candidates;
    }


    /**
     * Sets the candidates to be used in this query.
     *
     * @param candidates the candidates, or null
     */
    public void setCandidates(DirectoryEntityReference[] candidates) {
        this.candidates = candidates;
    }


    public long getStartIndex() {
        return startIndex;
    }

    public long getEndIndex() {
        return endIndex;
    }

    /**
     * Neither value is checked: start may exceed end, and negative values are accepted.
     */
    public void setRange(long startIndex, long endIndex) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Query<?> query = (Query<?>) o;

        // The mode is chosen from templateIdentifier; a query with one never equals a query
        // without one. In template mode,
        // filter, ordering, candidates, the class name and the range are not compared.
        if (!StringUtils.isEmpty(templateIdentifier)) { // use template

            if (!templateIdentifier.equals(query.getTemplateIdentifier())) return false;
            if (declaredParameters != null ? !declaredParameters.equals(query.declaredParameters) : query.declaredParameters != null) return false;
            if (!Arrays.equals(parameterArray, query.parameterArray)) return false;

        } else { // use query fields
            if (!StringUtils.isEmpty(query.templateIdentifier)) return false;
            if (includeSubClasses != query.includeSubClasses) return false;
            if (candidateClassName != null ? !candidateClassName.equals(query.candidateClassName) : query.candidateClassName != null) return false;
            // Arrays.equals compares element by element, so distinct arrays with equal contents
            // match.
            if (!Arrays.equals(candidates, query.candidates)) return false;
            if (declaredImports != null ? !declaredImports.equals(query.declaredImports) : query.declaredImports != null) return false;
            if (declaredParameters != null ? !declaredParameters.equals(query.declaredParameters) : query.declaredParameters != null) return false;
            if (declaredVariables != null ? !declaredVariables.equals(query.declaredVariables) : query.declaredVariables != null) return false;
            if (filter != null ? !filter.equals(query.filter) : query.filter != null) return false;
            if (ordering != null ? !ordering.equals(query.ordering) : query.ordering != null) return false;
            if (!Arrays.equals(parameterArray, query.parameterArray)) return false;
            if (startIndex != query.startIndex) return false;
            if (endIndex != query.endIndex) return false;
        }


        return true;
    }

    @Override
    public int hashCode() {
        int result;
        // Uses the same two modes as equals, so equal queries hash alike. In field mode candidates
        // and parameterArray are left out, which keeps that rule and only makes the hash coarser.
        if (!StringUtils.isEmpty(templateIdentifier)) { // use template
            result = templateIdentifier != null ? templateIdentifier.hashCode() : 0;
            result = 29 * result + (declaredParameters != null ? declaredParameters.hashCode() : 0);
            result = 29 * result + (parameterArray != null ? Arrays.hashCode(parameterArray) : 0);
        } else { // use query fields
            result = candidateClassName != null ? candidateClassName.hashCode() : 0;
            result = 29 * result + (filter != null ? filter.hashCode() : 0);
            result = 29 * result + (declaredImports != null ? declaredImports.hashCode() : 0);
            result = 29 * result + (declaredParameters != null ? declaredParameters.hashCode() : 0);
            result = 29 * result + (declaredVariables != null ? declaredVariables.hashCode() : 0);
            result = 29 * result + (ordering != null ? ordering.hashCode() : 0);
            result = 29 * result + (includeSubClasses ? 1 : 0);
            // Folds the long into an int the way Long.hashCode does. For startIndex 2^32 + 5, the
            // high word 1 xor the low word 5 gives 4.
            result = 29 * result + (int) (startIndex ^ (startIndex >>> 32));
            result = 29 * result + (int) (endIndex ^ (endIndex >>> 32));
        }


        return result;
    }

    /**
     * Implements cloneable
     */
    @Override
    public Object clone() {
        try {
            // The clone is shallow: it shares parameterArray and candidates with this query. The
            // class implements Cloneable, so the catch should not run.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Should not happen
            throw new RuntimeException("Should not happen: clone should be supported: " + e);
        }
    }

    /**
     * Prints this to be used in debugs
     *
     * @return a string representation of this
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Query");
        buf.append("{templateIdentifier=").append(templateIdentifier);
        buf.append(",candidateClassName=").append(candidateClassName);
        buf.append(",filter=").append(filter);
        buf.append(",declaredImports=").append(declaredImports);
        buf.append(",declaredParameters=").append(declaredParameters);
        // Parameter values pass through gdprScramble rather than being appended as they are.
        buf.append(",parameterArray=").append(LogBuilder.gdprScramble(parameterArray));
        buf.append(",declaredVariables=").append(declaredVariables);
        buf.append(",ordering=").append(ordering);
        buf.append(",includeSubClasses=").append(includeSubClasses);
        buf.append(",candidates=").append(candidates == null ? "null" : Arrays.asList(candidates).toString());
        // An endIndex of 0 leaves both indexes out, even when startIndex is set.
        if (endIndex != 0L) {
            buf.append(",startIndex=").append(startIndex);
            buf.append(",endIndex=").append(endIndex);
        }
        buf.append('}');
        return buf.toString();
    }
}
