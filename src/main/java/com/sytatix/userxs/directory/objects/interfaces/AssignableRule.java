package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Marks a rule type as assignable and adds no members to Rule.
 */
public interface AssignableRule extends Rule {
}
