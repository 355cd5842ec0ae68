package com.sytatix.userxs.soap.glue.client;

import electric.net.channel.ChannelPool;
import electric.util.WrappedException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** An invocation handler that will automatically retry calls that fail
  * with a WrappedException.
 */
public class GlueInvocationHandler
    implements InvocationHandler
{

    /**
     * Runs once when the class loads. NoSuchMethodError is caught so the class still loads against
     * a channel library that lacks setDefaultKeepaliveTimeout. In that case the pool keeps its own
     * default.
     */
    static
    {
        /*
        Use a small default keep-alive timeout for pooled channels.
        */
        try
        {
            ChannelPool.setDefaultKeepaliveTimeout(5);
        }
        catch (NoSuchMethodError e)
        {
            System.err.println("NoSuchMethodError: "+e.getMessage());
        }
    }

    /**
     * Log output is written with Commons Logging.
     */
    private final Log logger = LogFactory.getLog(GlueInvocationHandler.class);

    /**
     * The wrapped proxy.
     */
    private final Object soapProxy;
    
    /**
     * The number of attempts made for a method that fails
     * with a WrappedException. The default is 3.
     * You can set defaultRetries with {@link #setDefaultRetries(int)}.
     */
    private static int defaultRetries = 3;

    /**
     * Used to generate a random delay (in millis) when a call failed.
     */
    private final Random random = new Random();

    public GlueInvocationHandler(Object soapProxy)
    {
        super();
        this.soapProxy = soapProxy;
    }

    /**
     * Calls the method on the wrapped proxy and retries a given number of times when
     * the call fails with a {@link electric.util.WrappedException}.
     * Any other exception, including the cause of an
     * {@link java.lang.reflect.InvocationTargetException} that is not a
     * WrappedException, is rethrown without retrying.
     * @see java.lang.reflect.Method#invoke(Object, Object[])
     *
     */
    public Object invoke(Object proxy, Method m, Object[] args)
        throws Throwable
    {
        // Makes defaultRetries attempts in total, not that many retries after a first try, so with
        // 3 the call runs at most three times. The static value is re-read on every pass, so a
        // change made through setDefaultRetries applies to all handlers.
        for (int i=1; i<= defaultRetries; i++)
        {
            try
            {
                // Calls the wrapped soapProxy, never the proxy argument, because invoking on the
                // proxy would re-enter this handler.
                Object retval = m.invoke(soapProxy, args);
                return retval;
            }
            catch (InvocationTargetException e)
            {
                Throwable cause = e.getCause();
                if (cause instanceof WrappedException)
                {
                    // The failure is logged before the give-up check. The message says "giving up"
                    // under exactly the condition that throws below.
                    handleWrappedException((WrappedException)cause, m, i);
                    if (i==defaultRetries)
                    {
                        throw cause;
                    }
                    else
                    {
                        // Waits a random 1000 to 4999 ms, which spreads apart the retries of
                        // callers that failed at the same moment.
                        long wait = 1000 + random.nextInt(4000);
                        if (logger.isInfoEnabled())
                        {
                            logger.info("Waiting "+wait+" [ms] before retrying "+m.getName());
                        }
                        try
                        {
                            Thread.sleep(wait);
                        }
                        catch (InterruptedException ie)
                        {
                            if (logger.isWarnEnabled())
                            {
                                logger .warn("Caught InterruptedException while waiting for "+m.getName()); 
                            }
                            // Restores the interrupt flag and moves on to the next attempt. Any
                            // later sleep then throws at once, so the remaining attempts run with
                            // no pause.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                else
                {
                    if (logger.isDebugEnabled())
                    {
                        logger.debug("Cause of InvocationTargetException is not a WrappedException while calling "+m.getName(), e);
                    }
                    // When there is no cause, the InvocationTargetException itself is rethrown.
                    if (cause != null)
                    {
                        throw cause;
                    }
                    else
                    {
                        throw e;
                    }
                }
            }
            catch (Throwable t)
            {
                if (logger.isDebugEnabled())
                {
                    logger.debug("Throwable other than InvocationTargetException occurred while calling "+m.getName(), t);
                }
                throw t;
            }
        }
        //This code should never be reached
        logger.error("This code should never be reached");
        // Not reached: setDefaultRetries keeps defaultRetries at 1 or more, and the last attempt
        // returns or throws.
        return null;
    }

    /**
     * Handles a WrappedException.
     * @param retry the number of the attempt (1,2,3 and so on).
     */
    protected void handleWrappedException(WrappedException we, Method m, int retry)
    {
        String msg = "Caught WrappedException at attempt "+retry+" while calling "+m.getName()+": "+we;
        if (retry == defaultRetries)
        {
            msg +=  ", giving up";
        }
        else
        {
            msg += ", retrying ...";
        }
        logger.error(msg, we.getException());
    }

    /**
     * Sets the number of attempts made for a failed
     * method (for wrapped exceptions only).
     */
    public static void setDefaultRetries(int retries)
    {
        if (retries > 0)
        {
            defaultRetries = retries;
        }
        else
        {
            throw new IllegalArgumentException("retries should be set to a positive number, not "+retries);
        }
    }

    /**
     * Retrieves the default number of attempts, for WrappedExceptions thrown
     * by method call.
     * @return the number of times methods will be attempted.
     */
    public static int getDefaultRetries()
    {
        return defaultRetries;
    }

    /**
     * Factory creates a {@link GlueInvocationHandler}.
     */
    public static class Factory
        implements InvocationHandlerFactory
    {
        /**
         * Creates a {@link GlueInvocationHandler}.
         */
        public InvocationHandler create(Object obj)
        {
            return new GlueInvocationHandler(obj);
        }
    }
}
