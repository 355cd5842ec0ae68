package com.sytatix.userxs.security.api;

import java.util.Collections;
import java.util.Set;

/**
 * Represents the password parameters.
 */
public class PasswordParameters {
    /**
     * The same for every instance; getErrorSeparator returns it.
     */
    private static final String ERROR_SEPARATOR = ", ";
    // Minimum length of password
    private int minLength;
    // Maximum length of password
    private int maxLength;
    // Number of numeric characters required
    private int minNumberNumeric;
    // Minimum number of special (symbol/non-alphanumeric) characters required
    private int minNumberSpecial;
    // Whether or not to allow ASCII control characters in password
    private boolean allowControlCharacters;
    // Whether or not to allow non-ASCII characters in password
    private boolean allowNonAsciiCharacters;
    // Minimum number of lower-case characters required
    private int minNumberLowerCase;
    // Minimum number of upper-case characters required
    private int minNumberUpperCase;
    // Maximum number of matching adjacent characters
    // irrespective of case so 'AA' is considered a match with 'aa' or 'Aa' etc
    private int maxNumberMatchingAdjacent;
    // String of special characters to exclude
    private String excludedCharacters;
    // Minimum length of password when id is derivative of this
    private int minLengthIdDerivative;
    // Dictionary of words
    private Set<String> dictionary;
    // How many unique old passwords to keep, prevent reuse.
    private int numberOfOldPasswordsToKeep = 0;

    /**
     * An unset int limit is 0, so every numeric limit here defaults to 0 until set.
     */
    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinNumberNumeric() {
        return minNumberNumeric;
    }

    public void setMinNumberNumeric(int minNumberNumeric) {
        this.minNumberNumeric = minNumberNumeric;
    }

    public int getMinNumberSpecial() {
        return minNumberSpecial;
    }

    public void setMinNumberSpecial(int minNumberSpecial) {
        this.minNumberSpecial = minNumberSpecial;
    }

    /**
     * Defaults to false, so control characters are not allowed unless this is set.
     */
    public boolean isAllowControlCharacters() {
        return allowControlCharacters;
    }

    public void setAllowControlCharacters(boolean allowControlCharacters) {
        this.allowControlCharacters = allowControlCharacters;
    }

    /**
     * Defaults to false, so non-ASCII characters are not allowed unless this is set.
     */
    public boolean isAllowNonAsciiCharacters() {
        return allowNonAsciiCharacters;
    }

    public void setAllowNonAsciiCharacters(boolean allowNonAsciiCharacters) {
        this.allowNonAsciiCharacters = allowNonAsciiCharacters;
    }

    public int getMinNumberLowerCase() {
        return minNumberLowerCase;
    }

    public void setMinNumberLowerCase(int minNumberLowerCase) {
        this.minNumberLowerCase = minNumberLowerCase;
    }

    public int getMinNumberUpperCase() {
        return minNumberUpperCase;
    }

    public void setMinNumberUpperCase(int minNumberUpperCase) {
        this.minNumberUpperCase = minNumberUpperCase;
    }

    /**
     * Counts matches irrespective of case, so 'A' next to 'a' counts as a match.
     */
    public int getMaxNumberMatchingAdjacent() {
        return maxNumberMatchingAdjacent;
    }

    public void setMaxNumberMatchingAdjacent(int maxNumberMatchingAdjacent) {
        this.maxNumberMatchingAdjacent = maxNumberMatchingAdjacent;
    }

    /**
     * May be null when never set; toString then prints "null".
     */
    public String getExcludedCharacters() {
        return excludedCharacters;
    }

    public void setExcludedCharacters(String excludedCharacters) {
        this.excludedCharacters = excludedCharacters;
    }

    /**
     * Returns the read-only view made by setDictionary, or null if it was never set.
     */
    public Set<String> getDictionary() {
        return dictionary;
    }

    /**
     * Wraps rather than copies. Later changes to the caller's set still show through this view,
     * and a null argument throws NullPointerException.
     */
    public void setDictionary(Set<String> newDictionary) {
        dictionary = Collections.unmodifiableSet(newDictionary);
    }

    public int getMinLengthIdDerivative() {
        return minLengthIdDerivative;
    }

    public void setMinLengthIdDerivative(int minLengthIdDerivative) {
        this.minLengthIdDerivative = minLengthIdDerivative;
    }


    /**
     * Defaults to 0 when never set.
     */
    public int getNumberOfOldPasswordsToKeep() {
        return numberOfOldPasswordsToKeep;
    }

    public void setNumberOfOldPasswordsToKeep(int numberOfOldPasswordsToKeep) {
        this.numberOfOldPasswordsToKeep = numberOfOldPasswordsToKeep;
    }

    /**
     * Returns string used to separate errors.
     */
    public String getErrorSeparator() {
        return ERROR_SEPARATOR;
    }

    /**
     * For diagnostic purposes
     */
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // Appending the Class object writes "class" followed by the fully qualified name.
        buf.append(PasswordParameters.class);
        buf.append("\nerrorSeparator=").append(ERROR_SEPARATOR);
        buf.append("\nminLength=").append(minLength);
        buf.append("\nmaxLength=").append(maxLength);
        buf.append("\nminNumberNumeric=").append(minNumberNumeric);
        buf.append("\nallowControlCharacters=").append(allowControlCharacters);
        buf.append("\nallowNonAsciiCharacters=").append(allowNonAsciiCharacters);
        buf.append("\nminNumberLowerCase=").append(minNumberLowerCase);
        buf.append("\nminNumberUpperCase=").append(minNumberUpperCase);
        buf.append("\nmaxNumberMatchingAdjacent=").append(maxNumberMatchingAdjacent);
        buf.append("\nexcludedCharacters=").append(excludedCharacters);
        buf.append("\nminLengthIdDerivative=").append(minLengthIdDerivative);
        // Prints only the dictionary's size, never its words, and reports 0 when no dictionary was
        // set.
        buf.append("\ndictionary.size=").append(dictionary != null ? dictionary.size() : 0);
        buf.append("\nnumberOfOldPasswordsToKeep=").append(numberOfOldPasswordsToKeep);
        return buf.toString();
    }
}
