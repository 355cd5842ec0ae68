/*
 * A named access-control element, which the field, class and object element interfaces extend.
 */
package com.sytatix.userxs.directory.acl.interfaces;

import com.sytatix.userxs.common.objects.interfaces.DomainObject;

public interface AccessControlElement extends DomainObject {

     String getName();

     void setName( String name );

}
