/*
 * Turns a name and class pair into a directory entity reference, qualifying relative names with an
 * optional context name.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.api.naming.NameClassPair;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.util.ObjectConverter;
import com.sytatix.util.StringUtils;

/**
 * Convert NameClassPair to a DirectoryEntityReference
 */
public class NameClassPairToReferenceConverter implements ObjectConverter<NameClassPair, DirectoryEntityReference> {

    private final String contextName;

    public NameClassPairToReferenceConverter() {
        this(null);
    }

    public NameClassPairToReferenceConverter(String contextName) {
        this.contextName = contextName;
    }

    public DirectoryEntityReference convert(NameClassPair ncp) {
        if (ncp == null) {
            return null;
        }
        String name = null;
        // Only relative names are qualified, and only when a non-empty context is set; absolute
        // names, or any name with no context, pass through unchanged.
        if ((ncp.isRelative()) && (!StringUtils.isEmpty(contextName))) {
            try {
                name = DirectoryNaming.composeName(new String[] {contextName, ncp.getName()});
            } catch (NamingException e) {
                // Naming failures become IllegalArgumentException whose message includes the
                // NamingException's text.
                throw new IllegalArgumentException("Could not construct name: "+e);
            }
        } else {
            name = ncp.getName();
        }
        // The class name is copied from the pair as is.
        return new DirectoryEntityReferenceVO(name, ncp.getClassName());
    }

}
