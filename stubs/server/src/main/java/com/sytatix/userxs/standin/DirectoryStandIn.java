/* Stand-in for the UserXS 2 server's directory service (the server is not rebuilt). */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.AuthenticationException;
import com.sytatix.userxs.common.api.naming.IncompatibleObjectVersionException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NameAlreadyBoundException;
import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.api.naming.NoPermissionException;
import com.sytatix.userxs.common.api.naming.SecurityAnswersNotFoundException;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.ValueSet;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlClassElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlDescriptor;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlFieldElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlObjectElement;
import com.sytatix.userxs.directory.acl.interfaces.AccessControlState;
import com.sytatix.userxs.directory.acl.value.AccessControlClassElementVO;
import com.sytatix.userxs.directory.acl.value.AccessControlDescriptorVO;
import com.sytatix.userxs.directory.acl.value.AccessControlFieldElementVO;
import com.sytatix.userxs.directory.acl.value.AccessControlObjectElementVO;
import com.sytatix.userxs.directory.acl.value.AccessControlStateVO;
import com.sytatix.userxs.directory.api.DirectoryService;
import com.sytatix.userxs.directory.api.EntityIdsUtil;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.DirectoryEvent;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.directory.event.value.DirectoryEventVO;
import com.sytatix.userxs.directory.event.value.MailEventVO;
import com.sytatix.userxs.directory.naming.interfaces.ContextNames;
import com.sytatix.userxs.directory.naming.value.ContextNamesVO;
import com.sytatix.userxs.directory.naming.value.OrganizationContextNamesVO;
import com.sytatix.userxs.directory.naming.value.RealmContextNamesVO;
import com.sytatix.userxs.directory.naming.value.StandardContextNamesVO;
import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryContext;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.NullEntity;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityVO;
import com.sytatix.userxs.security.api.AddSSHKeyParameters;
import com.sytatix.userxs.security.api.Credentials;
import com.sytatix.userxs.security.api.GetAnsweredSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.GetSecurityQuestionsFromCatalogParameters;
import com.sytatix.userxs.security.api.ListSSHKeysParameters;
import com.sytatix.userxs.security.api.LockoutAccountParameters;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.security.api.RemoveSSHKeysParameters;
import com.sytatix.userxs.security.api.RequestPasswordResetParameters;
import com.sytatix.userxs.security.api.ResetSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.SecurityAnswers;
import com.sytatix.userxs.security.api.SecurityQuestions;
import com.sytatix.userxs.security.api.StoreSecurityAnswersParameters;
import com.sytatix.userxs.security.api.ValidateSecurityAnswersParameters;
import com.sytatix.userxs.security.interfaces.SSHKey;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;
import com.sytatix.util.RandomGUID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The directory: entities by name, found, listed and searched under a context, bound, rebound,
 * renamed and unbound; access control states per entity and account, inherited from the nearest
 * ancestor that sets them; passwords, reset codes, security answers, SSH keys and lockouts. A
 * search answers by context, recursion and the query's candidate class: its filter is not
 * evaluated.
 */
public class DirectoryStandIn implements DirectoryService {

    private static final String[] RIGHTS = { "read", "write", "delete", "admin" };

    private final Store store;
    /** Access control states by "entity|account|right". */
    private final Map<String, Integer> acl = new LinkedHashMap<String, Integer>();
    private final Map<String, String> resetCodes = new HashMap<String, String>();
    private final Map<String, Map<String, String>> answers = new HashMap<String, Map<String, String>>();
    private final Map<String, List<SSHKey>> keys = new HashMap<String, List<SSHKey>>();

    public DirectoryStandIn(Store store) {
        this.store = store;
    }

    private String caller(AccountTicket ticket) throws SessionException {
        return store.checkTicket(ticket).getOwnerName();
    }

    /**
     * @return whether the query, or its absence, admits the entity by its candidate class
     */
    static boolean isCandidate(DirectoryEntity entity, Query<?> query) throws InvalidClassException {
        if (query == null || query.getCandidateClassName() == null) {
            return true;
        }
        return type(query.getCandidateClassName()).isInstance(entity);
    }

