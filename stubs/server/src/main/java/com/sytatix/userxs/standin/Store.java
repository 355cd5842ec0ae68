/* Stand-in for the UserXS 2 server's state (the server is not rebuilt): all of it in memory. */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.directory.api.DirectoryNaming;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityVO;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.session.api.ExpiredTicketException;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.userxs.session.objects.interfaces.Ticket;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;
import com.sytatix.util.ObjectUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The directory of entities by name, the accounts' passwords, the open and closed tickets and the
 * events that the calls record. Entities leave and enter the store as copies.
 */
public class Store {

    /** Ticket lifetime for accounts that set none: 30 minutes. */
    public static final long DEFAULT_TICKET_TIMEOUT = 30 * 60 * 1000L;

    private final Map<String, DirectoryEntity> entities = new TreeMap<String, DirectoryEntity>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, AccountTicket> tickets = new HashMap<String, AccountTicket>();
    private final Map<String, Ticket> closed = new HashMap<String, Ticket>();
    private final List<Serializable> events = new ArrayList<Serializable>();
    private long nextId = 1;
    private long nextEvent = 1;

    // ------------------------------------------------------------------ entities

    /**
     * @return a copy of the entity, null when none has that name
     */
    public synchronized DirectoryEntity find(String name) {
        DirectoryEntity entity = entities.get(name);
        return entity == null ? null : copy(entity);
    }

    /**
     * @throws NameNotFoundException when no entity has that name
     */
    public DirectoryEntity get(String name) throws NameNotFoundException {
        DirectoryEntity entity = find(name);
        if (entity == null) {
            throw new NameNotFoundException("Name \"" + name + "\" not bound");
        }
        return entity;
    }

    public <T extends DirectoryEntity> T get(String name, Class<T> type) throws NamingException {
        DirectoryEntity entity = get(name);
        if (!type.isInstance(entity)) {
            throw new NamingException("\"" + name + "\" is no " + type.getSimpleName());
        }
        return type.cast(entity);
    }

    /**
     * Stores a copy of the entity, giving it a unique id when it has none.
     */
    public synchronized void put(DirectoryEntity entity) {
        DirectoryEntity stored = copy(entity);
        if (stored.getUniqueId() == null && stored instanceof DirectoryEntityVO) {
            ((DirectoryEntityVO) stored).setUniqueId(Long.toHexString(0x1000 + nextId++));
        }
        entities.put(stored.getName(), stored);
    }

    public synchronized void remove(String name) {
        entities.remove(name);
    }

    /**
     * @return copies of the entities below the context: its children, or all its descendants
     */
    public synchronized List<DirectoryEntity> below(String context, boolean recursive) throws NamingException {
        List<DirectoryEntity> found = new ArrayList<DirectoryEntity>();
        for (DirectoryEntity entity : entities.values()) {
            String name = entity.getName();
            if (name.equals(context) || !(context.length() == 0 || name.startsWith(context + DirectoryNaming.SEPARATOR))) {
                continue;
            }
            if (recursive || context.equals(parentOf(name))) {
                found.add(copy(entity));
            }
        }
        return found;
    }

    /**
     * @return the first entity whose field matches: the unique id, or an account's e-mail
     */
    public synchronized DirectoryEntity findBy(String uniqueId, String contactEmail) {
        for (DirectoryEntity entity : entities.values()) {
            if ((uniqueId != null && uniqueId.equals(entity.getUniqueId()))
                || (contactEmail != null && entity instanceof Account && contactEmail.equalsIgnoreCase(((Account) entity).getContactEmail()))) {
                return copy(entity);
            }
        }
        return null;
    }

    public static String parentOf(String name) throws NamingException {
        return name.indexOf(DirectoryNaming.SEPARATOR_CHAR) < 0 ? "" : DirectoryNaming.getParentName(name);
    }

    public static DirectoryEntityReference reference(DirectoryEntity entity) {
        return new DirectoryEntityReferenceVO(entity);
    }

    /**
     * @return the references plus one to the entity, unless one has its name already
     */
    public static DirectoryEntityReference[] with(DirectoryEntityReference[] references, DirectoryEntity entity) {
        List<DirectoryEntityReference> list = new ArrayList<DirectoryEntityReference>(without(references, entity.getName()));
        list.add(reference(entity));
        return list.toArray(new DirectoryEntityReference[list.size()]);
    }

    /**
     * @return whether one of the references has the name
     */
    public static boolean refersTo(DirectoryEntityReference[] references, String name) {
        return without(references, name).size() != without(references, null).size();
    }

