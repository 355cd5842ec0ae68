package com.sytatix.util.config;

import java.lang.reflect.Method;

/**
 * Indicates a faulty configuration.
 */
public class VerificationException extends RuntimeException
{

    private static final long serialVersionUID = 3312497638498733194L;

    /**
     * Constructor.
     * 
     * @param configInterface
     *            configuration interface
     * @param method
     *            method whose verification failed
     * @param property
     *            name of the property
     * @param reason
     *            reason of the failure
     */
    public VerificationException(final Class<? extends Configuration> configInterface, final Method method, final String property, final String reason)
    {
        // Example message: "Verification of a.Cfg [a.Base] failed for host: empty". The property
        // and reason are inserted as given, so a null appears as "null".
        super("Verification of " + resolve(configInterface, method) + " failed for " + property + ": " + reason);
    }

    /**
     * @param configInterface
     *            configuration interface
     * @param method
     *            method to resolve
     * @return name of interface
     */
    public static String resolve(final Class<? extends Configuration> configInterface, final Method method)
    {
        final Class<?> declaringInterface = method.getDeclaringClass();

        // When the method is inherited from a super-interface, both names are given so the
        // declaration that failed can be found.
        if (declaringInterface.equals(configInterface))
        {
            return declaringInterface.getName();
        }

        return configInterface.getName() + " [" + declaringInterface.getName() + "]";
    }
}