    static Class<?> type(String className) throws InvalidClassException {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new InvalidClassException("Unknown class " + className, e);
        }
    }

    private DirectoryEntity checked(DirectoryEntity entity, String expectedClassName) throws InvalidClassException {
        if (expectedClassName != null && !type(expectedClassName).isInstance(entity)) {
            throw new InvalidClassException("\"" + entity.getName() + "\" is no " + expectedClassName);
        }
        return entity;
    }

    // ------------------------------------------------------------------ lookups

    /**
     * Finds by name, else by unique id or e-mail.
     */
    public DirectoryEntity lookup(AccountTicket accountTicket, String name, String expectedClassName) throws NamingException, SessionException {
        caller(accountTicket);
        DirectoryEntity entity = store.find(name);
        if (entity == null) {
            entity = store.findBy(name, name);
        }
        if (entity == null) {
            throw new NameNotFoundException("Name \"" + name + "\" not bound");
        }
        return checked(entity, expectedClassName);
    }

    public DirectoryEntity lookupById(AccountTicket accountTicket, String uniqueId, String expectedClassName) throws NamingException, SessionException {
        caller(accountTicket);
        DirectoryEntity entity = store.findBy(uniqueId, null);
        if (entity == null) {
            throw new NameNotFoundException("No entity has id " + uniqueId);
        }
        return checked(entity, expectedClassName);
    }

    public DirectoryEntity lookup(AccountTicket accountTicket, DirectoryEntityReference reference) throws NamingException, SessionException {
        caller(accountTicket);
        return store.get(reference.getName());
    }

    public DirectoryEntity[] lookupAll(AccountTicket accountTicket, DirectoryEntityReference[] references, String commonClassName,
        boolean ignoreNonExistentEntities) throws NamingException, SessionException {
        String[] names = new String[references.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = references[i].getName();
        }
        return lookupAll(accountTicket, names, false, commonClassName, ignoreNonExistentEntities);
    }

    public DirectoryEntity[] lookupAllById(AccountTicket accountTicket, String[] uniqueIds, String commonClassName, boolean ignoreNonExistentEntities)
        throws NamingException, SessionException {
        return lookupAll(accountTicket, uniqueIds, true, commonClassName, ignoreNonExistentEntities);
    }

    private DirectoryEntity[] lookupAll(AccountTicket accountTicket, String[] ids, boolean byId, String commonClassName, boolean ignoreMissing)
        throws NamingException, SessionException {
        caller(accountTicket);
        List<DirectoryEntity> found = new ArrayList<DirectoryEntity>();
        for (String id : ids) {
            DirectoryEntity entity = byId ? store.findBy(id, null) : store.find(id);
            if (entity != null) {
                found.add(checked(entity, commonClassName));
            } else if (!ignoreMissing) {
                throw new NameNotFoundException("Not bound: " + id);
            }
        }
        return found.toArray(new DirectoryEntity[found.size()]);
    }

    // ------------------------------------------------------------------ writes

    /**
     * @throws NameAlreadyBoundException when the name is taken, NameNotFoundException when its
     *             parent is missing
     */
    public void bind(AccountTicket accountTicket, DirectoryEntity entity) throws NamingException, SessionException {
        caller(accountTicket);
        if (store.find(entity.getName()) != null) {
            throw new NameAlreadyBoundException("Name \"" + entity.getName() + "\" already bound");
        }
        checkParent(entity.getName());
        entity.setVersion("1");
        store.put(entity);
        event(DirectoryEvent.EVENT_CREATE, accountTicket, null, entity);
    }

    private void event(int type, AccountTicket ticket, DirectoryEntity old, DirectoryEntity entity) throws SessionException {
        store.record(new DirectoryEventVO(System.currentTimeMillis(), type, caller(ticket), ticket.getSessionId(), null, null, old, null, null,
            entity, store.nextEventId(), null, false));
    }

    private void mail(int type, AbstractAccount receiver, String sender, String subject, String cc, String bcc) {
        store.record(new MailEventVO(store.nextEventId(), System.currentTimeMillis(), type, receiver.getName(), sender,
            receiver.getContactEmail(), receiver.getUniqueId(), subject, cc, bcc, new RandomGUID().toString()));
    }

    private void checkParent(String name) throws NamingException {
        String parent = Store.parentOf(name);
        if (parent.length() > 0) {
            store.get(parent);
        }
    }

    public void bindAll(AccountTicket accountTicket, DirectoryEntity[] entities) throws NamingException, SessionException {
        for (DirectoryEntity entity : entities) {
            bind(accountTicket, entity);
        }
    }

    /**
     * Removes the entity with everything below it.
     */
    public void unbind(AccountTicket accountTicket, String name) throws NamingException, SessionException {
        caller(accountTicket);
        event(DirectoryEvent.EVENT_DELETE, accountTicket, store.get(name), null);
        for (DirectoryEntity below : store.below(name, true)) {
            store.remove(below.getName());
        }
        store.remove(name);
    }

    public void unbindAll(AccountTicket accountTicket, String[] names) throws NamingException, SessionException {
        for (String name : names) {
            unbind(accountTicket, name);
        }
    }

    /**
     * Replaces the entity, or binds a new one; a NullEntity unbinds the name.
     *
     * @throws IncompatibleObjectVersionException when the entity's version is not the stored one
     */
    public void rebind(AccountTicket accountTicket, DirectoryEntity entity) throws NamingException, SessionException {
        if (entity instanceof NullEntity) {
            unbind(accountTicket, entity.getName());
            return;
        }
        caller(accountTicket);
        DirectoryEntity old = store.find(entity.getName());
        if (old == null) {
            bind(accountTicket, entity);
            return;
        }
        if (entity.getVersion() != null && old.getVersion() != null && !entity.getVersion().equals(old.getVersion())) {
            throw new IncompatibleObjectVersionException("Version " + entity.getVersion() + " of \"" + entity.getName()
                + "\" is not the stored version " + old.getVersion());
        }
        entity.setVersion(Integer.toString(old.getVersion() == null ? 1 : Integer.parseInt(old.getVersion()) + 1));
        if (entity.getUniqueId() == null && entity instanceof DirectoryEntityVO) {
            ((DirectoryEntityVO) entity).setUniqueId(old.getUniqueId());
        }
        store.put(entity);
        event(DirectoryEvent.EVENT_MODIFY, accountTicket, old, entity);
    }

    public void rebindAll(AccountTicket accountTicket, DirectoryEntity[] entities) throws NamingException, SessionException {
        for (DirectoryEntity entity : entities) {
            rebind(accountTicket, entity);
        }
    }

    /**
     * Moves the entity, with everything below it, to the new name.
     */
    public void rename(AccountTicket accountTicket, String oldName, String newName) throws NamingException, SessionException {
        caller(accountTicket);
        DirectoryEntity before = store.get(oldName);
        List<DirectoryEntity> moving = store.below(oldName, true);
        moving.add(0, store.get(oldName));
        if (store.find(newName) != null) {
            throw new NameAlreadyBoundException("Name \"" + newName + "\" already bound");
        }
        checkParent(newName);
        for (DirectoryEntity entity : moving) {
            store.remove(entity.getName());
            entity.setName(newName + entity.getName().substring(oldName.length()));
            store.put(entity);
        }
        event(DirectoryEvent.EVENT_RENAME, accountTicket, before, moving.get(0));
    }

    // ------------------------------------------------------------------ listing and search

    public DirectoryEntityReference[] list(AccountTicket accountTicket, String name) throws NamingException, SessionException {
        return references(listBindings(accountTicket, name));
    }

    public DirectoryEntity[] listBindings(AccountTicket accountTicket, String name) throws NamingException, SessionException {
        return searchDirectory(accountTicket, name, null, false);
    }

    public DirectoryEntityReference[] listSearchDirectory(AccountTicket accountTicket, String name, Query query, boolean recursive)
        throws NamingException, SessionException {
        return references(searchDirectory(accountTicket, name, query, recursive));
    }

    public DirectoryEntity[] searchDirectory(AccountTicket accountTicket, String name, Query query, boolean recursive)
        throws NamingException, SessionException {
        caller(accountTicket);
        if (name.length() > 0) {
            store.get(name);
        }
        List<DirectoryEntity> found = new ArrayList<DirectoryEntity>();
        for (DirectoryEntity entity : store.below(name, recursive)) {
            if (isCandidate(entity, query)) {
                found.add(entity);
            }
        }
        return found.toArray(new DirectoryEntity[found.size()]);
    }

    public long countSearchDirectory(AccountTicket accountTicket, String name, Query query, boolean recursive, boolean removeInvalidCandidates)
        throws NamingException, SessionException {
        return searchDirectory(accountTicket, name, query, recursive).length;
    }

    private static DirectoryEntityReference[] references(DirectoryEntity[] entities) {
        DirectoryEntityReference[] references = new DirectoryEntityReference[entities.length];
        for (int i = 0; i < entities.length; i++) {
            references[i] = Store.reference(entities[i]);
        }
        return references;
    }

    // ------------------------------------------------------------------ ids and realms

    /**
     * Gives the product licence to exactly the accounts with those unique ids.
     */
    public void synchronizeProductLicense(AccountTicket accountTicket, String licenseName, String[] accountUniqueIds)
        throws NamingException, SessionException {
        caller(accountTicket);
        DirectoryEntity license = store.get(licenseName);
        List<String> holders = Arrays.asList(accountUniqueIds);
        for (DirectoryEntity entity : store.below("", true)) {
            if (entity instanceof AbstractAccount) {
                AbstractAccount account = (AbstractAccount) entity;
                List<DirectoryEntityReference> others = Store.without(account.getAcceptedLicenses(), licenseName);
                if (holders.contains(account.getUniqueId())) {
                    account.setAcceptedLicenses(Store.with(account.getAcceptedLicenses(), license));
                } else {
                    account.setAcceptedLicenses(others.toArray(new DirectoryEntityReference[others.size()]));
                }
                store.put(account);
            }
        }
    }

    /**
     * @param targetIdType EntityIdsUtil.TYPE_NAME, TYPE_UNIQUEID or TYPE_EMAIL
     */
    public String translateId(String ticketId, String id, String targetIdType) throws NamingException, SessionException {
        store.checkTicket(ticketId);
        DirectoryEntity entity = store.find(id);
        if (entity == null) {
            entity = store.findBy(id, id);
        }
        if (entity == null) {
            throw new NameNotFoundException("No entity for " + id);
        }
        if (EntityIdsUtil.TYPE_UNIQUEID.equals(targetIdType)) {
            return entity.getUniqueId();
        } else if (EntityIdsUtil.TYPE_EMAIL.equals(targetIdType)) {
            return entity instanceof AbstractAccount ? ((AbstractAccount) entity).getContactEmail() : null;
        }
        return entity.getName();
    }

    /**
     * @return the stand-in's fixed layout of a realm: organizations and settings below it,
     *         accounts, settings and sites below an organization
     */
    public ContextNames getContextNames(String ticketId, String realmName) throws NamingException, SessionException {
        store.checkTicket(ticketId);
        store.get(realmName, DirectoryContext.class);
        return new ContextNamesVO(new StandardContextNamesVO(new String[] { "definitions", "userxs" }, "definitions", "userxs"),
            new OrganizationContextNamesVO("accounts", "settings", "sites"),
            new RealmContextNamesVO(realmName, "organizations", realmName + "/organizations", "settings", realmName + "/settings"));
    }

    /**
     * @return the names of the contexts at the top of the directory
     */
    public String[] getRealmNames(String ticketId) throws NamingException, SessionException {
        store.checkTicket(ticketId);
        List<String> realms = new ArrayList<String>();
        for (DirectoryEntity entity : store.below("", false)) {
            realms.add(entity.getName());
        }
        return realms.toArray(new String[realms.size()]);
    }

    // ------------------------------------------------------------------ access control

    private synchronized void manage(String entity, String account, String right, int state, boolean recursive) throws NamingException {
        store.get(entity);
        acl.put(entity + "|" + account + "|" + right, state);
        if (recursive) {
            for (DirectoryEntity below : store.below(entity, true)) {
                acl.put(below.getName() + "|" + account + "|" + right, state);
            }
        }
    }

    /**
     * @return the state set on the entity or its nearest ancestor; DENY when none sets one
     */
    private synchronized AccessControlState check(String entity, String account, String right) throws NamingException {
        store.get(entity);
        for (String name = entity; name.length() > 0; name = Store.parentOf(name)) {
            Integer state = acl.get(name + "|" + account + "|" + right);
            if (state != null && state != AccessControlState.INHERIT) {
                AccessControlStateVO found = new AccessControlStateVO(state);
                found.setDefiningEntity(name);
                found.setDefiningAccount(account);
                found.setDefiningLevel(right.contains(":") && !right.startsWith("create") ? AccessControlState.LEVEL_FIELD
                    : AccessControlState.LEVEL_OBJECT);
                return found;
            }
        }
        return AccessControlStateVO.deny();
    }

    public void manageReadAccess(AccountTicket caller, String name, String accountName, int state, boolean recursive) throws NamingException, SessionException {
        caller(caller);
        manage(name, accountName, "read", state, recursive);
    }

    public void manageWriteAccess(AccountTicket caller, String name, String accountName, int state, boolean recursive) throws NamingException, SessionException {
        caller(caller);
        manage(name, accountName, "write", state, recursive);
    }

    public void manageDeleteAccess(AccountTicket caller, String name, String accountName, int state, boolean recursive) throws NamingException, SessionException {
        caller(caller);
        manage(name, accountName, "delete", state, recursive);
    }

    public void manageAdminAccess(AccountTicket caller, String name, String accountName, int state, boolean recursive) throws NamingException, SessionException {
        caller(caller);
        manage(name, accountName, "admin", state, recursive);
    }

    public void manageCreateAccess(AccountTicket caller, String name, String accountName, String className, int state, boolean recursive)
        throws NamingException, SessionException {
        caller(caller);
        manage(name, accountName, "create:" + className, state, recursive);
    }

    public void manageReadFieldAccess(AccountTicket caller, String name, String accountName, String[] fields, int state) throws NamingException, SessionException {
        caller(caller);
        for (String field : fields) {
            manage(name, accountName, "read:" + field, state, false);
        }
    }

    public void manageWriteFieldAccess(AccountTicket caller, String name, String accountName, String[] fields, int state) throws NamingException, SessionException {
        caller(caller);
        for (String field : fields) {
            manage(name, accountName, "write:" + field, state, false);
        }
    }

    public AccessControlState checkReadAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return check(name, accountName, "read");
    }

    public AccessControlState checkWriteAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return check(name, accountName, "write");
    }

    public AccessControlState checkDeleteAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return check(name, accountName, "delete");
    }

    public AccessControlState checkAdminAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return check(name, accountName, "admin");
    }

    public AccessControlState checkCreateAccess(AccountTicket caller, String name, String accountName, String className) throws NamingException, SessionException {
        caller(caller);
        return check(name, accountName, "create:" + className);
    }

    public String[] checkReadFieldAccess(AccountTicket caller, String name, String accountName, int state) throws NamingException, SessionException {
        caller(caller);
        return fields(name, accountName, "read:", state);
    }

    public String[] checkWriteFieldAccess(AccountTicket caller, String name, String accountName, int state) throws NamingException, SessionException {
        caller(caller);
        return fields(name, accountName, "write:", state);
    }

    /**
     * @return the fields of the entity whose access of that kind is in the state
     */
    private synchronized String[] fields(String name, String accountName, String kind, int state) throws NamingException {
        TreeSet<String> fields = new TreeSet<String>();
        for (String key : acl.keySet()) {
            String[] parts = key.split("\\|");
            if (parts[2].startsWith(kind)) {
                String field = parts[2].substring(kind.length());
                if (check(name, accountName, kind + field).getState() == state) {
                    fields.add(field);
                }
            }
        }
        return fields.toArray(new String[fields.size()]);
    }

    public AccessControlDescriptor listAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return descriptor(name, accountName, false);
    }

    public AccessControlDescriptor listEffectiveAccess(AccountTicket caller, String name, String accountName) throws NamingException, SessionException {
        caller(caller);
        return descriptor(name, accountName, true);
    }

    /**
     * @param effective whether to give the states in force, inherited ones included, or only those
     *            set on the entity (INHERIT where none is)
     */
    private synchronized AccessControlDescriptor descriptor(String name, String accountName, boolean effective) throws NamingException {
        AccessControlState[] object = new AccessControlState[RIGHTS.length];
        for (int i = 0; i < RIGHTS.length; i++) {
            object[i] = state(name, accountName, RIGHTS[i], effective);
        }
        AccessControlObjectElement objectElement = new AccessControlObjectElementVO();
        objectElement.setName(name);
        objectElement.setAllowRead(object[0]);
        objectElement.setAllowWrite(object[1]);
        objectElement.setAllowDelete(object[2]);
        objectElement.setAllowAdministrate(object[3]);
        List<AccessControlClassElement> classes = new ArrayList<AccessControlClassElement>();
        List<AccessControlFieldElement> fields = new ArrayList<AccessControlFieldElement>();
        TreeSet<String> rights = new TreeSet<String>();
        for (String key : acl.keySet()) {
            rights.add(key.split("\\|")[2]);
        }
        for (String right : rights) {
            if (right.startsWith("create:")) {
                AccessControlClassElement element = new AccessControlClassElementVO();
                element.setName(right.substring(7));
                element.setAllowCreate(state(name, accountName, right, effective));
                classes.add(element);
            } else if (right.startsWith("read:")) {
                AccessControlFieldElement element = new AccessControlFieldElementVO();
                element.setName(right.substring(5));
                element.setAllowRead(state(name, accountName, right, effective));
                element.setAllowWrite(state(name, accountName, "write:" + right.substring(5), effective));
                fields.add(element);
            }
        }
        AccessControlDescriptor descriptor = new AccessControlDescriptorVO();
        descriptor.setObjectElement(objectElement);
        descriptor.setClassElements(classes.toArray(new AccessControlClassElement[classes.size()]));
        descriptor.setFieldElements(fields.toArray(new AccessControlFieldElement[fields.size()]));
        return descriptor;
    }

    private AccessControlState state(String name, String accountName, String right, boolean effective) throws NamingException {
        if (effective) {
            return check(name, accountName, right);
        }
        Integer state = acl.get(name + "|" + accountName + "|" + right);
        return new AccessControlStateVO(state == null ? AccessControlState.INHERIT : state);
    }

    /**
     * Sets every state that the descriptor holds, other than INHERIT.
     */
    public void manageAccess(AccountTicket caller, String name, String accountName, AccessControlDescriptor descriptor) throws NamingException, SessionException {
        caller(caller);
        AccessControlObjectElement object = descriptor.getObjectElement();
        if (object != null) {
            AccessControlState[] states = { object.getAllowRead(), object.getAllowWrite(), object.getAllowDelete(), object.getAllowAdministrate() };
            for (int i = 0; i < RIGHTS.length; i++) {
                manageState(name, accountName, RIGHTS[i], states[i]);
            }
        }
        for (AccessControlClassElement element : descriptor.getClassElements() == null ? new AccessControlClassElement[0] : descriptor.getClassElements()) {
            manageState(name, accountName, "create:" + element.getName(), element.getAllowCreate());
        }
        for (AccessControlFieldElement element : descriptor.getFieldElements() == null ? new AccessControlFieldElement[0] : descriptor.getFieldElements()) {
            manageState(name, accountName, "read:" + element.getName(), element.getAllowRead());
            manageState(name, accountName, "write:" + element.getName(), element.getAllowWrite());
        }
    }

    private void manageState(String name, String accountName, String right, AccessControlState state) throws NamingException {
        if (state != null && state.getState() != AccessControlState.INHERIT) {
            manage(name, accountName, right, state.getState(), false);
        }
    }

    /**
     * @return the accounts that have access control states set on the entity
     */
    public synchronized DirectoryEntityReference[] listACLDefinedAccounts(AccountTicket accountTicket, String name) throws NamingException, SessionException {
        caller(accountTicket);
        store.get(name);
        Map<String, DirectoryEntityReference> accounts = new LinkedHashMap<String, DirectoryEntityReference>();
        for (String key : acl.keySet()) {
            String[] parts = key.split("\\|");
            DirectoryEntity account = store.find(parts[1]);
            if (parts[0].equals(name) && account != null) {
                accounts.put(parts[1], Store.reference(account));
            }
        }
        return accounts.values().toArray(new DirectoryEntityReference[accounts.size()]);
    }

    /**
     * Makes the new owner an administrator of the entity, and of all below it when asked.
     */
    public void changeOwner(AccountTicket accountTicket, String name, String newOwner, boolean recursive) throws NamingException, SessionException {
        caller(accountTicket);
        store.get(newOwner, AbstractAccount.class);
        manage(name, newOwner, "admin", AccessControlState.ALLOW, recursive);
    }

    // ------------------------------------------------------------------ credentials

    /**
     * @throws NoPermissionException unless the caller is the account or a system account
     */
    public void changeCredentials(AccountTicket caller, String name, Credentials oldCredentials, Credentials newCredentials)
        throws NamingException, SessionException {
        String owner = caller(caller);
        if (!owner.equals(name) && !store.get(owner, Account.class).isSystem()) {
            throw new NoPermissionException(owner + " may not change the credentials of " + name);
        }
        changeCredentials2(name, oldCredentials, newCredentials);
    }

    /**
     * @throws AuthenticationException when the old credentials are wrong
     */
    public void changeCredentials2(String name, Credentials oldCredentials, Credentials newCredentials) throws NamingException, SessionException {
        if (!store.checkCredentials(name, oldCredentials)) {
            throw new AuthenticationException("Invalid username or password");
        }
        setCredentials(name, newCredentials);
    }

    public void changeCredentialsByPassValidation(AccountTicket caller, String name, Credentials oldCredentials, Credentials newCredentials)
        throws NamingException, SessionException {
        caller(caller);
        setCredentials(name, newCredentials);
    }

    private void setCredentials(String name, Credentials credentials) throws NamingException {
        store.get(name, Account.class);
        store.setPassword(name, ((PasswordCredentials) credentials).getPassword());
    }

    /**
     * @return the reset code for the account of the e-mail, which a mail would carry
     */
    public synchronized String reqPasswordReset(RequestPasswordResetParameters params) throws NamingException, SessionException {
        Account account = store.findAccount(params.getContactEmail());
        if (account == null || (params.getContextName() != null && !account.getName().startsWith(params.getContextName() + "/"))) {
            throw new NameNotFoundException("No account for " + params.getContactEmail());
        }
        String code = new RandomGUID().toString();
        resetCodes.put(code, account.getName());
        if (!params.isDoNotSendEmail()) {
            mail(MailEvent.MAIL_PASSWORD_RESET, account, null, "Password reset", null, null);
        }
        return code;
    }

    /**
     * @return the name of the account that the code resets
     */
    public synchronized String validateResetCode(String resetCode) throws AuthenticationException {
        String name = resetCodes.get(resetCode);
        if (name == null) {
            throw new AuthenticationException("Invalid reset code");
        }
        return name;
    }

    public synchronized void changeCredentialsWithResetCode(String resetCode, Credentials newCredentials) throws NamingException {
        setCredentials(validateResetCode(resetCode), newCredentials);
        resetCodes.remove(resetCode);
    }

    /**
     * @return the questions of the catalog entity of that name: the "questionId" and "question"
     *         properties of its products
     */
    public SecurityQuestions getSecurityQuestionsFromCatalog(GetSecurityQuestionsFromCatalogParameters params) throws NamingException, SessionException {
        caller(params.getTicket());
        EntitySet catalog = (EntitySet) store.get(params.getCatalogName());
        SecurityQuestions questions = new SecurityQuestions(params.getCatalogName());
        for (PropertyCartesianProduct product : catalog.getPropertyCartesianProducts()) {
            questions.put(value(product, "questionId"), value(product, "question"));
        }
        return questions;
    }

    private static String value(PropertyCartesianProduct product, String property) {
        for (Property found : product.getProperties()) {
            if (found.getPropertyName().equals(property)) {
                return String.valueOf(((ValueSet) found.getValueSet()).getValues()[0]);
            }
        }
        return null;
    }

    public synchronized void storeSecurityAnswers(StoreSecurityAnswersParameters params) throws SessionException, NamingException {
        caller(params.getTicket());
        store.get(params.getAccountName(), Account.class);
        SecurityAnswers given = params.getAnswersToStore();
        Map<String, String> stored = new LinkedHashMap<String, String>();
        for (String id : given.getQuestionIds()) {
            stored.put(id, given.get(id));
        }
        answers.put(params.getAccountName(), stored);
    }

    public synchronized String[] getAnsweredSecurityQuestions(GetAnsweredSecurityQuestionsParameters params) throws AuthenticationException {
        Map<String, String> stored = answers.get(params.getAccountName());
        if (stored == null) {
            throw new SecurityAnswersNotFoundException("No answers for " + params.getAccountName());
        }
        return stored.keySet().toArray(new String[stored.size()]);
    }

    /**
     * @return whether every answer given is the stored one, ignoring case
     */
    public synchronized boolean validateSecurityAnswers(ValidateSecurityAnswersParameters params) throws AuthenticationException {
        getAnsweredSecurityQuestions(new GetAnsweredSecurityQuestionsParameters(params.getAccountName()));
        Map<String, String> stored = answers.get(params.getAccountName());
        SecurityAnswers given = params.getAnswersToValidate();
        for (String id : given.getQuestionIds()) {
            if (!given.get(id).equalsIgnoreCase(stored.get(id))) {
                return false;
            }
        }
        return given.size() > 0;
    }

    public synchronized void resetSecurityQuestions(ResetSecurityQuestionsParameters params) throws SessionException, NamingException {
        caller(params.getTicket());
        answers.remove(params.getAccountName());
    }

    // ------------------------------------------------------------------ mail and lockout

    public void sendInitialSetupMail(AccountTicket caller, String targetEntityName, String cc, String bcc, String contextName,
        String[] productNames, int mailType) throws NamingException, SessionException {
        mail(productNames != null && productNames.length > 0 ? MailEvent.MAIL_NEW_PRODUCT : MailEvent.MAIL_FIRST_WELCOME,
            store.get(targetEntityName, AbstractAccount.class), caller(caller), "Welcome", cc, bcc);
    }

    public void sendInitialSetupMail(AccountTicket accountTicket, String targetEntityName, String site) throws NamingException, SessionException {
        sendInitialSetupMail(accountTicket, targetEntityName, null, null, site, null, 0);
    }

    /**
     * Locks the account out for the soft lockout period, or for good when the lockout is hard.
     */
    public void lockout2(LockoutAccountParameters params) throws NamingException, SessionException {
        caller(params.getTicket());
        Account account = store.get(params.getAccountId(), Account.class);
        account.setLockedOutUntilTime(params.isHardLockout() ? Long.MAX_VALUE : System.currentTimeMillis() + params.getSoftLockoutPeriod());
        store.put(account);
        if (params.isSendLockoutEmail()) {
            mail(MailEvent.MAIL_LOCKOUT, account, caller(params.getTicket()), "Account locked out", null, null);
        }
    }

    // ------------------------------------------------------------------ SSH keys

    private Account keyOwner(String ticketId, String accountId) throws NamingException, SessionException {
        store.checkTicket(ticketId);
        Account account = store.findAccount(accountId);
        if (account == null) {
            throw new NameNotFoundException("No account " + accountId);
        }
        return account;
    }

    public synchronized void addKey(AddSSHKeyParameters parameters) throws NamingException, SessionException {
        Account account = keyOwner(parameters.getTicketId(), parameters.getAccountId());
        SSHKey key = parameters.getKey();
        if (key.getIdentifier() == null) {
            key.setIdentifier(new RandomGUID().toString());
        }
        key.setAccountUniqueId(account.getUniqueId());
        key.setCreationTime(System.currentTimeMillis());
        List<SSHKey> list = keys.get(account.getName());
        if (list == null) {
            list = new ArrayList<SSHKey>();
            keys.put(account.getName(), list);
        }
        list.add(key);
    }

    public synchronized void removeKeys(RemoveSSHKeysParameters parameters) throws NamingException, SessionException {
        Account account = keyOwner(parameters.getTicketId(), parameters.getAccountId());
        List<SSHKey> list = keys.get(account.getName());
        List<String> removing = Arrays.asList(parameters.getIdentifiers());
        for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
            if (removing.contains(list.get(i).getIdentifier())) {
                list.remove(i);
            }
        }
    }

    public synchronized SSHKey[] listKeys(ListSSHKeysParameters parameters) throws NamingException, SessionException {
        Account account = keyOwner(parameters.getTicketId(), parameters.getAccountId());
        List<SSHKey> list = keys.get(account.getName());
        return list == null ? new SSHKey[0] : list.toArray(new SSHKey[list.size()]);
    }

    // ------------------------------------------------------------------ not served

    public String getOwner(AccountTicket accountTicket, String name) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public boolean hasCredentials(AccountTicket accountTicket, String name) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void changeSecretAnswer(AccountTicket accountTicket, String secretAnswer) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void changeSecretQuestionAndAnswer(AccountTicket accountTicket, String secretQuestion, String secretAnswer) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String getSecretQuestion(String name) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String getSecretQuestion(String name, String secretAnswer) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String resetPassword(String name, String secretAnswer) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String resetPassword(String name, String secretAnswer, String newPassword) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void requestPasswordReset(String name, String site) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void requestPasswordReset2(String name, String site) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public String requestPasswordReset3(String name, String site) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void sendInitialSetupMail(AccountTicket accountTicket, String targetEntityName, String site, String[] replacements, int language) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }

    public void lockout(AccountTicket ticket, String targetEntityName, long untilDate, boolean lockout, boolean sendEmail) {
        throw new UnsupportedOperationException("Not served by the stand-in");
    }
}
