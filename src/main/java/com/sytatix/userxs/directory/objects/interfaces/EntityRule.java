package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Empty marker interface shared by the entity allow and deny rules.
 */
public interface EntityRule {
}
