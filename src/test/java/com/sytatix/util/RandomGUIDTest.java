/*
 * Checks RandomGUID: the hex format of its strings, reading the host hash and creation time back
 * out of a GUID, and uniqueness across generator threads. The second test feeds hand-built decimal
 * and hexadecimal layouts to the timestamp parser.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

public class RandomGUIDTest {

    @Test
    public void guidsCarryHostAndTimeAndAreUnique() throws Exception {
        long before = System.currentTimeMillis();
        String guid = new RandomGUID().toString();
        long after = System.currentTimeMillis();
        // A default GUID is expected to be 21 to 35 uppercase hex digits, while the form built
        // with true may run to 50.
        assertTrue(guid, guid.matches("[0-9A-F]{21,35}"));
        assertTrue(new RandomGUID(true).toString().matches("[0-9A-F]{21,50}"));
        // The GUID must begin with the hex form of the hash of the local host's string.
        assertTrue(guid.startsWith(RandomGUID.s_id_hexadecimal(InetAddress.getLocalHost().toString().hashCode())));
        long time = RandomGUID.getTimeStampFromGUID(guid);
        // The embedded time must fall between the clock readings taken just before and after
        // creation.
        assertTrue(time >= before && time <= after);
        // 500 GUIDs from each of 4 threads must give 2000 distinct strings.
        List<String> all = RandomGUID.guidGenerator(500, 4, new AtomicLong(30000));
        assertEquals(2000, new HashSet<String>(all).size());
    }

    @Test
    public void hostIdsAndTimestampFormats() {
        // -2 is printed as its 32-bit two's-complement hex, FFFFFFFE.
        assertEquals("FFFFFFFE", RandomGUID.s_id_hexadecimal(-2));
        // A short positive value is padded on the left to eight digits with F rather than 0.
        assertEquals("FFFF1A2B", RandomGUID.s_id_hexadecimal(0x1A2B));
        // A decimal layout with an unsigned, a signed or a nine-digit host part must yield the
        // same 13-digit time in each case.
        assertEquals(1700000000000L, RandomGUID.getTimeStampFromGUID("1234567890" + "1700000000000" + "42"));
        assertEquals(1700000000000L, RandomGUID.getTimeStampFromGUID("-1234567890" + "1700000000000" + "42"));
        assertEquals(1700000000000L, RandomGUID.getTimeStampFromGUID("202073201" + "1700000000000" + "42"));
        // In the hex layout, the timestamp field follows two 8-digit fields and is read as hex.
        assertEquals(0x18BCFE56800L, RandomGUID.getTimeStampFromGUID("FFFFFFFF" + "12345678" + "18BCFE56800" + "0ABCDEF12ABCD"));
        for (String bad : new String[] {null, "12ab34"}) {
            assertThrows(IllegalArgumentException.class, () -> RandomGUID.getTimeStampFromGUID(bad));
        }
        // A string without a readable timestamp is expected to get " (<unknown>)" appended.
        assertEquals("XYZ (<unknown>)", RandomGUID.guidWithDateTime("XYZ"));
    }
}
