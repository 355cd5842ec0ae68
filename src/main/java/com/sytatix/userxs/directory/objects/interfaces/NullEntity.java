package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Marks a directory entity type that declares nothing beyond DirectoryEntity.
 */
public interface NullEntity extends DirectoryEntity {
}