    public static List<DirectoryEntityReference> without(DirectoryEntityReference[] references, String name) {
        List<DirectoryEntityReference> list = new ArrayList<DirectoryEntityReference>();
        for (DirectoryEntityReference reference : references == null ? new DirectoryEntityReference[0] : references) {
            if (!reference.getName().equals(name)) {
                list.add(reference);
            }
        }
        return list;
    }

    /**
     * Makes the account a member of the group, on both sides.
     */
    public synchronized void join(String accountName, String groupName) throws NamingException {
        AbstractAccount member = get(accountName, AbstractAccount.class);
        AccountGroup group = get(groupName, AccountGroup.class);
        group.setMembers(with(group.getMembers(), member));
        member.setMemberOfGroups(with(member.getMemberOfGroups(), group));
        put(group);
        put(member);
    }

    /**
     * Ends the account's membership of the group, on both sides.
     */
    public synchronized void leave(String accountName, String groupName) throws NamingException {
        AbstractAccount member = get(accountName, AbstractAccount.class);
        AccountGroup group = get(groupName, AccountGroup.class);
        List<DirectoryEntityReference> members = without(group.getMembers(), accountName);
        group.setMembers(members.toArray(new DirectoryEntityReference[members.size()]));
        List<DirectoryEntityReference> groups = without(member.getMemberOfGroups(), groupName);
        member.setMemberOfGroups(groups.toArray(new DirectoryEntityReference[groups.size()]));
        put(group);
        put(member);
    }

    private static DirectoryEntity copy(DirectoryEntity entity) {
        return (DirectoryEntity) ObjectUtil.cloneDeep((Cloneable) entity);
    }

    // ------------------------------------------------------------------ credentials

    public synchronized void setPassword(String accountName, String password) {
        passwords.put(accountName, password);
    }

    public synchronized String getPassword(String accountName) {
        return passwords.get(accountName);
    }

    /**
     * @return whether the credentials hold the account's password
     */
    public synchronized boolean checkCredentials(String accountName, Credentials credentials) {
        String password = passwords.get(accountName);
        return password != null && credentials != null && credentials.equals(new PasswordCredentials(password));
    }

    /**
     * @return the account of that name, e-mail or unique id; null when there is none
     */
    public synchronized Account findAccount(String id) {
        DirectoryEntity entity = entities.get(id);
        if (!(entity instanceof Account)) {
            entity = findBy(id, id);
        }
        return entity instanceof Account ? (Account) copy(entity) : null;
    }

    // ------------------------------------------------------------------ tickets

    public synchronized void addTicket(AccountTicket ticket) {
        tickets.put(ticket.getTicketId(), ticket);
    }

    /**
     * Checks that the ticket is open and not timed out, and marks it as used now.
     *
     * @return the stored ticket
     * @throws InvalidTicketException for an unknown ticket, ExpiredTicketException for a closed or
     *             timed-out one
     */
    public synchronized AccountTicket checkTicket(Ticket ticket) throws InvalidTicketException {
        if (ticket == null || ticket.getTicketId() == null) {
            throw new InvalidTicketException("No ticket given", ticket);
        }
        AccountTicket stored = tickets.get(ticket.getTicketId());
        long now = System.currentTimeMillis();
        if (stored != null && now - stored.getLastAccessTime() > stored.getTimeout()) {
            tickets.remove(stored.getTicketId());
            closed.put(stored.getTicketId(), stored);
            stored = null;
        }
        if (stored == null) {
            if (closed.containsKey(ticket.getTicketId())) {
                throw new ExpiredTicketException("Ticket has expired", ticket);
            }
            throw new InvalidTicketException("Unknown ticket", ticket);
        }
        stored.setLastAccessTime(now);
        return stored;
    }

    /**
     * @see #checkTicket(Ticket)
     */
    public AccountTicket checkTicket(String ticketId) throws InvalidTicketException {
        AccountTicket ticket = new AccountTicketVO();
        ticket.setTicketId(ticketId);
        return checkTicket(ticket);
    }

    public synchronized void closeTicket(Ticket ticket) throws InvalidTicketException {
        AccountTicket stored = checkTicket(ticket);
        tickets.remove(stored.getTicketId());
        closed.put(stored.getTicketId(), stored);
    }

    // ------------------------------------------------------------------ events

    public synchronized void record(Serializable event) {
        events.add(event);
    }

    public synchronized long nextEventId() {
        return nextEvent++;
    }

    public synchronized <T> List<T> events(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Serializable event : events) {
            if (type.isInstance(event)) {
                found.add(type.cast(event));
            }
        }
        return found;
    }

    @Override
    public synchronized String toString() {
        return entities.size() + " entities " + Arrays.asList(entities.keySet().toArray()) + ", " + tickets.size() + " open tickets";
    }
}
