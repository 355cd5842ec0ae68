/*
 * Checks MultiValueProperties: typed getters, comma-separated list values, reverse lookup by
 * value, and storing to a file. A new file gets sorted keys under the comment. An existing file
 * keeps its comments, blank lines and order, with changed values rewritten in place and new keys
 * appended.
 */
package com.sytatix.util.config.internal;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

public class MultiValuePropertiesTest {

    @Test
    public void typedAndListValues() {
        MultiValueProperties props = new MultiValueProperties(new Properties());
        props.setProperty("empty", "");
        props.setProperty("flag", "yes");
        props.setProperty("list", "1, 2,,3");
        // An empty value gives a null Integer, yet the key still counts as present.
        assertNull(props.getIntegerProperty("empty"));
        assertTrue(props.contains("empty"));
        // "yes" is not read as true, so the flag is FALSE; a missing key returns the given
        // default.
        assertEquals(Boolean.FALSE, props.getBooleanProperty("flag"));
        assertTrue(props.getBoolean("none", true));
        // "1, 2,,3" is split on commas, trimmed, and the blank entry dropped. Removing "2" leaves
        // {"1","3"}.
        assertArrayEquals(new String[] {"1", "3"}, props.removeValue("list", "2"));
        // A missing key or an empty value gives null rather than an empty array.
        assertNull(props.removeValue("none", "2"));
        assertNull(props.removeValue("empty", "2"));
        props.addValue("list", "4");
        assertArrayEquals(new String[] {"1", "3", "4"}, props.getListAsString("list"));
        assertArrayEquals(new String[] {"flag"}, props.findKeysWithValue("yes"));
        assertThrows(IllegalArgumentException.class, () -> new MultiValueProperties("no/such/file.properties"));
    }

    @Test
    public void storeKeepsCommentsAndOrder() throws Exception {
        File file = File.createTempFile("mvp", ".properties");
        // The temp file is deleted so that store must create it rather than merge into an existing
        // file.
        file.delete();
        MultiValueProperties props = new MultiValueProperties(new Properties());
        props.setProperty("b", "2");
        props.setProperty("a", "1");
        props.store(file, "first");
        // For a new file, the comment comes first and the keys are sorted, so b, set first, is
        // written after a.
        assertEquals(Arrays.asList("# first", "a=1", "b=2"), Files.readAllLines(file.toPath()));

        // The existing file has a comment holding a backslash, a key with spaces around "=", a
        // blank line and a key the test never sets.
        Files.write(file.toPath(), "# keep c:\\temp\nb = 2\n\nold=x\n".getBytes("UTF-8"));
        MultiValueProperties reloaded = new MultiValueProperties(file);
        reloaded.setProperty("b", "3");
        reloaded.setProperty("c", "c:\\temp");
        reloaded.setProperty("d", "\u20ac");
        reloaded.store(file, null);
        reloaded.store(file, null);
        assertEquals(Arrays.asList("# keep c:\\temp", "b=3", "", "old=x", "c=c:\\\\temp", "d=\\u20AC"), Files.readAllLines(file.toPath()));
        // Reading the file back restores both the € and the single backslash.
        assertEquals("\u20ac", new MultiValueProperties(file).getProperty("d"));
        assertEquals("c:\\temp", new MultiValueProperties(file).getProperty("c"));
        // No ".backup" file may be left behind after storing.
        assertFalse(new File(file.getPath() + ".backup").exists());
        file.delete();
    }
}
