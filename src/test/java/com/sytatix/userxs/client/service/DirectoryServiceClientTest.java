package com.sytatix.userxs.client.service;

import static com.sytatix.userxs.client.service.StandIn.*;
import static com.sytatix.userxs.directory.acl.interfaces.AccessControlState.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.client.config.ClientConfiguration;
import com.sytatix.userxs.common.api.naming.AccountLockedOutException;
import com.sytatix.userxs.common.api.naming.IncompatibleObjectVersionException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NameNotFoundException;
import com.sytatix.userxs.common.api.naming.SecurityAnswersNotFoundException;
import com.sytatix.userxs.directory.api.EntityIdsUtil;
import com.sytatix.userxs.directory.api.Query;
import com.sytatix.userxs.directory.event.interfaces.MailEvent;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Organization;
import com.sytatix.userxs.directory.objects.interfaces.Site;
import com.sytatix.userxs.directory.objects.value.AccountVO;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.directory.objects.value.NullEntityVO;
import com.sytatix.userxs.security.api.AddSSHKeyParameters;
import com.sytatix.userxs.security.api.GetAnsweredSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.GetSecurityQuestionsFromCatalogParameters;
import com.sytatix.userxs.security.api.ListSSHKeysParameters;
import com.sytatix.userxs.security.api.LockoutAccountParameters;
import com.sytatix.userxs.security.api.PasswordCredentials;
import com.sytatix.userxs.security.api.RemoveSSHKeysParameters;
import com.sytatix.userxs.security.api.RequestPasswordResetParameters;
import com.sytatix.userxs.security.api.ResetSecurityQuestionsParameters;
import com.sytatix.userxs.security.api.SecurityAnswers;
import com.sytatix.userxs.security.api.StoreSecurityAnswersParameters;
import com.sytatix.userxs.security.api.ValidateSecurityAnswersParameters;
import com.sytatix.userxs.security.value.SSHKeyVO;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.api.SessionException;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

