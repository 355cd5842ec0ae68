package com.sytatix.userxs.common.api.naming;

/**
 * This interface is used for parsing names into their hierarchical
 * components.  An example of a hierarchical name would be a filename.
 * For example, /home/user would be parsed into "home" followed
 * by "user".  If "/" is the separator, a filename such as "dir/run/test"
 * has to be parsed into its individual components: "dir", "run", "test".
 * An implementation of this parser would allow the programmer to use
 * this generic interface to parse the different components of a filename.
 */

public interface NameParser {

    /**
     * Parses a name into its components.
     *
     * @param name The non-null string to be parsed.
     * @return A non-null parse of a name.  The type of the
     * parsed name corresponds to the naming convention
     * implemented by this parser.
     * @throws NamingException If a naming exception was encountered
     *                         while parsing.
     */
    public Name parse(String name) throws NamingException;
}
