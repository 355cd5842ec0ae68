package com.sytatix.userxs.helpers;

import com.sytatix.util.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides the default values for supported top-level domains
 *
 */
public class DefaultDomainHelper extends AbstractDomainHelper {

    /**
     * Created eagerly at class load, and the private constructor keeps it the only instance.
     */
    private static final DomainHelper instance = new DefaultDomainHelper();

    private DefaultDomainHelper() {

    }

    public static DomainHelper getInstance() {
        return instance;
    }

    /**
     * @see com.sytatix.userxs.helpers.DomainHelper#isValid(java.lang.String)
     */
    public boolean isValid(String domain) {
        // No validation is performed; every domain is accepted.
        return true;
    }

    /**
     * @see DomainHelper#getLevelX(String, int)
     */
    public String getLevelX(String domain, int level) {
        // A negative level returns null rather than throwing.
        if (level < 0) {
            return null;
        }

        String[] levels = asArray(domain);

        if (levels == null || level > levels.length - 1) {
            return null;
        }

        // Reversing puts the top level domain at index 0. For "mail.example.com", level 0 gives
        // "com", level 2 gives "mail" and level 3 gives null. The reverse writes into the freshly
        // split array, so nothing is shared.
        List<String> list = Arrays.asList(levels);
        Collections.reverse(list);
        return list.get(level);
    }

    /**
     * Gets the number of domain levels defined.
     *
     * @param domain The domain to be analyzed
     * @return the number of domain levels defined.
     */
    public int getLevelCount(String domain) {
        String[] array = asArray(domain);
        if (array == null) {
            return 0;
        } else {
            return asArray(domain).length;
        }
    }


    /**
     * @see DomainHelper#asArray(String)
     */
    public String[] asArray(String domain) {
        // split drops trailing empty parts but keeps leading ones. "example.com." gives two
        // levels, while ".com" gives "" and "com".
        if (!StringUtils.isEmpty(domain)) {
            return domain.split("\\.");
        }

        return null;
    }
}
