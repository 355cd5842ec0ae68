package com.sytatix.userxs.common.objects.interfaces;

/**
 * Root object of every data object that is part of the object model.
 * 
 */
public interface DomainObject extends DataObject, Versionable {

}
