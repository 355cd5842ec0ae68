package com.sytatix.userxs.directory.objects.interfaces;

/**
 * Declares a directory object that holds a text content string and a reference to an account.
 */
public interface SampleDirectoryObject extends DirectoryObject {

  void setContent(String content);

  String getContent();

  DirectoryEntityReference getAccount();

  void setAccount(DirectoryEntityReference accountRef);

}
