package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.util.ObjectConverter;

/**
 * Convert fully qualified names to atomic name.
 */

public class FQToAtomicNameConverter implements ObjectConverter<String,String> {
    public FQToAtomicNameConverter() {
    }

    public String convert(String fqName) {
        // A name DirectoryNaming cannot parse is passed through as given, so the result may still
        // be fully qualified.
        try {
            return DirectoryNaming.getAtomicName(fqName);
        } catch (NamingException e) {
            // Can't be converted, return the name unchanged
            return fqName;
        }
     }
}
