/*
 * Tests the per-owner account cache: entities are copied when added and found by name, unique id
 * or email, removals reach related entries, null input is refused, and sizes follow the shared
 * configuration. The helpers build an account whose unique id and email derive from its name, and
 * a context with only a name. After each test the configuration is set back to 100 and 100 and
 * initialize() is called, so sizes changed by one test do not reach the next.
 */
package com.sytatix.userxs.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.value.AccountVO;
import com.sytatix.userxs.directory.objects.value.ContentSetVO;
import com.sytatix.userxs.directory.objects.value.DirectoryContextVO;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;
import com.sytatix.userxs.session.api.InvalidTicketException;
import com.sytatix.userxs.session.objects.value.AccountTicketVO;

import org.junit.After;
import org.junit.Test;

public class AccountCacheTest {

    /**
     * One shared listing entry; only its presence or absence in a cache is checked.
     */
    private static final DirectoryEntityReference[] LISTING = { new DirectoryEntityReferenceVO("Acme/jdoe") };

    private static AccountVO account(String name) {
        AccountVO account = new AccountVO();
        account.setName(name);
        account.setUniqueId("u-" + name);
        account.setContactEmail(name + "@example.com");
        return account;
    }

    private static DirectoryContextVO context(String name) {
        return new DirectoryContextVO(name, null, null, null, null);
    }

    @After
    public void restore() {
        AbstractCache.config.setCacheMaxCount(100);
        AbstractCache.config.setCacheMaxObjectSize(100);
        AccountCache.initialize();
    }

    @Test
    public void keepsClonedEntitiesPerOwnerFoundByNameIdOrEmail() throws Exception {
        AccountCache cache = AccountCache.getCache(new AccountTicketVO(0, null, "t1", "s", 0, 0, 0, 0, "owner"));
        // A ticket and its owner string must reach the same cache, so caches are kept per owner.
        assertSame(cache, AccountCache.getCache("owner"));
        AccountVO account = account("Acme/jdoe");
        cache.addEntity(account);
        // The change after adding must not reach the cached copy, whose description stays null.
        account.setDescription("changed");
        assertNull(cache.getEntity("u-Acme/jdoe").getDescription());
        assertEquals("Acme/jdoe", cache.getEntity("Acme/jdoe@example.com").getName());
        assertNotNull(cache.getEntity(new DirectoryEntityReferenceVO("Acme/jdoe", Account.class.getName())));
        // A name match with a content-set type must miss, so a reference lookup also compares the
        // type.
        assertNull(cache.getEntity(new DirectoryEntityReferenceVO("Acme/jdoe", ContentSetVO.class.getName())));
        // With a timeout of 0, an entity added afterwards must already read as absent.
        cache.setTimeout(0);
        cache.addEntity(account("Acme/gone"));
        assertNull(cache.getEntity("Acme/gone"));
    }

    @Test
    public void removalDropsParentListingsDescendantsAndDerivedSets() {
        AccountCache cache = AccountCache.getCache("owner");
        cache.addEntities(new DirectoryContextVO[] { context("Acme"), context("Acme/Dev"), context("AcmeX") });
        cache.addEntity(account("Acme/Dev/jdoe"));
        cache.addListing("Acme/Dev", LISTING);
        cache.addLicensedContentSet("owner", new ContentSetVO());
        // Removing the account must also drop its parent's listing and the owner's licensed
        // content set.
        cache.removeEntity("Acme/Dev/jdoe", false, true);
        assertNull(cache.getListing("Acme/Dev"));
        assertNull(cache.getLicensedContentSet("owner"));
        cache.addListing("Acme/Dev", LISTING);
        cache.addLicensedContentSet("owner", new ContentSetVO());
        // Acme/Dev must go as a descendant of Acme, while AcmeX, which only shares the leading
        // letters, stays; with these flags the listing and content set survive.
        AccountCache.removeEntityFromAllCaches("Acme", true, false);
        assertNull(cache.getEntity("Acme/Dev"));
        assertNotNull(cache.getEntity("AcmeX"));
        assertNotNull(cache.getListing("Acme/Dev"));
        assertNotNull(cache.getLicensedContentSet("owner"));
        // An empty name must still reach the Acme/Dev listing.
        AccountCache.removeListingFromAllCaches("", true);
        assertNull(cache.getListing("Acme/Dev"));
    }

    @Test
    public void nullsAreRefused() {
        AccountCache cache = AccountCache.getCache("owner");
        // Each adder gets a bare or null value and must throw CachingException.
        for (Runnable add : new Runnable[] { () -> cache.addEntity(new AccountVO()), () -> cache.addListing(null, LISTING),
            () -> cache.addValidRules(null, null) }) {
            try {
                add.run();
                fail();
            } catch (CachingException expected) {
            }
        }
        try {
            AccountCache.getCache(new AccountTicketVO());
            fail();
        } catch (InvalidTicketException expected) {
        }
    }

    @Test
    public void sizesComeFromTheConfiguration() {
        // With room for one object per cache, adding B must push out A.
        AbstractCache.config.setCacheMaxObjectSize(1);
        AccountCache cache = AccountCache.getCache("small");
        cache.addEntity(context("A"));
        cache.addEntity(context("B"));
        assertNull(cache.getEntity("A"));
        assertNotNull(cache.getEntity("B"));
        // With a count of 0 after reinitializing, no cache is kept, so each getCache call returns
        // a new one.
        AbstractCache.config.setCacheMaxCount(0);
        AccountCache.initialize();
        assertNotSame(AccountCache.getCache("owner"), AccountCache.getCache("owner"));
    }
}
