/*
 * Unchecked exception that AccountCache throws when a null entity, name or account key is offered
 * for caching.
 */
package com.sytatix.userxs.client.cache;

public class CachingException extends RuntimeException {
    private static final long serialVersionUID = -5689697437740586021L;

    public CachingException() {
    }

    public CachingException(String s) {
        super(s);
    }

    public CachingException(Throwable throwable) {
        super(throwable);
    }

    public CachingException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
