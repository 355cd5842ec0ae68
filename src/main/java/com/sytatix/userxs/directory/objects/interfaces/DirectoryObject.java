/*
 * Marks the directory entity type that accounts, licenses, rules and sets build on, and adds no
 * members.
 */
package com.sytatix.userxs.directory.objects.interfaces;

public interface DirectoryObject extends DirectoryEntity {

}
