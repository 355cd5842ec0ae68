package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.common.objects.interfaces.EntitySet;

/**
 * Joins a directory object with an entity set and adds no members of its own.
 */
public interface AuthorizableEntitySet extends DirectoryObject, EntitySet {
}
