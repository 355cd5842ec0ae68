package com.sytatix.userxs.security.api;

import com.sytatix.userxs.common.api.naming.IllegalPasswordException;
import com.sytatix.userxs.common.api.naming.InvalidNameException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.util.AssertionFailedException;
import com.sytatix.util.CollectionUtil;
import com.sytatix.util.StringUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

/**
 * Checks one new password against PasswordParameters. Each validateX method returns false and
 * appends its PasswordCondition to a shared list instead of throwing, so validate() can report
 * every violation at once. The list is never cleared, so reusing an instance accumulates
 * conditions from earlier calls.
 */
public class PasswordValidator {

	/**
	 * Same 32 characters that \p{Punct} matches, so punctuation drawn from here counts toward
	 * MIN_NUM_SPECIAL.
	 */
	public static final String PUNCTUATION = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

	private static final String RE_LOWER_CASE = "[a-z]";

	private static final String RE_UPPER_CASE = "[A-Z]";

	private static final String RE_NUMERIC = "\\d";
	
	/**
	 * matches() must cover the whole string, hence the ".*" on both sides of the single character
	 * class.
	 */
	private static final String RE_ASCII_CONTROL_CHAR	= "(?s).*\\p{Cntrl}.*";
	/**
	 * Matches only if every character is 0x00-0x7F; an empty password matches, so it never
	 * violates this.
	 */
	private static final String RE_ASCII				= "\\p{ASCII}*";
	/**
	 * The C1 control block, wrapped like the pattern above.
	 */
	private static final String RE_NON_ASCII_CONTROL_CHAR = "(?s).*[\\x80-\\x9F].*";
	/**
	 * \p{Punct} is ASCII-only by default, so spaces and non-ASCII symbols never count as special
	 * characters.
	 */
	private static final String RE_PUNCTUATION = "\\p{Punct}";

	private static final String SHOULD_CONTAIN_AT_LEAST = "should contain at least ";

	private static final String DOT_COM = ".com";

	
	/** The remaining punctuations after removing punctuations in 
	 * excludedCharacters parameter
	 */
	private static String allowedPunctuations = null;

	private String newPassword;
	
	private Principal principal;
	private PasswordParameters parameters;
	private Collection<PasswordCondition> violatedConditions;


	/** Constructor without the encrypted new password.
	 * @param parameters
	 * @param newPassword
	 * @param accountName
	 */
	public PasswordValidator(PasswordParameters parameters, String newPassword,
			Principal accountName) throws IllegalPasswordException,
			InvalidNameException {
		// The encrypted password is passed as null; the full constructor ignores it.
		this(parameters, newPassword, null, accountName);
	}

	/**
	 * @param parameters A valid not null PasswordParameters instances.
	 * @param newPassword A valid not null String for password.
	 * @param newPasswordPbkdf2Encrypted The new password encrypted with the PBKDF2
	 * 			algorithm; currently not used.
	 * @param accountName A valid not null principal (account) instance.
	 * @throws IllegalPasswordException Thrown if newPassword is null.
	 * @throws InvalidNameException Thrown if principal or principal.getName() is null.
	 */
	public PasswordValidator(PasswordParameters parameters, String newPassword, String newPasswordPbkdf2Encrypted,
			Principal accountName) throws IllegalPasswordException, InvalidNameException {

		if (parameters == null) {
			throw new IllegalArgumentException("Password parameters should not be null");
		}
		// A null password fails here, so validateNull() only triggers after setNewPassword(null).
		if (newPassword == null) {
			throw new IllegalPasswordException("New password should not be null");
		}
		if (accountName == null) {
			throw new InvalidNameException("Principal should not be null");
		}
		if (accountName.getName() == null) {
			throw new InvalidNameException("Principal name should not be null");
		}

		this.parameters = parameters;
		this.newPassword = newPassword;
		this.principal = accountName;

		// The punctuation cache is static and shared by all instances; clearing it makes the next
		// getAllowedPunctuations call recompute from the parameters it is given.
		allowedPunctuations = null;

		init();
	}

