package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Marks a kind of authorizable entity set and declares no members.
 */
public interface ContentSet extends AuthorizableEntitySet {
}
