package com.sytatix.userxs.common.objects.interfaces;

/**
 * Object that is described by a version.
 * 
 */
public interface Versionable {

    /**
     * The ANY_VALUE sets use the version string as their only equality and hash key.
     */
    public String getVersion();

    public void setVersion(String version);
}
