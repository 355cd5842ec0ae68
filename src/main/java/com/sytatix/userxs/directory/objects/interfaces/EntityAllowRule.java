package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Combines Rule with the EntityRule marker; unlike EntityDenyRule, it does not extend
 * AssignableRule.
 */
public interface EntityAllowRule extends Rule, EntityRule {
}
