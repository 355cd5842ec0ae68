package com.sytatix.util;

/**
 * Exception class that wraps any exceptions referred to when attempting to create a new instance of a class
 */
public class InstanceCreateException extends SOAPCompatibleException {

	private static final long serialVersionUID = -7293531810082078903L;

public InstanceCreateException() {
      super();
   }

   public InstanceCreateException(String message) {
      super(message);
   }

   public InstanceCreateException(Throwable t) {
      super(t);
   }

   public InstanceCreateException(String message, Throwable t) {
      super(message, t);
   }


}
