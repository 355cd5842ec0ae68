/*
 * Builds a new reference to the wrapped entity that carries the start and end dates of the linked
 * reference, returning null for null input.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.ObjectConverter;

/**
 * Converter for a converting a LinkedDirectoryEntity to a DirectoryEntityReference.
 */
public class LinkedEntityToReferenceConverter implements ObjectConverter<LinkedDirectoryEntity,DirectoryEntityReference> {

    public DirectoryEntityReference convert(LinkedDirectoryEntity source) {
        if(source == null) {
            return null;
        } else {
            // The linked reference must be set, since both dates are read from it without a null
            // check.
            return new  DirectoryEntityReferenceVO(source.getEntity(),
                                                   source.getLinkedEntity().getStartDate(),
                                                   source.getLinkedEntity().getEndDate());
        }
    }
}
