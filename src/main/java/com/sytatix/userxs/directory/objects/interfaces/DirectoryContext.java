package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Marks a directory entity type and adds no members.
 */
public interface DirectoryContext extends DirectoryEntity {
}
