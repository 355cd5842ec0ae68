/*
 * Reports a password that was rejected when set for a user, and can carry the password conditions
 * it broke, alongside the authenticated id kept by NamingSecurityException.
 */
package com.sytatix.userxs.common.api.naming;

import com.sytatix.userxs.security.api.PasswordCondition;

/**
 * This class should be thrown when the password being set for a user is not valid
 */
public class IllegalPasswordException extends NamingSecurityException {
    private static final long serialVersionUID = -7904180378273026770L;

    /**
     * Stays null unless setViolatedConditions is called, since no constructor fills it; the array
     * is stored and returned as given.
     */
    private PasswordCondition[] violatedConditions;

    public IllegalPasswordException(String message) {
        super(message);
    }

    public IllegalPasswordException() {
        super();
    }

    public IllegalPasswordException(Throwable cause) {
        super(cause);
    }

    public IllegalPasswordException(String message, Throwable cause) {
        super(message, cause);
    }

    public PasswordCondition[] getViolatedConditions() {
        return violatedConditions;
    }

    public void setViolatedConditions(PasswordCondition[] violatedConditions) {
        this.violatedConditions = violatedConditions;
    }
}