	private void init() { 
		this.violatedConditions = new ArrayList<PasswordCondition>();
	}


	
	private void addViolatedCondition(PasswordCondition condition) {
		this.violatedConditions.add(condition);
	}

	
	/** Return true if the <code>name</code> parameter or one of its parts exists in
	 *  the <code>password</code> parameter.
	 * 
	 *  The <code>name</code> parameter is split into parts such that
	 *  a punctuation character or digits is removed from the <code>name</code> parameter.
	 * 
	 *  For example - name <code>john.doe01</code> is split into <code>john</code> and 
	 *  <code>doe</code>, which are subsequently searched for in 
	 *  the <code>password</code> parameter.
	 * 
	 * @param password
	 * @param name
	 * @return
	 */
	private boolean containsPart(String password, String name) {
		boolean result = false;
		 
		password = password.toLowerCase();
		name = name.toLowerCase();
		
		// The whole name counts only when strictly longer than the minimum; each token below needs
		// only to reach it. Both comparisons use lower-cased strings.
		if (password.contains(name) && name.length() > parameters.getMinLengthIdDerivative()) { 
			result = true;
		}
		else { 
			String regex = RE_PUNCTUATION + "|" + RE_NUMERIC;
			// Every single punctuation character or digit separates tokens, so "john.doe01" yields
			// "john" and "doe". Empty tokens (from "a..b" or a leading "@") are contained in any
			// password but pass the length test only when the minimum is 0 or less.
			String[] tokens = name.split(regex);
			for (int i = 0; i < tokens.length; i++) { 
				String token = tokens[i];
				// With a minimum of 3, name "john.doe01" matches password "Doe!2024x" through the
				// token "doe".
				if (password.contains(token) && token.length() >= parameters.getMinLengthIdDerivative()) { 
					result = true;
					break;
				}
			}
		}
		
		return result;
		
	}
	

	// Getters and setters.
	
