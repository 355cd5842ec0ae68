/*
 * Retryable exception with no state of its own. It keeps the inherited retry limit of 3, and its
 * constructors only forward the message and cause.
 */
package com.sytatix.userxs.common.api;

public class OptimisticVerificationException extends CanRetryException {

    private static final long serialVersionUID = 1916539727777132289L;

    public OptimisticVerificationException() {
       super();
    }
      
   public OptimisticVerificationException(String s) {
      super(s);
   }
      
   public OptimisticVerificationException(String s, Throwable t) {
      super(s, t);
   }
    
   public OptimisticVerificationException(Throwable t) {
      super(t);
   }
}
