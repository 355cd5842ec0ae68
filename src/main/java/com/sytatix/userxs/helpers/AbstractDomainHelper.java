package com.sytatix.userxs.helpers;

import java.util.Arrays;
import java.util.Locale;

/**
 * Provides the default values for supported top-level domains
 *
 */
public abstract class AbstractDomainHelper implements DomainHelper {

    /**
     * Entries must stay lowercase, because the lookup lowercases the top-level domain first. The
     * array is public and mutable, so it must not be changed after class initialization.
     */
    public static final String[] DOMAINS_WITH_RESTRICTED_SECOND_LEVEL = {
            "al", "ar", "au", "bd", "bn", "br", "bt",
            "bv", "cs", "cy", "dd", "er", "et", "fk", "gb", "gh", "gn", "gu", "id",
            "il", "jm", "jp", "ke", "kh", "kp", "kw", "lb", "lr", "ls", "mm", "mq",
            "mt", "mz", "ni", "np", "nz", "om", "pa", "pg", "py", "qa", "sb", "sj",
            "sv", "sx", "sz", "th", "tz", "uk", "va", "ve", "ye", "yu", "za", "zm",
            "zw"
    };

    static {
        //Sort the domains so that a binary search can be done on them.
        Arrays.sort(DOMAINS_WITH_RESTRICTED_SECOND_LEVEL);
    }

    /**
     * @see com.sytatix.userxs.helpers.DomainHelper#hasRestrictedSecondLevelDomains(java.lang.String)
     */
    public boolean hasRestrictedSecondLevelDomains(String aTopLevelDomain) {
        // This relies on the sort done at class load. A null top level domain throws instead of
        // returning false.
        return Arrays.binarySearch(DOMAINS_WITH_RESTRICTED_SECOND_LEVEL,
                aTopLevelDomain.toLowerCase(Locale.ROOT)) >= 0;
    }
}
