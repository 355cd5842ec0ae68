package com.sytatix.userxs.client.service;

import com.sytatix.userxs.common.api.PropertySets;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.api.LinkedDirectoryEntity;
import com.sytatix.userxs.directory.api.PropertyRuleSet;
import com.sytatix.userxs.session.api.SimpleSessionRequestByAccountName;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.ClassRule;

/**
 * The server stand-in for a test class (see StandIn), with helpers to read what the client
 * returns.
 */
public abstract class StandInClients {

    @ClassRule
    public static final StandIn STAND_IN = new StandIn();

    protected static final String EXAMPLE = StandIn.EXAMPLE, JDOE = StandIn.JDOE, ASMITH = StandIn.ASMITH, ADMIN = StandIn.ADMIN,
        PMARTIN = StandIn.PMARTIN;

    /**
     * Only the account name and password are set; every other request field is null and the port
     * is 0, unlike the fuller request StandIn.open builds.
     */
    protected static AccountTicket logon(String accountName, String password) throws Exception {
        return SessionServiceClient.getInstance().openSession2(
            new SimpleSessionRequestByAccountName(accountName, password, null, null, null, null, null, null, 0, null));
    }

    @SuppressWarnings("unchecked")
    protected static <T> T lookup(AccountTicket ticket, String name) throws Exception {
        // The cast to T is unchecked, so a wrong target type fails with ClassCastException only
        // where the caller assigns the result.
        return (T) DirectoryServiceClient.getInstance().lookup(ticket, name, null);
    }

    /**
     * @return the names of the entities, or of the linked entities
     */
    protected static List<String> names(LinkedDirectoryEntity[] linked, boolean linkedEntities) {
        List<String> names = new ArrayList<String>();
        for (LinkedDirectoryEntity entity : linked) {
            // The flag picks which side of each link is named; duplicates are kept in array order.
            names.add(linkedEntities ? entity.getLinkedEntity().getName() : entity.getEntity().getName());
        }
        return names;
    }

    /**
     * @return the values of the property in the set's products, or in the sets of the property rules
     */
    protected static List<Object> values(Object set, String propertyName) throws Exception {
        List<PropertySet> sets = new ArrayList<PropertySet>();
        // Any argument that is not an EntitySet is cast to PropertyRuleSet[], so another type
        // fails with ClassCastException.
        if (set instanceof EntitySet) {
            sets.addAll(Arrays.asList(((EntitySet) set).getPropertyCartesianProducts()));
        } else {
            for (PropertyRuleSet ruleSet : (PropertyRuleSet[]) set) {
                sets.add(ruleSet.getSet());
            }
        }
        List<Object> values = new ArrayList<Object>();
        for (PropertySet properties : sets) {
            Property property = PropertySets.getInstance().getProperty(properties, propertyName);
            // Sets that lack the property add nothing, so the list is empty when none has it;
            // otherwise values are appended set by set, e.g. sets holding markets and then rates
            // give [markets, rates].
            if (property != null) {
                values.addAll(Arrays.asList(PropertySets.getInstance().getMultipleValues(property)));
            }
        }
        return values;
    }
}
