package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Combines AssignableRule with the EntityRule marker, so it is typed as assignable.
 */
public interface EntityDenyRule extends AssignableRule, EntityRule {
}
