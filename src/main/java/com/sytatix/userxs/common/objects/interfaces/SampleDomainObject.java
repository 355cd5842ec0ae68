package com.sytatix.userxs.common.objects.interfaces;

/**
 * Sample domain object holding a text content.
 */
public interface SampleDomainObject extends DomainObject {

    /**
     * Plain text content on a versionable, cloneable domain object.
     */
    public String getContent();

    public void setContent(String content);
}
