/*
 * Deprecated contract for getting and setting a directory entity reference held as a site.
 */
package com.sytatix.userxs.security.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;

@Deprecated
public interface Locatable {

    @Deprecated
    void setSite(DirectoryEntityReference location);

    @Deprecated
    DirectoryEntityReference getSite();

}
