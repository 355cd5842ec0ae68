package com.sytatix.userxs.soap.glue.client;

import java.lang.reflect.InvocationHandler;

/**
 * A factory for {@link InvocationHandler} instances.
 */
public interface InvocationHandlerFactory
{
  /**
   * Create an {@link InvocationHandler} for the {@code target} object.
   *
   * @param target
   */
  InvocationHandler create(Object target);
}
