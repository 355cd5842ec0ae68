package com.sytatix.userxs.directory.objects.interfaces;

import com.sytatix.userxs.security.api.Locatable;
import com.sytatix.userxs.security.api.Principal;

/**
 * Declares an account group that is also a locatable security principal, with one extra account id
 * string.
 */
public interface Organization extends AccountGroup, Principal, Locatable {

	public String getSfAccountId();

	public void setSfAccountId(String sfAccountId);
}
