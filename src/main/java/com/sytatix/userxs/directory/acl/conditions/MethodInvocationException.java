/*
 * Wraps a failure thrown by an invoked condition method and keeps it as the cause.
 */
package com.sytatix.userxs.directory.acl.conditions;

import java.util.ArrayList;
import java.util.List;

public class MethodInvocationException extends ConditionCompilationException {
    private static final long serialVersionUID = -7954283269930001860L;

    public MethodInvocationException(String method, List<?> args, Throwable throwable) {
        // Copying args into an ArrayList gives the [a, b] format whatever List type was passed;
        // method f with args 1, 2 ends "method f[1, 2]". A null args list throws
        // NullPointerException.
        super("Exception occurred invoking method " + method + new ArrayList(args).toString(), throwable);
    }
}
