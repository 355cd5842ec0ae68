package com.sytatix.userxs.common;

import com.sytatix.userxs.common.api.Version;

/**
 * Holds only a main that prints the library version; args are never read.
 */
public class CommonLib {

    /**
     * Dummy main method just prints the version number
     * @param args unused.
     */
    public static void main(String[] args) {

        System.out.println("UserXS 2 Common library " + new Version().toString());
    }
}
