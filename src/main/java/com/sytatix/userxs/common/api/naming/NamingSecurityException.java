package com.sytatix.userxs.common.api.naming;

/**
 * Base class for Naming Security Exceptions
 */
public abstract class NamingSecurityException extends NamingException {

    private static final long serialVersionUID = -4266078570534992543L;
    protected String authenticatedUniqueId;

    public NamingSecurityException(String message) {
        super(message);
    }

    public NamingSecurityException() {
        super();
    }

    public NamingSecurityException(Throwable cause) {
        super(cause);
    }

    public NamingSecurityException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Some security identifier of the authenticated person who attempted the action. This is not neccessarily the same as
     * the unique id of the object on which the action was attempted but the 'on behalf of' 'logged in' person.
     *
     * @return the authenticated unique id, possibly null
     */
    public String getAuthenticatedUniqueId() {
        return authenticatedUniqueId;
    }

    /**
     * @param authenticatedUniqueId
     * @see NamingSecurityException#getAuthenticatedUniqueId()
     */
    public void setAuthenticatedUniqueId(String authenticatedUniqueId) {
        this.authenticatedUniqueId = authenticatedUniqueId;
    }

    public String toString() {

        String parent = super.toString();
        // With no authenticated id, the parent text is returned unchanged and no empty label is
        // added.
        if (authenticatedUniqueId == null) {
            return parent;
        }

        // build auth id info
        StringBuilder sb = new StringBuilder(parent);
        // Appended after every NamingException part, giving for example ...; uniqueId: u1;
        // authenticatedUniqueId: a1.
        sb.append("; authenticatedUniqueId: ").append(authenticatedUniqueId);

        return sb.toString();
    }
}
