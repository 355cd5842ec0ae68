package com.sytatix.userxs.helpers;

/**
 * A service to handle e-mail parsing and validation.
 *
 */
public interface EmailHelper {

    /**
     * Performs standard e-mail address validation. Specifically, it performs
     * the same steps as the isValidUser and isValidDomain.
     *
     * @param email the e-mail address to be validated.
     * @return true if the e-mail address follows the standard.
     */
    boolean isValid(String email);

    /**
     * Performs standard e-mail domain validation
     *
     * @param domain the e-mail domain to be validated.
     * @return true if the domain complies with the standards for e-mail domains.
     */
    boolean isValidDomain(String domain);

    /**
     * Performs standard e-mail username validation
     *
     * @param user the e-mail username to be validated.
     * @return true if the username complies with the standards for e-mail usernames.
     */
    boolean isValidUser(String user);

    /**
     * Gets the hierarchical represented domain level from an e-mail address.
     * Level positions follow 0-index bases, right to left. E.g.: to resolve the
     * third level domain "hotmail" of "username@lserv.hotmail.uk.com", one
     * would invoke the method by:
     * <pre>
     *     EmailHelper helper = DefaultEmailHelper.getInstance();
     *     String email = "username@lserv.hotmail.uk.com";
     *     helper.getXLevelDomain(email, 2);
     * </pre>
     *
     * @param email The e-mail address to be analysed.
     * @return The hierarchical represented domain level from an e-mail address.
     */
    String getXLevelDomain(String email, int level);

    /**
     * Gets the number of domain levels defined in this e-mail domain.
     * This method excludes the user token from the email, i.e. the first
     * string on the left side of the "@" sign.
     *
     * @return integer showing the number of domain levels found on the provided email.
     */
    int getAllDomainLevelCount(String email);

    /**
     * Separates the domain hierarchy part of an e-mail address and places it
     * on a String array, in the order the levels appear in the address.
     * <p/>
     * Sample:
     * <pre>
     *       EmailHelper helper = DefaultEmailHelper.getInstance();
     *       String email = "username@lserv.hotmail.uk.com";
     *
     *       helper.getAllDomainLevelAsArray(email);
     *       //Returns an array with 4 positions:
     *       //      position[0] = "lserv"
     *       //      position[1] = "hotmail"
     *       //      position[2] = "uk"
     *       //      position[3] = "com"
     * </pre>
     *
     * @return String array with all hierarchical levels of this e-mail address's domain.
     */
    String[] getAllDomainLevelAsArray(String email);

    /**
     * Retrieves the whole domain hierarchy part of an e-mail address, up to
     * the last domain level. If the e-mail address is not in a valid format,
     * this method returns null.
     *
     * @param email The e-mail address to be analyzed.
     * @return String representing the whole domain hierarchy present in their
     *         e-mail address. Returns null if there is no domain component in the
     *         address.
     */
    String getAllDomainLevel(String email);

    /**
     * Retrieves the user part of an e-mail address.
     * If the e-mail address is not in proper format, this methods return null.
     *
     * @param email The e-mail address to be analysed.
     * @return String representing the user part of the e-mail address. Returns null
     *         if there no user component in the address or none can be identified.
     */
    String getUser(String email);
}
