/*
 * Unchecked exception built on SOAPCompatibleRuntimeException, with constructors taking a reason,
 * a cause, or both.
 */
package com.sytatix.util;

public class AssertionFailedException extends SOAPCompatibleRuntimeException {

	private static final long serialVersionUID = 5229287100337057949L;

public AssertionFailedException() {
      super();
   }

   public AssertionFailedException(String reason) {
      super(reason);
   }

   public AssertionFailedException(String reason, Throwable t) {
       // The reason and cause are set in two steps: first the reason-only super constructor, then
       // setCause.
       super(reason);
       setCause(t);
   }

   public AssertionFailedException(Throwable t) {
       super(t);
   }
}
