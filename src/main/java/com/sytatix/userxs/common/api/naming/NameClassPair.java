package com.sytatix.userxs.common.api.naming;

import java.io.Serializable;

/**
 * The name and class name of an entity bound in a context, as a listing gives them.
 */
public class NameClassPair implements Serializable {

    private static final long serialVersionUID = 5620776610160863339L;

    private final String name;
    private final String className;
    private final boolean relative;
    /**
     * Name of the entity that a link entity points at; null for other entities.
     */
    private String linkedEntityName;

    /**
     * @param isRelative whether name is relative to the context listed rather than absolute
     */
    public NameClassPair(String name, String className, boolean isRelative) {
        this.name = name;
        this.className = className;
        this.relative = isRelative;
    }

    public String getName() {
        return name;
    }

    public String getClassName() {
        return className;
    }

    public boolean isRelative() {
        return relative;
    }

    public void setLinkedEntityName(String linkedEntityName) {
        this.linkedEntityName = linkedEntityName;
    }

    @Override
    public String toString() {
        return (relative ? "" : "(not relative) ") + name + ": " + className
            + (linkedEntityName == null ? "" : " -> " + linkedEntityName);
    }
}
