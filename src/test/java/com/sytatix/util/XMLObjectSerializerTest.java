/*
 * Checks that a String, an Integer and a HashMap written by XMLObjectSerializer come back equal
 * through XMLObjectDeserializer. A truncated document is read leniently by default, and with the
 * strict flag it fails with IOException.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class XMLObjectSerializerTest {

    @Test
    public void roundTrip() throws Exception {
        List<Object> objects = Arrays.<Object>asList("1", 2, new HashMap<String, Integer>(Collections.singletonMap("k", 1)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLObjectSerializer(out).writeObjects(objects);
        // readObjects returns an array, so it is wrapped in a list for an element-by-element
        // equals against the input.
        assertEquals(objects, Arrays.asList(new XMLObjectDeserializer(new ByteArrayInputStream(out.toByteArray())).readObjects()));
    }

    @Test
    public void parseErrors() throws Exception {
        // The document breaks off just after an opening int tag, so only the string is complete.
        byte[] broken = "<?xml version=\"1.0\"?><java><string>a</string><int>".getBytes("UTF-8");
        // By default the objects read before the break are returned, here just "a".
        assertEquals(Arrays.asList("a"), Arrays.asList(new XMLObjectDeserializer(new ByteArrayInputStream(broken)).readObjects()));
        // Passing true makes the same truncated input throw IOException instead.
        assertThrows(IOException.class, () -> new XMLObjectDeserializer(new ByteArrayInputStream(broken), true).readObjects());
    }
}