	public String getNewPassword() {
		return newPassword;
	}
	
	
	/**
	 * Accepts null; validate() then stops at validateNull().
	 */
	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
	
	
	public Principal getPrincipal() {
		return principal;
	}

	
	/**
	 * No null check here; validatePasswordContainsEmail() dereferences the principal.
	 */
	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}
	
	
	public PasswordParameters getParameters() {
		return parameters;
	}


	public void setParameters(PasswordParameters parameters) {
		this.parameters = parameters;
		// The cached punctuation depends on the excluded characters, so it is cleared whenever the
		// parameters change.
		allowedPunctuations = null;
	}

	
	/** Retrieve a random punctuation character that is allowed in the password.
	 * 
	 * @param parameters
	 * 
	 * @return
	 */
	public static char getRandomAllowedPunctuation(PasswordParameters parameters) {
		String allowedPunct = 
			getAllowedPunctuations(parameters);
		Random random = new SecureRandom();
		// If every punctuation character is excluded the string is empty and nextInt(0) throws
		// IllegalArgumentException.
		int index = random.nextInt(allowedPunct.length());
		return allowedPunct.charAt(index);
	}
	
	
	/** Retrieve a copy of punctuations that is allowed in a password under a given 
	 * set of password parameters which specifies which punctions is to be excluded
	 * from the password.
	 * 
	 * @param   parameters	Password parameters that defines the set of punctuations
	 * 						that is allowed in a password. 
	 * @return	A copy of all punctuations that can be used in a password under a 
	 * 			given set of password parameters.
	 */
	public static String getAllowedPunctuations(PasswordParameters parameters) {
		// Computed once and reused; the parameters argument is read only when the cache is empty.
		if (allowedPunctuations == null) {
			StringBuilder allowed = new StringBuilder();
			
			for (int i = 0; i < PUNCTUATION.length(); i++) {
				String p = Character.toString(PUNCTUATION.charAt(i));
				if (!parameters.getExcludedCharacters().contains(p)) {
					allowed.append(p);
				}
			}
			
			allowedPunctuations = allowed.toString();
		}
		
		return allowedPunctuations;		
	}
	
	
	/** Validate the new password under
	 * a set of password parameters.
	 * 
	 * All violated conditions are collected and reported in one IllegalPasswordException.
	 * 
	 * @throws NamingException	Throw IllegalPasswordException if password includes
	 * 		   invalid characters.
	 */
	public void validate() throws NamingException {
		// Runs first because every later check dereferences newPassword; unlike the others it
		// throws at once instead of collecting.
		this.validateNull();
		this.validateMinLength();
		this.validateMaxLength();
		this.validateNumeric();
		this.validateSpecial();
		this.validateAsciiControlCharacters();
		this.validateNonAscii();
		this.validateNonAsciiControlCharacters();
		this.validatePasswordContainsEmail();
		this.validateCase();
		this.validateMatchingAdjacentCharacters();
		this.validateExcludedCharacters();
		this.validateDictionary();
		this.validateOldPasswords();
		
		// Thrown only after all checks ran, so the message lists every violation.
		if (!this.violatedConditions.isEmpty()) {
			throw createIllegalPasswordException(violatedConditions, parameters);
		}
	}

	
	/** Validate the new password under a set of password conditions.
	 * 
	 * All violated conditions are collected and reported in one IllegalPasswordException.
	 * 
	 * @param passwordConditions
	 * @throws NamingException
	 */
	public void validate(PasswordCondition[] passwordConditions) throws NamingException {
		// Conditions run in array order; a duplicate entry records its violation twice.
		// validateNull() is not run on this path.
		for (int i = 0; i < passwordConditions.length; i++) {
			validate(passwordConditions[i]);
		}
		
		if (!this.violatedConditions.isEmpty()) {
			throw createIllegalPasswordException(violatedConditions, parameters);
		}
	}
	
	
	/** Fail immediately if the new password is null.
	 * 
	 * @see PasswordCondition
	 * @see PasswordParameters
	 */
	public void validateNull() throws IllegalPasswordException {
		if (newPassword == null) {
			// A null password is reported as MIN_LENGTH, together with any conditions already
			// collected on this instance.
			this.addViolatedCondition(PasswordCondition.MIN_LENGTH);
			IllegalPasswordException passwordException =  new IllegalPasswordException("Password should not be null");
			passwordException.setViolatedConditions(violatedConditions.toArray(new PasswordCondition[0]));
			throw passwordException;
		}
	}

	
	/** Validate a given password condition.
	 * 
	 * @param condition
	 * @throws NamingException
	 * @see PasswordCondition
	 * @see PasswordParameters
	 */
	private void validate(PasswordCondition condition) throws NamingException {
		
		// A condition without a branch here, such as EXCLUDE_OLD_PASSWORD, makes the call throw
		// NamingException before any collected violations are reported.
		if (condition.equals(PasswordCondition.EXCLUDED_SPECIAL_CHARACTERS)) {
			validateExcludedCharacters();
		}
		else if (condition.equals(PasswordCondition.MAX_LENGTH)) {
			validateMaxLength();
		}
		else if (condition.equals(PasswordCondition.EXCLUDE_CONTACT_EMAIL)) {
			validatePasswordContainsEmail();
		}
		else if (condition.equals(PasswordCondition.MIN_LENGTH)) {
			validateMinLength();
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_NUMERIC)) {
			validateNumeric();
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_SPECIAL)) {
			validateSpecial();
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_LOWER_CASE) ||
				condition.equals(PasswordCondition.MIN_NUM_UPPER_CASE)) {
			validateCase();
		}
		else if (condition.equals(PasswordCondition.MAX_NUM_ADJACENT)) {
			validateMatchingAdjacentCharacters();
		}
		else if (condition.equals(PasswordCondition.EXCLUDE_CONTROL_CHARACTERS) ||
				condition.equals(PasswordCondition.EXCLUDE_NON_ASCII_CHARACTERS)) {
			validateAsciiControlCharacters();
			validateNonAsciiControlCharacters();
			if (condition.equals(PasswordCondition.EXCLUDE_NON_ASCII_CHARACTERS)) {
				validateNonAscii();
			}
		}
		else if (condition.equals(PasswordCondition.IN_DICTIONARY)) {
			validateDictionary();
		}
		else {
			// For all other unknown password condition we throw the exception.
			throw new NamingException("Unknown PasswordCondition " + condition);			
		}

	}
	
	
	/**
	 * @param violatedConditions Collection of PasswordCondition with at least one element.
	 * @param parameters Password parameters instance.
	 * @return The error message as IllegalPasswordException
	 */
	public static IllegalPasswordException createIllegalPasswordException(
			Collection<PasswordCondition> violatedConditions, PasswordParameters parameters) {
		
		// An empty collection gives a message with nothing after the colon.
		String errorMsg = getErrorMsg(violatedConditions, parameters);
		IllegalPasswordException passwordException = new IllegalPasswordException(errorMsg);
		passwordException.setViolatedConditions(
				CollectionUtil.convertToArray(violatedConditions, PasswordCondition.class, true));
		return passwordException;
	}
	
	
	/** Return the error message for the violated conditions.
	 * 
	 * @param violatedConditions
	 * @param parameters
	 * @return
	 */
	private static String getErrorMsg(
			Collection<PasswordCondition> violatedConditions, PasswordParameters parameters) {

		StringBuilder s = new StringBuilder();
		String separator = parameters.getErrorSeparator();
		Iterator<PasswordCondition> i = violatedConditions.iterator();
		while (i.hasNext()) {
			// The separator goes only between entries. With "; " and MIN_LENGTH (8) plus
			// MIN_NUM_NUMERIC (1): "...violated: should contain at least 8 characters; should
			// contain at least 1 numeric character(s)".
			if (s.length() > 0) {
				s.append(separator);	
			}
			PasswordCondition violatedCondition = i.next();
			s.append(getDescription(violatedCondition, parameters));
		}
		
		return ("The following password conditions were violated: " + s.toString());
	}
	

	public static String getDescription(PasswordCondition condition,
			PasswordParameters parameters) {
		
		if (condition.equals(PasswordCondition.EXCLUDED_SPECIAL_CHARACTERS)) {
			return "should not contain any of the characters " + 
				parameters.getExcludedCharacters();
		}
		else if (condition.equals(PasswordCondition.EXCLUDE_CONTACT_EMAIL)) {
			return "should not contain (part of) e-mail address";
		}
		else if (condition.equals(PasswordCondition.MIN_LENGTH)) {
			return SHOULD_CONTAIN_AT_LEAST +
				parameters.getMinLength() +
				" characters";
		}
		else if (condition.equals(PasswordCondition.MAX_LENGTH)) {
			return "should should not contain more than " +
				parameters.getMaxLength() +
				" character(s)";
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_NUMERIC)) {
			return SHOULD_CONTAIN_AT_LEAST +
				parameters.getMinNumberNumeric() +
				" numeric character(s)";
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_SPECIAL)) {
			return SHOULD_CONTAIN_AT_LEAST +
			    parameters.getMinNumberSpecial() +
			    " special (symbol/non-alphanumeric) character(s)";
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_LOWER_CASE)) {
			return SHOULD_CONTAIN_AT_LEAST +
				parameters.getMinNumberLowerCase() +
				" lower-case letter(s)";
		}
		else if (condition.equals(PasswordCondition.MIN_NUM_UPPER_CASE)) {
			return SHOULD_CONTAIN_AT_LEAST +
				parameters.getMinNumberUpperCase() +
				" upper-case letter(s)";
		}
		else if (condition.equals(PasswordCondition.MAX_NUM_ADJACENT)) {
			return "should not contain more than " + 
				parameters.getMaxNumberMatchingAdjacent() +
				" matching adjacent characters - irrespective of case";
		}
		else if (condition.equals(PasswordCondition.EXCLUDE_CONTROL_CHARACTERS) ||
				 condition.equals(PasswordCondition.EXCLUDE_NON_ASCII_CHARACTERS)) {
			// Both condition codes share this one text.
			return "should not contain control characters";
		}
		else if (condition.equals(PasswordCondition.IN_DICTIONARY)) {
			return "should not be in dictionary of unallowed passwords";
		}
		else if (condition.equals(PasswordCondition.EXCLUDE_OLD_PASSWORD)) {
			return "should not be same as current or any of the last " +
				parameters.getNumberOfOldPasswordsToKeep() + " passwords";
		}
		
		// Reached for any condition without a branch above; no exception is thrown.
		return "unknown password condition violation error";
		
	}
	

	public boolean validateMinLength() {
		boolean result = true;
		// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
		// as two.
		if (newPassword.length() < parameters.getMinLength()) {
			this.addViolatedCondition(PasswordCondition.MIN_LENGTH);
			result = false;
		}
		
		return result;
	}

	
	public boolean validateMaxLength() {
		boolean result = true;
		if (newPassword.length() > parameters.getMaxLength()) {
			this.addViolatedCondition(PasswordCondition.MAX_LENGTH);
			result = false;
		}
		
		return result;
	}
	
	
	public boolean validateNumeric() {
		boolean result = true;
		String nonNumeric = newPassword.replaceAll(RE_NUMERIC, "");
		// The count is the length lost by deleting matches: "ab12c3" shrinks to "abc", giving 3.
		// \d matches only ASCII 0-9 here.
		int numberOfNumeric = newPassword.length() - nonNumeric.length();
		if (numberOfNumeric < parameters.getMinNumberNumeric()) {
			this.addViolatedCondition(PasswordCondition.MIN_NUM_NUMERIC);
			result = false;
		}
		
		return result;
	}

	
	public boolean validateSpecial() {
		boolean result = true;
		String nonPunctuation = newPassword.replaceAll(RE_PUNCTUATION, "");
		int numberOfPunctuation = newPassword.length() - nonPunctuation.length();
		if (numberOfPunctuation < parameters.getMinNumberSpecial()) {
			this.addViolatedCondition(PasswordCondition.MIN_NUM_SPECIAL);
			result = false;
		}
		
		return result;
	}
	

	/** Do not allow ASCII control characters 0x00-0x1F and 0x7F in the password
	 *  unless control characters are allowed by the parameters.
	 *  
	 * @return
	 */
	public boolean validateAsciiControlCharacters() {
		boolean result = true;
		// \p{Cntrl} is 0x00-0x1F and 0x7F; the same switch governs the 0x80-0x9F check.
		if (!parameters.isAllowControlCharacters() &&
			newPassword.matches(RE_ASCII_CONTROL_CHAR)) {
			this.addViolatedCondition(PasswordCondition.EXCLUDE_CONTROL_CHARACTERS);
			result = false;
		}
		
		return result;
	}
	
	
	/** Does not allow non ASCII characters in the password unless allowed by the parameters.
	 * 
	 * @return
	 */
	public boolean validateNonAscii() {
		boolean result = true;
		if (!parameters.isAllowNonAsciiCharacters() &&
			!newPassword.matches(RE_ASCII)) {
			this.addViolatedCondition(PasswordCondition.EXCLUDE_NON_ASCII_CHARACTERS);
			result = false;
		}

		return result;
	}
	
	
	/** Do not allow non ASCII control character 0x80 - 0x9F in the password unless
	 * 	control characters are allowed by the parameters. 
	 * 
	 */
	public boolean validateNonAsciiControlCharacters() {
		boolean result = true;
		if (!parameters.isAllowControlCharacters() &&
			newPassword.matches(RE_NON_ASCII_CONTROL_CHAR)) {
			this.addViolatedCondition(PasswordCondition.EXCLUDE_CONTROL_CHARACTERS);
			result = false;
		}
		
		return result;
	}
	

	/** Do not allow any part of the contact email address, local part or domain, to
	 * 	exist in the new password.
	 * 
	 * @return
	 */
	public boolean validatePasswordContainsEmail() {
		boolean result = true;
		if (containsEmail(newPassword, principal.getContactEmail())) {
			this.addViolatedCondition(PasswordCondition.EXCLUDE_CONTACT_EMAIL);
			result = false;
		}
		
		return result;
	}


	/** Return true if the input <code>password</code> contains a part of the
	 * 	local part or of the domain (without top level domain) of <code>email</code>.
	 *  
	 * @param password
	 * @param email
	 * @return
	 */
	private boolean containsEmail(String password, String email) {

		// Extract the local part of the email (user name). 
		String emailLocalPart = getEmailLocalPart(email);
		// containsPart is only called with a non-empty part.
		boolean resultLocalPart = 
			!StringUtils.isEmpty(emailLocalPart) && containsPart(password, emailLocalPart);
		
		// Extract the domain and strip off the top level domain.
		String domain = getEmailDomain(email);
		String domainWithoutTLD = stripOffTopLevelDomain(domain);
		boolean resultDomain = 
			!StringUtils.isEmpty(domainWithoutTLD) && containsPart(password, domainWithoutTLD);
	
		return resultLocalPart || resultDomain;
	}

	
	public static String getEmailLocalPart(String email) {
		String emailLocalPart = null;
		if (!StringUtils.isEmpty(email)) {
			int index = email.lastIndexOf('@');
			if (index > -1) {
				emailLocalPart = email.substring(0, index);
			}
		}
		
		return emailLocalPart;
	}
	
	
	/** Strip off the top level domain and, if then present, a trailing ".com".
	 *  Returns null if the domain is empty or contains no dot.
	 * 
	 * @param domain
	 * @return
	 */
	public static String stripOffTopLevelDomain(String domain) {
		String domainWithoutTLD = null;
		if (!StringUtils.isEmpty(domain)) {
			int index = domain.lastIndexOf('.');
			// Without a dot the result stays null. "@example.com" becomes "@example";
			// "@example.com.au" becomes "@example.com", then "@example" below.
			if (index > -1) {
				domainWithoutTLD = domain.substring(0, index);
				
				// Strip off a remaining ".com"
				if (domainWithoutTLD.endsWith(DOT_COM)) {
					// For "@example.com" (12 characters) the cut is at 12 - 4 = 8, leaving
					// "@example".
					int dotComIndex = domainWithoutTLD.length() - DOT_COM.length();
					domainWithoutTLD = domainWithoutTLD.substring(0, dotComIndex);
				}
			}
		}
		
		return domainWithoutTLD;
	}
	
	
	/** Retrieve the domain part of the email, including the '@'.
	 * 
	 * @param email
	 * @return
	 */
	public static String getEmailDomain(String email) {
		String emailDomain = null;
		if (!StringUtils.isEmpty(email)) {
			int index = email.lastIndexOf('@');
			if (index > -1) {
				// The result keeps the '@'.
				emailDomain = email.substring(index);
			}
		}
	
		return emailDomain;
	}

	

	/** Check the minimum number of lower-case and upper-case letters.
	 */
	public boolean validateCase() {
		boolean result = true;
		// [a-z] and [A-Z] are ASCII only, so accented letters count toward neither. Both checks
		// always run, so both conditions can be added; "aBcD1" has 2 of each.
		String lowerCase = newPassword.replaceAll(RE_LOWER_CASE, "");
		int numLowerCase = newPassword.length() - lowerCase.length();
		if (numLowerCase < parameters.getMinNumberLowerCase()) {
			this.addViolatedCondition(PasswordCondition.MIN_NUM_LOWER_CASE);
			result = false;
		}

		String upperCase = newPassword.replaceAll(RE_UPPER_CASE, "");
		int numUpperCase = newPassword.length() - upperCase.length();
		if (numUpperCase < parameters.getMinNumberUpperCase()) {
			this.addViolatedCondition(PasswordCondition.MIN_NUM_UPPER_CASE);
			result = false;
		}

		return result;
	}
	

	/** Check for number of matching consecutive characters in the password is
	 * less than the allowed configured parameter.
	 */
	public boolean validateMatchingAdjacentCharacters() {
		boolean result = true;
		// matchCount counts repeats, so a run of n equal characters reaches n - 1: with a maximum
		// of 2, "aab" passes and "aaa" fails. Lower-casing makes "aA" a repeat.
		int matchCount = 0;
		char lastChar = 0;
		String newPasswordLower = newPassword.toLowerCase();

		for (int i = 0; i < newPasswordLower.length(); i++) {
			char currentChar = newPasswordLower.charAt(i);
			// The i > 0 guard keeps a leading NUL from matching the initial lastChar of 0.
			if (currentChar == lastChar && i > 0) {
				++matchCount;
				// Equality test: with a maximum of 0 or less the count, which starts at 1, never
				// matches and nothing is recorded.
				if (matchCount == parameters.getMaxNumberMatchingAdjacent()) {
					this.addViolatedCondition(PasswordCondition.MAX_NUM_ADJACENT);
					result = false;
					break;
				}
			}
			else { 
				matchCount = 0;
			}
			lastChar = currentChar;
		}

		return result;
	}

	
	/** Check for all characters in the excluded characters string parameter is 
	 * not found in the new password.
	 * 
	 * @return true if all characters in the excluded characters string parameter 
	 * 		   is not found in the new password.
	 */
	public boolean validateExcludedCharacters() {
		boolean result = true;
		String excluded = parameters.getExcludedCharacters();
		// Stops at the first hit so the condition is added once; an empty excluded string always
		// passes.
		for (int i = 0; i < excluded.length(); i++) {
			char c = excluded.charAt(i);
			if (newPassword.indexOf(c) != -1) {
				this.addViolatedCondition(PasswordCondition.EXCLUDED_SPECIAL_CHARACTERS);
				result = false;
				break;
			}
		}
		
		return result;
	}
	
	
	public boolean validateDictionary() {
		boolean result = true;
		Set<String> dict = parameters.getDictionary();
		// Exact, case-sensitive lookup; a null dictionary skips the check.
		if (dict != null && dict.contains(newPassword)) {
			this.addViolatedCondition(PasswordCondition.IN_DICTIONARY);
			result = false;
		}
		return result;
	}
	
	
	public boolean validateOldPasswords() {
		if (principal.getCredentials() == null) {
			// No credentials, nothing to compare against
			return true;
		}
				
		if (principal.getCredentials() instanceof EncryptedPasswordCredentials) {
			throw new AssertionFailedException("Cannot validate without cryptography implementation");
		}
		
		throw new AssertionFailedException(
				"Expected credentials to be an instance of EncryptedPasswordCredentials");		
	}
	

	// Other utility methods.
	
	/** Construct a random password based on the passed in password parameters and account name.
	 * 
	 * @param parameters Password configuration.
	 * @return
	 */
	public static String constructRandomPassword(PasswordParameters parameters,
			Principal principal) throws NamingException {
		
		StringBuilder buf = new StringBuilder();
		Random random = new SecureRandom();
		boolean passwordOkay = false;

		// Retries without an attempt limit until a candidate passes validate().
		while (!passwordOkay) {
			buf.setLength(0);

			// Exactly getMinLength() characters, so if the minimum counts cannot fit in that
			// length, or the maximum is below it, no candidate ever passes.
			for (int i = 0; i < parameters.getMinLength(); i++) {
				char c = drawRandomCharacter(random);
				buf.append(c);
			}

			// A fresh validator per attempt keeps rejected candidates' violations from
			// accumulating; it also clears the static punctuation cache.
			PasswordValidator validator = new PasswordValidator(parameters, buf.toString(), principal);
			// Only IllegalPasswordException is caught; any other NamingException propagates.
			try {
				validator.validate();
				passwordOkay = true;

			} catch (IllegalPasswordException e) {
			}
		}
		
		return buf.toString();
	}
	

	public static char drawRandomCharacter(Random random) {
		// nextInt(94) gives 0-93, so characters run from 33 '!' to 126 '~': printable ASCII
		// without space. Excluded characters can be drawn; validate() rejects those candidates.
		return (char) (random.nextInt(94) + 33);
	}
	
	
}
