/*
 * Unchecked exception that getInstance throws when the registry cannot bind a service, with the
 * registry failure kept as its cause.
 */
package com.sytatix.userxs.soap.glue.client;

public class ServiceInstantiationException extends RuntimeException
{
    private static final long serialVersionUID = -968411689102504613L;

    public ServiceInstantiationException()
    {
    }

    public ServiceInstantiationException(String s)
    {
        super(s);
    }

    public ServiceInstantiationException(String s, Throwable throwable)
    {
        super(s, throwable);
    }

    public ServiceInstantiationException(Throwable throwable)
    {
        super(throwable);
    }
}