public class DirectoryServiceClientTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static final String GROUPS = "acme/groups", A = GROUPS + "/a", SITES = EXAMPLE + "/sites", LONDON = SITES + "/london";
    private final DirectoryServiceClient directory = DirectoryServiceClient.getInstance();

    @After
    public void restore() {
        // The chunk size is global configuration, so a value set by one test would leak into the
        // next.
        ClientConfiguration.getInstance().setChunkSize(50);
    }

    private String id(String name) throws Exception {
        return store().get(name).getUniqueId();
    }

    private static DirectoryEntityReference[] references(String... names) {
        // A null name becomes a null reference, which lets a test feed gaps into lookupAll.
        return Arrays.stream(names).map(name -> name == null ? null : new DirectoryEntityReferenceVO(name, null)).toArray(DirectoryEntityReference[]::new);
    }

    private static DirectoryContextVO context(String name, String description) {
        return new DirectoryContextVO(name, null, description, null, null);
    }

    private static PasswordCredentials password(String password) {
        return new PasswordCredentials(password);
    }

    @Test
    public void lookupsAreCachedPerAccount() throws Exception {
        AccountTicket ticket = open(JDOE);
        // These first lookups fill jdoe's cache.
        assertEquals("Example Ltd", ((Organization) directory.lookup(ticket, EXAMPLE, Organization.class.getName())).getCompanyName());
        assertEquals(ASMITH, directory.lookupById(ticket, id(ASMITH), Account.class.getName()).getName());
        touch(EXAMPLE);
        touch(ASMITH);
        // After touch, lookups by name, by reference, by id and by email id all still give the
        // cached copy.
        assertNull(directory.lookup(ticket, EXAMPLE, Organization.class.getName()).getDescription());
        assertNull(directory.lookup(ticket, references(EXAMPLE)[0]).getDescription());
        assertNull(directory.lookupById(ticket, id(ASMITH), null).getDescription());
        assertNull(directory.lookup(ticket, "asmith@example.com", null).getDescription());
        // The cached asmith entry is an Account, so asking for it as an Organization throws
        // InvalidClassException.
        assertThrows(InvalidClassException.class, () -> directory.lookup(ticket, ASMITH, Organization.class.getName()));
        // The admin's cache is separate, so this lookup reaches the server and sees the change.
        assertEquals("changed", directory.lookup(open(ADMIN), EXAMPLE, null).getDescription());
        assertThrows(InvalidTicketException.class, () -> directory.lookup(null, EXAMPLE, null));
    }

    @Test
    public void lookupAllAsksTheServerForTheMissesInChunks() throws Exception {
        AccountTicket ticket = open(JDOE);
        // Cached before the chunk size drops, so admin is a hit in the lookupAll below.
        directory.lookup(ticket, ADMIN, null);
        ClientConfiguration.getInstance().setChunkSize(1);
        // With the last argument true, the null reference and the unknown name are skipped; the
        // array is typed by the class argument and holds admin, jdoe and pmartin in that order.
        DirectoryEntity[] found = directory.lookupAll(ticket, references(JDOE, null, ADMIN, PMARTIN, "acme/none"), Account.class.getName(), true);
        assertTrue(found instanceof Account[]);
        assertEquals(ADMIN + "," + JDOE + "," + PMARTIN, found[0].getName() + "," + found[1].getName() + "," + found[2].getName());
        ClientConfiguration.getInstance().setChunkSize(2);
        String[] ids = { id(ASMITH), id(EXAMPLE), "none" };
        // With false, the unknown id makes the call throw instead.
        assertThrows(NameNotFoundException.class, () -> directory.lookupAllById(ticket, ids, null, false));
        touch(ASMITH);
        // asmith was kept from the failed call: with chunk size 2 the three ids go as [asmith,
        // example] and [none], and the first chunk's results stayed cached though the second chunk
        // threw.
        assertNull(directory.lookupAllById(ticket, new String[] { ids[0] }, null, false)[0].getDescription());
        ClientConfiguration.getInstance().setChunkSize(0);
        // A chunk size of 0 divides by zero as soon as there is a miss to fetch.
        assertThrows(ArithmeticException.class, () -> directory.lookupAll(ticket, references("acme"), null, true));
        // A lone null reference leaves nothing to fetch, so no chunking happens and the result is
        // empty.
        assertEquals(0, directory.lookupAll(ticket, references((String) null), null, true).length);
    }

    @Test
    public void bindAndRebindDropTheParentsListingsFromEveryCache() throws Exception {
        AccountTicket admin = open(ADMIN), reader = open(JDOE);
        // The reader's listing of the groups context is now cached.
        assertEquals("[acme/groups/staff]", names(directory.list(reader, GROUPS)));
        // Added on the server behind the cache, so the next listing still omits it.
        store().put(context(GROUPS + "/quiet", null));
        assertEquals("[acme/groups/staff]", names(directory.list(reader, GROUPS)));
        // Binding under the groups context drops its cached listing from every cache, so the next
        // listing shows quiet as well as the new contexts.
        directory.bind(admin, context(A, null));
        directory.bindAll(admin, new DirectoryEntity[] { context(A + "/b", null) });
        assertEquals("[acme/groups/a, acme/groups/quiet, acme/groups/staff]", names(directory.list(reader, GROUPS)));
        // Listings are sorted by name, so a comes first, still with no description.
        assertNull(directory.listBindings(reader, GROUPS)[0].getDescription());
        directory.rebind(admin, context(A, "x"));
        // The rebind also dropped the parent's listing, so the new description shows.
        assertEquals("x", directory.listBindings(reader, GROUPS)[0].getDescription());
        DirectoryEntity stale = directory.lookup(reader, A, null);
        touch(A);
        // touch moved the server copy on, so rebinding the older copy throws
        // IncompatibleObjectVersionException.
        assertThrows(IncompatibleObjectVersionException.class, () -> directory.rebind(admin, stale));
        // Even the refused rebind removed a from the reader's cache, since this lookup gets the
        // server copy.
        assertEquals("changed", directory.lookup(reader, A, null).getDescription());
    }

    @Test
    public void unbindAndRenameDropTheSubtreeFromEveryCache() throws Exception {
        AccountTicket admin = open(ADMIN), reader = open(JDOE);
        String b = A + "/b", e = GROUPS + "/e", c = GROUPS + "/c", d = GROUPS + "/d";
        directory.bindAll(admin, new DirectoryEntity[] { context(A, null), context(b, null), context(c, null), context(d, null) });
        directory.lookup(reader, b, null);
        // Renaming a moves it and its child b under e; b, cached under its old name, is gone.
        directory.rename(admin, A, e);
        assertThrows(NameNotFoundException.class, () -> directory.lookup(reader, b, null));
        // Caches the moved child and the other two contexts so their removal below can be seen.
        for (String name : new String[] { e + "/b", c, d }) {
            directory.lookup(reader, name, null);
        }
        directory.unbind(admin, e);
        directory.unbindAll(admin, new String[] { c });
        // Rebinding d as a NullEntityVO removes it like the unbinds above.
        directory.rebindAll(admin, new DirectoryEntity[] { new NullEntityVO(d, null, null, null, null) });
        for (String name : new String[] { e + "/b", c, d }) {
            assertThrows(NameNotFoundException.class, () -> directory.lookup(reader, name, null));
        }
    }

    @Test
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void listingsAreCachedAndSearchesAreNot() throws Exception {
        AccountTicket ticket = open(JDOE);
        assertEquals("[" + LONDON + ", " + SITES + "/tokyo]", names(directory.listBindings(ticket, SITES)));
        assertEquals(0, directory.list(ticket, LONDON).length);
        store().put(context(LONDON + "/desk", null));
        touch(LONDON);
        // The new child and the touched London are both hidden by the cached empty listing.
        assertEquals(0, directory.list(ticket, LONDON).length);
        // The listing of the sites context also cached London itself, so the touched copy is not
        // seen.
        assertNull(directory.lookup(ticket, LONDON, null).getDescription());
        Query query = new Query(Account.class);
        String accounts = "[" + ADMIN + ", " + ASMITH + ", " + JDOE + ", " + PMARTIN + "]";
        assertEquals(accounts, names(directory.searchDirectory(ticket, "acme/organizations", query, true)));
        touch(PMARTIN);
        // pmartin was touched after the search, yet the lookup gives the old copy, so search
        // results fill the cache.
        assertNull(directory.lookup(ticket, PMARTIN, null).getDescription());
        assertEquals(accounts, names(directory.listSearchDirectory(ticket, "acme/organizations", query, true)));
        AccountVO added = new AccountVO();
        added.setName("acme/organizations/other/accounts/new");
        store().put(added);
        // An account added on the server shows in the next search, so the search itself is not
        // cached.
        assertEquals(5, directory.searchDirectory(ticket, "acme/organizations", query, true).length);
        assertEquals(5, directory.countSearchDirectory(ticket, "acme/organizations", query, true, false));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void accessIsManagedOnTheServerAndOnlyReadAccessChangesEvict() throws Exception {
        AccountTicket admin = open(ADMIN), reader = open(JDOE);
        String[] fields = { "companyName" };
        directory.listBindings(reader, SITES);
        directory.lookup(reader, EXAMPLE, null);
        touch(LONDON);
        touch(EXAMPLE);
        // Write, delete, admin, create and write-field changes go to the server without evicting
        // anything.
        directory.manageWriteAccess(admin, SITES, JDOE, DENY, true);
        directory.manageDeleteAccess(admin, EXAMPLE, JDOE, ALLOW, false);
        directory.manageAdminAccess(admin, EXAMPLE, JDOE, DENY, false);
        directory.manageCreateAccess(admin, SITES, JDOE, Site.class.getName(), ALLOW, false);
        directory.manageWriteFieldAccess(admin, EXAMPLE, JDOE, fields, DENY);
        // London is still served from the cache after those changes.
        assertNull(directory.lookup(reader, LONDON, null).getDescription());
        directory.manageReadAccess(admin, SITES, JDOE, ALLOW, false);
        // A read-access change on the sites context evicts London below it but leaves the
        // organization cached.
        assertEquals("changed", directory.lookup(reader, LONDON, null).getDescription());
        assertNull(directory.lookup(reader, EXAMPLE, null).getDescription());
        directory.manageReadFieldAccess(admin, EXAMPLE, JDOE, fields, ALLOW);
        // A read-field access change on the organization evicts it.
        assertEquals("changed", directory.lookup(reader, EXAMPLE, null).getDescription());
        directory.changeOwner(admin, EXAMPLE, ASMITH, false);
        // Copies jdoe's effective access on London to pmartin on the sites context, which carries
        // the write deny along.
        directory.manageAccess(admin, SITES, PMARTIN, directory.listEffectiveAccess(admin, LONDON, JDOE));
        assertEquals(DENY, directory.checkWriteAccess(admin, SITES, PMARTIN).getState());
        assertEquals(ALLOW, directory.checkReadAccess(admin, LONDON, JDOE).getState());
        // London carries the write deny set on its parent.
        assertEquals(DENY, directory.checkWriteAccess(admin, LONDON, JDOE).getState());
        assertEquals(ALLOW, directory.checkDeleteAccess(admin, EXAMPLE, JDOE).getState());
        assertEquals(DENY, directory.checkAdminAccess(admin, EXAMPLE, JDOE).getState());
        // asmith, the new owner, has admin access.
        assertEquals(ALLOW, directory.checkAdminAccess(admin, EXAMPLE, ASMITH).getState());
        assertEquals(ALLOW, directory.checkCreateAccess(admin, SITES, JDOE, Site.class.getName()).getState());
        assertArrayEquals(fields, directory.checkReadFieldAccess(admin, EXAMPLE, JDOE, ALLOW));
        assertArrayEquals(fields, directory.checkWriteFieldAccess(admin, EXAMPLE, JDOE, DENY));
        // listAccess shows London's own read entry as inherit, while listEffectiveAccess resolves
        // it to allow from the sites context.
        assertEquals(INHERIT, directory.listAccess(admin, LONDON, JDOE).getObjectElement().getAllowRead().getState());
        assertEquals(ALLOW, directory.listEffectiveAccess(admin, LONDON, JDOE).getObjectElement().getAllowRead().getState());
        assertEquals("[" + ASMITH + ", " + JDOE + "]", names(directory.listACLDefinedAccounts(admin, EXAMPLE)));
        assertNull(directory.getOwner(admin, EXAMPLE));
    }

    @Test
    public void credentialsChangeOnTheServerAndEvictTheAccount() throws Exception {
        AccountTicket own = open(PMARTIN), admin = open(ADMIN);
        // pmartin's own account is cached before its credentials change.
        directory.lookup(own, PMARTIN, null);
        touch(PMARTIN);
        directory.changeCredentials(own, PMARTIN, password("Secret-321"), password("New-1"));
        // Changing credentials evicts the account, so the touched copy is fetched.
        assertEquals("changed", directory.lookup(own, PMARTIN, null).getDescription());
        // This form takes no ticket and checks the old password.
        directory.changeCredentials2(PMARTIN, password("New-1"), password("New-2"));
        assertEquals("New-2", store().getPassword(PMARTIN));
        // The admin changes the password without giving the old one.
        directory.changeCredentialsByPassValidation(admin, PMARTIN, null, password("New-3"));
        assertEquals("New-3", store().getPassword(PMARTIN));
    }

    @Test
    public void passwordsAreResetByCodeAndSecurityAnswersChecked() throws Exception {
        RequestPasswordResetParameters reset = new RequestPasswordResetParameters();
        reset.setContactEmail("asmith@example.com");
        // The reset code names the account and then sets its password.
        String code = directory.reqPasswordReset(reset);
        assertEquals(ASMITH, directory.validateResetCode(code));
        directory.changeCredentialsWithResetCode(code, password("Reset-1"));
        assertEquals("Reset-1", store().getPassword(ASMITH));
        AccountTicket ticket = open(ASMITH);
        // Question ids come back in catalog order.
        assertEquals("[pet, city]", Arrays.toString(directory.getSecurityQuestionsFromCatalog(
            new GetSecurityQuestionsFromCatalogParameters(ticket, "acme/sets/securityQuestions")).getQuestionIds()));
        SecurityAnswers answers = new SecurityAnswers();
        answers.put("pet", "Rex");
        directory.storeSecurityAnswers(new StoreSecurityAnswersParameters(ticket, ASMITH, answers));
        GetAnsweredSecurityQuestionsParameters answered = new GetAnsweredSecurityQuestionsParameters(ASMITH);
        // Only the questions that have answers are listed.
        assertEquals("[pet]", Arrays.toString(directory.getAnsweredSecurityQuestions(answered)));
        assertTrue(directory.validateSecurityAnswers(new ValidateSecurityAnswersParameters(ASMITH, answers)));
        answers.put("pet", "Tom");
        // A changed answer no longer validates.
        assertFalse(directory.validateSecurityAnswers(new ValidateSecurityAnswersParameters(ASMITH, answers)));
        directory.resetSecurityQuestions(new ResetSecurityQuestionsParameters(ticket, ASMITH));
        // After the reset there are no answers left, so listing them throws.
        assertThrows(SecurityAnswersNotFoundException.class, () -> directory.getAnsweredSecurityQuestions(answered));
    }

    @Test
    @SuppressWarnings("deprecation")
    public void lockedOutAccountsCannotLogOn() throws Exception {
        AccountTicket admin = open(ADMIN);
        // Cached first so the check below shows that lockout2 evicts it.
        directory.lookup(admin, ASMITH, null);
        directory.lockout2(new LockoutAccountParameters(admin, ASMITH, 60000, false, true, null, null));
        // The account now shows a lock time in the future.
        assertTrue(((Account) directory.lookup(admin, ASMITH, null)).getLockedOutUntilTime() > System.currentTimeMillis());
        assertThrows(AccountLockedOutException.class, () -> open(ASMITH));
        // The older lockout form also blocks logon.
        directory.lockout(admin, PMARTIN, 0, true, false);
        assertThrows(AccountLockedOutException.class, () -> open(PMARTIN));
        // Null parameters are refused with SessionException wrapping IllegalArgumentException.
        SessionException e = assertThrows(SessionException.class, () -> directory.lockout2(null));
        assertTrue(e.getCause() instanceof IllegalArgumentException);
    }

    @Test
    public void idsAreTranslatedOnceAndRealmsRead() throws Exception {
        AccountTicket ticket = open(JDOE);
        String ticketId = ticket.getTicketId();
        assertEquals("jdoe@example.com", directory.translateId(ticketId, JDOE, EntityIdsUtil.TYPE_EMAIL));
        assertEquals("acme/organizations", directory.getContextNames(ticketId, "acme").getRealmContextNames().getFQOrganizationContextName());
        assertEquals("[acme, definitions]", Arrays.toString(directory.getRealmNames(ticketId)));
        store().closeTicket(ticket);
        // The ticket is closed on the server, yet the same translation is still returned, so the
        // first answer was kept on the client.
        assertEquals("jdoe@example.com", directory.translateId(ticketId, JDOE, EntityIdsUtil.TYPE_EMAIL));
    }

    @Test
    public void sshKeysAreAddedListedAndRemoved() throws Exception {
        String ticketId = open(JDOE).getTicketId();
        AddSSHKeyParameters add = new AddSSHKeyParameters();
        add.setTicketId(ticketId);
        add.setAccountId(JDOE);
        add.setKey(new SSHKeyVO("laptop", "AAAAC3Nza", "ssh-ed25519", 0, null, null));
        directory.addKey(add);
        ListSSHKeysParameters list = new ListSSHKeysParameters();
        list.setTicketId(ticketId);
        list.setAccountId(JDOE);
        // A listed key carries the unique id of its account.
        assertEquals(id(JDOE), directory.listKeys(list)[0].getAccountUniqueId());
        RemoveSSHKeysParameters remove = new RemoveSSHKeysParameters();
        remove.setTicketId(ticketId);
        remove.setAccountId(JDOE);
        remove.setIdentifiers(new String[] { "laptop" });
        directory.removeKeys(remove);
        // After removal by identifier, no keys remain.
        assertEquals(0, directory.listKeys(list).length);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void setupMailsAreSentAndProductLicencesSynchronized() throws Exception {
        AccountTicket admin = open(ADMIN);
        directory.sendInitialSetupMail(admin, JDOE, EXAMPLE, new String[] { "markets" }, 0);
        directory.sendInitialSetupMail(admin, ASMITH, EXAMPLE);
        // The store keeps mail events in sending order, so the product mail comes before the
        // welcome mail.
        MailEvent product = store().events(MailEvent.class).get(0), welcome = store().events(MailEvent.class).get(1);
        assertEquals(MailEvent.MAIL_NEW_PRODUCT + " " + JDOE, product.getEventType() + " " + product.getReceiverAccountName());
        assertEquals(MailEvent.MAIL_FIRST_WELCOME + " " + ASMITH, welcome.getEventType() + " " + welcome.getReceiverAccountName());
        // Synchronizing the rates license for asmith's id adds it to asmith only; jdoe keeps just
        // markets.
        directory.synchronizeProductLicense(admin, "acme/licenses/rates", new String[] { id(ASMITH) });
        assertEquals("[acme/licenses/broken, acme/licenses/countries, acme/licenses/rates]", names(store().get(ASMITH, Account.class).getAcceptedLicenses()));
        assertEquals("[acme/licenses/markets]", names(store().get(JDOE, Account.class).getAcceptedLicenses()));
    }
}
