/*
 * Checks how LogBuilder masks personal data in log values (emails, account names, ticket ids,
 * properties) and how it replaces or appends key="value" fragments in a log buffer.
 */
package com.sytatix.userxs.common;

import static com.sytatix.userxs.common.LogBuilder.*;
import static org.junit.Assert.*;

import java.io.Serializable;
import java.util.Properties;

import org.junit.Test;

public class LogBuilderTest {

    @Test
    public void gdprScrambling() {
        // The local part of an email becomes one star per character ("jane" gives "****") and the
        // domain is kept.
        assertEquals("userEmail=\"****@corp.example\" ", userEmail("jane@corp.example"));
        assertEquals("x/accounts/****", gdprScramble("x/accounts/jane"));
        // With nothing before "/accounts/" the name is left as is.
        assertEquals("/accounts/jane", gdprScramble("/accounts/jane"));
        assertEquals("*@x[*@y]", gdprScramble("a@x[b@y]"));
        assertEquals("[***@x,null,1]", gdprScramble(new Serializable[] {"bob@x", null, 1}));
        assertEquals("ticketId=\"abc***\" ", ticketId("abcdef"));
        // The expected values show that masking of a ticket id depends on where the "@" falls and
        // on its length; "abc" is left unmasked.
        assertEquals("a***@host", gdprScrambleTicketId("abcd@host"));
        assertEquals("ab@c***", gdprScrambleTicketId("ab@cdef"));
        assertEquals("abc", gdprScrambleTicketId("abc"));
        Properties props = new Properties();
        props.setProperty("db.Password", "secret");
        props.setProperty("user", "jane@corp.example");
        String all = gdprScramble(props, true);
        // With true, password keys get fixed text and emails in values are masked; with false,
        // values stay readable.
        assertTrue(all, all.contains("db.Password=***not-the-password***") && all.contains("user=****@corp.example"));
        assertTrue(gdprScramble(props, false).contains("user=jane@corp.example"));
    }

    @Test
    public void replaceOrAppendFragments() {
        StringBuilder log = new StringBuilder(methodName("open") + userEmail("jane@x"));
        replaceValueOrAppend(log, "userEmail", "42");
        assertEquals("methodName=\"open\" userEmail=\"42\" ", log.toString());
        replaceValueOrAppend(log, "realm", "r");
        assertEquals("methodName=\"open\" userEmail=\"42\" realm=\"r\" ", log.toString());
        uniqueIdOrReplaceEmail(log, "x@y", "u1");
        assertTrue(log.toString().endsWith("realm=\"r\" userId=\"u1\" "));
        // A fragment whose value has no closing quote is left unchanged.
        assertEquals("userEmail=\"abc", replaceValueOrAppend(new StringBuilder("userEmail=\"abc"), "userEmail", "v").toString());
    }
}
