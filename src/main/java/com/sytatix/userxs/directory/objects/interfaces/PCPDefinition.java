package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Marks a kind of property set definition and adds no members.
 */
public interface PCPDefinition extends PropertySetDefinition {
}
