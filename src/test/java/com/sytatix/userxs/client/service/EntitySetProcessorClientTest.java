/*
 * Exercises set algebra and content validation in EntitySetProcessorClient, and definition lookup
 * through PropertySetDefinitionLocator. Every operation runs with jdoe's ticket. A JUnit rule
 * supplies a fresh StandIn for each test, and JUnit applies the rule around the @Before method, so
 * the ticket is opened inside it. The two disjoint sets, terminal and reports, let union,
 * intersection and difference be checked against each other.
 */
package com.sytatix.userxs.client.service;

import static com.sytatix.userxs.client.service.StandIn.*;
import static org.junit.Assert.*;

import com.sytatix.userxs.common.api.naming.DataValidationException;
import com.sytatix.userxs.common.api.naming.InvalidClassException;
import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.AbstractValueSet;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.interfaces.Account;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.value.SoftwareComponentSetVO;
import com.sytatix.userxs.session.objects.interfaces.AccountTicket;

import java.io.Serializable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class EntitySetProcessorClientTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private AccountTicket ticket;

    @Before
    public void logOn() throws Exception {
        ticket = open(JDOE);
    }

    /**
     * Casts the looked-up entity, so a name that resolves to something other than an EntitySet
     * throws ClassCastException.
     */
    private EntitySet set(String name) throws Exception {
        return (EntitySet) DirectoryServiceClient.getInstance().lookup(ticket, name, null);
    }

    /**
     * Reads the value set of the first property in the first cartesian product; an empty array at
     * either level throws ArrayIndexOutOfBoundsException.
     */
    private static AbstractValueSet ids(EntitySet set) {
        return set.getPropertyCartesianProducts()[0].getProperties()[0].getValueSet();
    }

    @Test
    public void setAlgebraValidatesTheContentAgainstTheServersDefinitions() throws Exception {
        EntitySetProcessorClient processor = new EntitySetProcessorClient(ticket);
        EntitySet terminal = set("acme/sets/terminal"), reports = set("acme/sets/reports");
        EntitySet both = processor.getUnion(terminal, reports);
        assertTrue(processor.isSubset(terminal, both));
        assertFalse(processor.isSubset(both, terminal));
        // The two sets are disjoint, so their intersection is empty and removing terminal from the
        // union leaves exactly reports.
        assertTrue(processor.isEmpty(processor.getIntersection(terminal, reports)));
        assertTrue(processor.isEqual(reports, processor.getDifference(both, terminal)));
        // An accumulated union over the array, with null as the second argument, equals the
        // pairwise union.
        assertTrue(processor.isEqual(both, processor.getAccumulatedUnion(new EntitySet[] { terminal, reports }, null)));
        // The same algebra applies to bare value sets, here the id values taken from each set.
        assertTrue(processor.isSubset(ids(reports), processor.getUnion(ids(terminal), ids(reports))));
        PropertyCartesianProduct product = terminal.getPropertyCartesianProducts()[0];
        SoftwareComponentSetVO odd = new SoftwareComponentSetVO();
        // Keeps terminal's definition and first property but adds a "colour" property with the
        // single value "red".
        odd.setPropertyCartesianProducts(new PropertyCartesianProduct[] { new PropertyCartesianProductVO(product.getDefinition(), new Property[] {
            product.getProperties()[0], new PropertyVO("colour", new ValueSetVO(new Serializable[] { "red" }, false, String.class.getName())) }) });
        DataValidationException e = assertThrows(DataValidationException.class, () -> processor.validateSetContent(odd));
        // The failure message names the offending property in brackets.
        assertTrue(e.getMessage(), e.getMessage().contains("[colour]"));
        // A processor built without a ticket is expected to accept the same content without
        // throwing.
        new EntitySetProcessorClient().validateSetContent(odd);
        processor.validateSetContent(set("acme/sets/germany"));
        processor.validateSetContent(set("acme/sets/markets"));
        // A null operand is reported as DataValidationException, not as a NullPointerException.
        assertThrows(DataValidationException.class, () -> processor.getUnion(null, terminal));
    }

    @Test
    public void definitionsAreLocatedWithTheTicket() throws Exception {
        PropertySetDefinitionLocator locator = new PropertySetDefinitionLocator(ticket);
        // The countries definition carries four property definitions.
        assertEquals(4, locator.locateEntity("definitions/content/countries", PropertySetDefinition.class).getPropertyDefinitions().length);
        // Asking for the wrong class for an existing name raises InvalidClassException.
        assertThrows(InvalidClassException.class, () -> locator.locateEntity("definitions/content/countries", Account.class));
        // Once the store closes the ticket, the locator cannot fetch news and wraps the failure in
        // a NamingException.
        store().closeTicket(ticket);
        NamingException e = assertThrows(NamingException.class, () -> locator.locateEntity("definitions/content/news", PropertySetDefinition.class));
        assertTrue(e.getMessage(), e.getMessage().startsWith("Could not locate definition"));
    }
}
