/*
 * Wraps each non-null name in a reference tagged with one fixed class name chosen at construction,
 * returning null for null.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.ObjectConverter;

/**
 * Convert names or relative names to DirectoryEntityReferences
 */
public class NameToReferenceConverter implements ObjectConverter<String, DirectoryEntityReference> {

    private String className;

    /**
     * With this constructor className stays null, so every reference is built with a null class
     * name.
     */
    public NameToReferenceConverter() {
        
    }

    public NameToReferenceConverter(String className) {
        this.className = className;
    }

    public DirectoryEntityReference convert(String source) {
        if(source == null) {
            return null;
        } else {
            return new DirectoryEntityReferenceVO(source, className);
        }       
    }
}
