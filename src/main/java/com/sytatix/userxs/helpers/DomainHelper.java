package com.sytatix.userxs.helpers;

/**
 * Provides the default values for supported top-level domains
 *
 */
public interface DomainHelper {

    /**
     * Tells whether a top level domain only allows registrations on its third level
     * (e.g. uk, where organizations live under co.uk).
     *
     * @param aTopLevelDomain The top level domain (TLD) being analysed
     * @return true if the organization part of an address under this TLD is on the third level.
     *         Returns false if it is on the second level.
     */
    boolean hasRestrictedSecondLevelDomains(String aTopLevelDomain);

    /**
     * Performs standard e-mail domain validation
     *
     * @param domain the e-mail domain to be validated.
     * @return true if the domain complies with the standards for e-mail domains.
     */
    boolean isValid(String domain);

    /**
     * Gets the hierarchical represented domain level from a domain.
     * Level positions follow 0-index bases, right to left. All un-known levels return
     * null.
     * <p/>
     * Sample:
     * <pre>
     *       String domainPart = "akamai.external.google.com"
     *
     *       helper.getLevelX(domainPart, 0);
     *       //returns "com"; main domain
     *
     *       helper.getLevelX(domainPart, 1);
     *       //returns "google"; primary sub-domain
     *
     *       helper.getLevelX(domainPart, 2);
     *       //returns "external"; secondary sub-domain
     *
     *       helper.getLevelX(domainPart, 3);
     *       //returns "akamai"; tertiary sub-domain
     *
     *       helper.getLevelX(domainPart, 4);
     *       //returns null; no such sub-domain exists.
     *
     * </pre>
     *
     * @param email The domain to be analysed.
     * @return The hierarchical represented domain level from the domain.
     */
    String getLevelX(String email, int level);

    /**
     * Gets the number of domain levels defined.
     *
     * @param domain The domain to be analyzed
     * @return the number of domain levels defined.
     */
    int getLevelCount(String domain);

    /**
     * Separates the domain hierarchy and places it on a String array,
     * in the order the levels appear in the domain.
     * <p/>
     * Sample:
     * <pre>
     *       String domainPart = "akamai.external.google.com"
     *
     *       helper.asArray(domainPart);
     *       // Returns an array with 4 positions:
     *       //    position[0] = "akamai";
     *       //    position[1] = "external";
     *       //    position[2] = "google";
     *       //    position[3] = "com";
     * </pre>
     *
     * @param domain The domain to be separated to levels
     * @return String array with all hierarchical levels of this domain.
     *         Returns null if the domain is null or empty.
     */
    public String[] asArray(String domain);
}
