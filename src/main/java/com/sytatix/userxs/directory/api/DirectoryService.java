package com.sytatix.userxs.directory.api;

/**
 * UserXS Directory Service is in charge of the most core objects of the system: the Account Directory Entries
 * like Users, Organizations, Sites, etc.
 *
 */
public interface DirectoryService extends BasicDirectoryService, DirectorySecurityService {

}
