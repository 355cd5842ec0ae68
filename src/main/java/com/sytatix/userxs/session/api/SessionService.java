package com.sytatix.userxs.session.api;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.NamingSecurityException;
import com.sytatix.userxs.directory.api.AccountWithTicket;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.SoftwareComponentSet;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;

/**
 *  The SessionService provides creation and management of sessions and session tickets.
 */
public interface SessionService {
    /**
     * A session is created if credentials match directory record.
     * @throws SessionException
     * @throws NamingSecurityException
     */
    public AccountTicket openSession(SessionRequest request) throws SessionException, NamingSecurityException;

    /**
     * Takes a SimpleSessionRequest instead of a SessionRequest; throws the same exceptions as
     * openSession.
     */
    public AccountTicket openSession2(SimpleSessionRequest request) throws SessionException, NamingSecurityException;
    /**
     * Like openSession2 but returns an AccountWithTicket instead of a bare AccountTicket.
     */
    public AccountWithTicket openSessionWithAccount(SimpleSessionRequest request)
    throws SessionException, NamingSecurityException;

    /**
     * Opens a session on behalf of another account.
     * @throws SessionException
     * @throws NamingException
     */
    public AccountTicket openSessionAs(AccountTicket adminSystemTicket, String originatingAccountName) throws NamingException, SessionException;

    /**
     * Overload of openSessionAs that also takes an application name and application context.
     */
    public AccountTicket openSessionAs(AccountTicket systemFormTicket, String referencedAccountName, String applicationName, String applicationContext) throws NamingException, SessionException;

    /**
     * Overload of openSessionAs that adds an external context name to the originating account
     * name.
     */
    public AccountTicket openSessionAs(AccountTicket adminSystemTicket, String originatingAccountName, String externalContextName) throws NamingException, SessionException;

    /**
     * Closes the session of the given account ticket.
     * @throws SessionException
     */
    public void closeSession(AccountTicket accountTicket) throws SessionException;


    /**
     * refreshes the given ticket
     *@throws SessionException
     */
    public Ticket refreshTicket(AccountTicket accountTicket, Ticket ticket) throws SessionException;

    /**
     * returns directory entities according to the supplied query that are related to the session of the provided
     * ticket.
     */
    public DirectoryEntity[] getSessionRelatedObjects(AccountTicket accountTicket, Ticket ticket, Query queryCriteria) throws SessionException, NamingException;

    /**
     * validates a ticket and throws an exception if it is not valid. If the ticket is invalid, throw an
     * InvalidTicketException. If the ticket has expired, throw an ExpiredTicketException.
     *@throws SessionException
     */
    public Ticket validateTicket(AccountTicket accountTicket, Ticket ticket) throws SessionException;

    /**
     * validates an account ticket given in string form.
     * @throws SessionException 
     */
    public AccountTicket validateTicket(String validations) throws SessionException;


    /**
     * validates several tickets given in string form at once.
     * @throws SessionException
     */
    public String[] validateTickets(String[] accountTicketAndTicket) throws SessionException;

    /**
     * Requires an admin account ticket and the account and directory identifiers.
     */
    public Ticket[] getAllTickets(AccountTicket adminAccountTicket, String marketaccid, String directoryID) throws SessionException, NamingException;

    /**
     * Same as the three-argument form with an added SoftwareComponentSet argument.
     */
    public Ticket[] getAllTickets(AccountTicket adminAccountTicket, String marketaccid, String directoryID, SoftwareComponentSet softwareComponents) throws SessionException, NamingException;

    /**
     * returns the count of the sessions open for an account.
     * @throws NamingException
     * @throws SessionException
     */
    public int getSessionCount(AccountTicket accountTicket, String accountName) throws NamingException, SessionException;

    /**
     * Takes no ticket: the caller is identified only by account name and application identifiers,
     * and only SessionException is declared.
     */
    public void recordUsage(String accountName, String applicationInstanceNumber, String applicationContext, String passedInstanceId) throws SessionException;
}
