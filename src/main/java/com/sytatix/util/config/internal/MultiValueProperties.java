package com.sytatix.util.config.internal;

import com.sytatix.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;

/**
 * MultiValueProperties - Wraps a java.util.Properties object (which can be
 * used to get/set key-value pairs for configuration properties) to allow each
 * property to consist of not only a key and a single value, but also a key with
 * multiple values separated by a delimiter.
 */
public class MultiValueProperties implements Serializable
{

    /** Constant for the serial version UID. */
    private static final long serialVersionUID = -8239894509563589865L;

    /**
     * Internal Properties object holding the key-value pairs.
     */
    private Properties data = null;

    /**
     * Delegates to the File constructor, so a missing or unreadable path fails the same way, with
     * IllegalArgumentException.
     */
    public MultiValueProperties(String propertyFile)
    {
        this(new File(propertyFile));
    }

    /**
     * Constructor for a MultivalueProperties object given a property file car-
     * rying key-value pairs.
     * 
     * @param propertyFile
     *            - The property file as an File object.
     * @throws IllegalArgumentException
     *             - If there are any issues in processing said property file.
     */
    public MultiValueProperties(File propertyFile) throws IllegalArgumentException
    {
        try
        {
            // Any failure to open or parse the file is rethrown as IllegalArgumentException that
            // carries only the original exception's text.
            data = new Properties();
            FileInputStream inStream = new FileInputStream(propertyFile);
            
            try
            {
                data.load(inStream);
            }
            finally
            {
            	// Closed in finally so the file handle is released even when load throws.
            	inStream.close(); 
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Unable to initialize "
                    + "multi value properties: " + e);
        }
    }

    /**
     * Wraps the given Properties without copying it, so changes made through this object or
     * through the caller's reference show in both.
     */
    public MultiValueProperties(Properties properties)
    {
        data = properties;
    }

    /**
     * Get the requested property given its key
     * 
     * @param key
     *            - Key to be searched in the properties file.
     * @return The string representation of the value mapped to the given key.
     */
    public String getProperty(String key)
    {
        String value = data.getProperty(key);
        // An empty value counts as absent, so "key=" gives null here and in every typed getter
        // instead of a parse error.
        if (value == null || value.length() == 0)
        {
            return null;
        }
        return value;
    }
    
    /**
     * Get an integer property
     * 
     * @param key
     *            - Key to be searched
     * @return - integer value
     */
    public Integer getIntegerProperty(String key)
    {
        String value = getProperty(key);
        // The value is not trimmed; any text Integer.valueOf rejects, including trailing spaces,
        // throws NumberFormatException.
        return value == null ? null : Integer.valueOf(value);
    }
    
    /**
     * Get a double property
     * 
     * @param key
     *            - Key to be searched
     * @return - double value
     */
    public Double getDoubleProperty(String key)
    {
        String value = getProperty(key);
        return value == null ? null : Double.valueOf(value);
    }
    
    /**
     * Get a long property
     * 
     * @param key
     *            - Key to be searched
     * @return - long value
     */
    public Long getLongProperty(String key)
    {
        String value = getProperty(key);
        return value == null ? null : Long.valueOf(value);
    }
    
    /**
     * Gets a boolean property 
     * 
     * @param key
     *            - Key to be searched in the properties file.
     * @param defaultValue
     *            - Default value to be returned if the key was not found
     * @return The boolean value (with default value if not found)
     */
    public boolean getBoolean(String key, boolean defaultValue)
    {
        Boolean value = getBooleanProperty(key);
        return value == null ? defaultValue : value;
    }
    
    /**
     * Gets a boolean property 
     * 
     * @param key
     *            - Key to be searched in the properties file.
     * @return The boolean value (null if not found)
     */
    public Boolean getBooleanProperty(String key)
    {
        String value = getProperty(key);
        // Only "true" in any case gives TRUE; any other non-empty text, such as "yes", gives
        // FALSE, not null.
        return value == null ? null : Boolean.valueOf(value);
    }

    /**
     * Fetch the array of long mapped to the given key
     * 
     * @param key
     *            - To be searched in the properties file
     * @return Long array of values
     */
    public long[] getListAsLong(String key)
    {
        String[] src = getListAsString(key);
        if (src == null)
        {
            return null;
        }
        int nItems = src.length;
        long[] result = new long[nItems];
        for (int i = 0; i < nItems; i++)
        {
            // Items arrive trimmed; one non-numeric item fails the whole call with
            // NumberFormatException.
            result[i] = Long.parseLong(src[i]);
        }
        return result;
    }

    /**
     * Get a list as long but using a list of long as the entries
     * @param key
     *            - To be searched in the properties file
     * @return List of longs
     */
    public List<Long> getListAsLongList(String key)
    {
        String[] src = getListAsString(key);
        if (src == null)
        {
            return null;
        }
        int nItems = src.length;
        Long[] result = new Long[nItems];
        for (int i = 0; i < nItems; i++)
        {
            result[i] = Long.valueOf(src[i]);
        }
        // Arrays.asList gives a fixed-size list: set works, but add and remove throw
        // UnsupportedOperationException.
        return Arrays.asList(result);
    }

    /**
     * Fetch the array of double mapped to the given key
     * 
     * @param key
     *            - To be searched in the properties file
     * @return Double array of values
     */
    public double[] getListAsDouble(String key)
    {
        String[] src = getListAsString(key);
        if (src == null)
        {
            return null;
        }

        double[] result = new double[src.length];
        for (int i = 0; i < src.length; i++)
        {
            result[i] = Double.parseDouble(src[i]);
        }
        return result;
    }

    /**
     * Fetch the array of int mapped to the given key
     * 
     * @param key
     *            - To be searched in the properties file
     * @return Integer array of values
     */
    public int[] getListAsInt(String key)
    {
        String[] src = getListAsString(key);
        if (src == null)
        {
            return null;
        }

        int[] result = new int[src.length];
        for (int i = 0; i < src.length; i++)
        {
            result[i] = Integer.parseInt(src[i]);
        }
        return result;
    }

    /**
     * Fetch the array of boolean mapped to the given key
     * 
     * @param key
     *            - To be searched in the properties file
     * @return Boolean array of values
     */
    public boolean[] getListAsBoolean(String key)
    {
        String[] src = getListAsString(key);
        if (src == null)
        {
            return null;
        }

        boolean[] result = new boolean[src.length];
        for (int i = 0; i < src.length; i++)
        {
            result[i] = Boolean.parseBoolean(src[i]);
        }
        return result;
    }

    /**
     * Fetch the array of strings mapped to the given key
     * 
     * @param key
     *            - To be searched in the properties file
     * @return String array of values
     */
    public String[] getListAsString(String key)
    {

        String info = data.getProperty(key);
        if (info == null || info.length() == 0)
        {
            return null;
        }

        // StringTokenizer drops empty items, so "a,,b" gives [a, b] and "," gives an empty array
        // rather than null. An item of only spaces is kept and trims to "", e.g. "a, ,b" gives [a,
        // "", b].
        StringTokenizer tokenizer = new StringTokenizer(info, ",");

        // countTokens is read before any token is taken, so the array length matches the loop.
        String[] result = new String[tokenizer.countTokens()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = tokenizer.nextToken().trim();
        }
        return result;
    }

    /**
     * Given a key whose value is a list of strings in the form of key=value pairs,
     * return them as string key=value map, duplicates will be overwritten
     */
    public Map<String, String> getListAsMap(String key)
    {
        String[] keyValuePairs = getListAsString(key);
        if (keyValuePairs == null)
        {
            return null;
        }
        
        Map<String, String> result = new HashMap<String, String>();
        for (int i = 0; i < keyValuePairs.length; i++)
        {
            String keyValuePair = keyValuePairs[i];
            // Items without '=' are skipped. The split is at the first '=', so "k=a=b" maps k to
            // "a=b". A later duplicate key overwrites an earlier one. Values cannot hold commas,
            // because the list was already split on them.
            int pos = keyValuePair.indexOf('=');
            if (pos == -1)
            {
                continue;
            }
            String mapKey = keyValuePair.substring(0, pos).trim();
            String mapValue = keyValuePair.substring(pos + 1).trim();
            result.put(mapKey, mapValue);
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Lists all the properties and dump it to the output stream.
     * 
     * @param out
     *            - To whom the properties are dumped to.
     * @throws IOException
     *             - If there are any issues while interacting with the output stream
     */
    public void list(PrintStream out) throws IOException
    {
        // Properties.store escapes keys and values and writes a "#properties" line and a timestamp
        // comment line before the entries.
        this.data.store(out, "properties");
        out.flush();
    }

    /**
     * Returns all the keys present in the Properties.
     * 
     * @return - Enumeration of keys
     */
    public Enumeration<Object> keys()
    {
        // Only entries held directly are listed; defaults behind the Properties are not, even
        // though getProperty and getListAsString read them.
        return data.keys();
    }

    /**
     * Returns all the key names that have the given value
     * 
     * @param val
     *            - Value to check against
     * @return - String array of key names
     */
    public String[] findKeysWithValue(String val)
    {
        List<String> list = new ArrayList<String>();

        for (Enumeration<Object> e = keys(); e.hasMoreElements();)
        {
            // Every key must be a String, or this cast throws ClassCastException.
            String key = (String) e.nextElement();
            // Goes through getProperty, so keys with empty values never match, and a null val
            // matches nothing.
            String v = getProperty(key);
            if (v != null && v.equals(val))
            {
                list.add(key);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns all the key names that begin with the given prefix
     * 
     * @param prefix
     *            - to compare starting characters with
     * @return - String array of key names
     */
    public String[] findKeysWithPrefix(String prefix)
    {
        List<String> list = new ArrayList<String>();

        for (Enumeration<Object> e = keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // An empty prefix matches every key; a null prefix throws NullPointerException.
            if (key.startsWith(prefix))
            {
                list.add(key);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Removes the property with the given key
     * 
     * @param key
     *            - key to be removed
     * @return - String value which was mapped, or null if there was none
     */
    public String remove(String key)
    {
        Object removed = data.remove(key);
        return removed == null ? null : removed.toString();
    }

    /**
     * Removes a list of keys
     * 
     * @param keys
     *            - Array of keys to be removed
     */
    public void remove(String[] keys)
    {
        // Keys that are not present are ignored.
        for (int i = 0; i < keys.length; i++)
        {
            remove(keys[i]);
        }
    }

    /**
     * Remove a value in the list for the given key with value == {@code value}.
     * 
     * @param key
     *            the key to search for
     * @param value
     *            - Value of the key that should be removed
     * @return Key mapped values
     */
    public String[] removeValue(String key, String value)
    {

        // An absent or empty value has nothing to remove.
        String[] old = getListAsString(key);
        if (old == null)
        {
            return null;
        }
        String vals = "";
        int count = 0;
        for (int i = 0; i < old.length; i++)
        {
            // Drops every item equal to value after trimming, not just the first. Example: "a, b,
            // a" without "a" is stored as "b".
            if (old[i].equals(value))
            {
                continue;
            }
            // count holds the number of items kept so far, so commas go only between kept items.
            if (++count == 1)
            {
                vals += old[i];
            }
            else
            {
                vals += "," + old[i];
            }
        }
        // When every item is removed, "" is stored: contains(key) stays true, while getProperty
        // and getListAsString return null.
        data.put(key, vals);
        return getListAsString(key);
    }

    /**
     * Add the given value to the list mapped to the given key.
     * 
     * @param key
     *            - key to add a value to
     * @param value
     *            - value to add for the key
     */
    public void addValue(String key, String value)
    {
        // Appends to the raw stored text without trimming. A value that holds commas becomes
        // several items. An existing empty value gives ",x", which reads back as [x].
        String val = data.getProperty(key);
        if (val != null)
        {
            val += "," + value;
        }
        else
        {
            val = value;
        }
        data.setProperty(key, val);
    }

    /**
     * Returns true if the given key has a value associated
     * 
     * @param key
     *            - key is the property name to check for
     * @return Boolean value specifying if thee was any value mapped to the given
     *         key
     */
    public boolean contains(String key)
    {
        // True also for a key whose value is empty, though getProperty returns null for it.
        return data.containsKey(key);
    }

    /**
     * Puts all of the key value pairs into local properties
     * 
     * @param t
     *            - Additional Properties map in terms of key-value pairs.
     */
    public synchronized void putAll(Map<String, String> t)
    {
        data.putAll(t);
    }

    /**
     * Sets a property
     * 
     * @param key
     *            - key to set.
     * @param value
     *            - value to be set corresponding to the key.
     * @return the old value for the key
     */
    public synchronized Object setProperty(String key, String value)
    {
        return data.setProperty(key, value);
    }

    /**
     * Store to a file while maintaining the comments and ordering (in case there
     * are any.
     */
    protected void storeProperties(BufferedReader in, BufferedWriter out)
            throws IOException
    {
        /* Store properties in a tree map to order them in a nice way */
        Map<Object, Object> map = new TreeMap<Object, Object>(data);

        // With no reader, every entry is written as new, sorted by key. Each key found in the file
        // is removed from the map, so only entries not in the file are left for the block appended
        // at the end.
        if (in != null)
        {
            String tempLine = in.readLine();

            while (tempLine != null)
            {
                // A line is treated as an entry only if it does not begin with '#' and has '='
                // after its first character. Other lines, including blank lines and '!' comments,
                // are copied as they are.
                if (tempLine.length() > 0
                        && !tempLine.substring(0, 1).equals("#")
                        && tempLine.indexOf('=') > 0)
                {
                    int index = tempLine.indexOf('=');
                    if (index != -1)
                    {
                        String key = tempLine.substring(0, index).trim();
                        Object value = map.remove(key);
                        // A key that is in the file but no longer in the properties keeps its old
                        // line unchanged.
                        if (value != null)
                        {
                            // The rewritten line uses the trimmed key and drops the original
                            // spacing around '='.
                            tempLine = key + "=" + escapeValue(value.toString());
                        }
                    }
                }

                /* Copied lines are already in file form; only rewritten values were escaped */
                out.write(tempLine);
                out.newLine();
                tempLine = in.readLine();
            }
        }

        /* Write out all entries that are new */
        Iterator<Object> keys = map.keySet().iterator();
        while (keys.hasNext())
        {
            // New entries come after all copied lines, in key order.
            String key = ((String) keys.next()).trim();
            Object value = map.get(key);

            /* Escape backslashes and characters outside Latin-1 */
            String rawValue = value.toString();
            String escapedValue = escapeValue(rawValue);
            String line = key + "=" + escapedValue;
            out.write(line);
            out.newLine();
        }
    }

    /**
     * Store to a file while maintaining the comments and ordering (in case there
     * are any.
     */
    public void store(File file, String comment) throws IOException
    {

        // Fails early, before any file is created or opened.
        if (file == null)
        {
            throw new NullPointerException("file cannot be null");
        }

        BufferedReader in = null;
        BufferedWriter out = null;
        File tempFile = null;
        
        try
        {
            // A new file is written directly, without a backup. Since in stays null, every entry
            // is written sorted.
            if (!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch (IOException e)
                {
                    throw new IOException("Could not create file '"
                            + file.getAbsolutePath() + "'. Cause: " + e.getMessage());
                }

                try
                {
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
                }
                catch (IOException e)
                {
                    throw new IOException("Cannot write to file '"
                            + file.getAbsolutePath() + "'. Cause: " + e.getMessage());
                }
            }
            else
            {
                try
                {
                    // An existing file is copied with updated values into "<path>.backup" and then
                    // renamed over the original, so the original is unchanged until the rename.
                    // createNewFile returns false for an existing backup, which is then truncated
                    // when it is opened for writing.
                    tempFile = new File(file.getAbsolutePath() + ".backup");
                    tempFile.createNewFile();
                }
                catch (IOException e)
                {
                    // tempFile is assigned before createNewFile can throw, so it is never null
                    // here.
                    throw new IOException("Cannot create backup file '"
                            + tempFile.getAbsolutePath() + "'. Cause: " + e.getMessage());
                }

                try
                {
                    in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
                    out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), "ISO-8859-1"));
                }
                catch (IOException e)
                {
                    throw new IOException("Cannot open file '" + file.getAbsolutePath()
                            + "' or write to file '" + tempFile.getAbsolutePath()
                            + "'. Cause: " + e.getMessage());
                }
            }

            /* Now replicate the file while updating values */
            try
            {
                // The comment line comes first, before any lines copied from the old file.
                if (comment != null && comment.length() > 0)
                {
                    out.write("# " + comment);
                    out.newLine();
                }
                this.storeProperties(in, out);
                out.close();
                out = null;

                // out is closed before any rename, so write errors surface before the file is
                // replaced.
                if (tempFile != null && !tempFile.renameTo(file))
                {
                    if (in != null)
                    {
                        try
                        {
                            in.close();
                        }
                        catch (IOException ioe)
                        {
                        }
                        in = null;
                    }

                    // Removes the original for platforms where renaming over an existing file
                    // fails. Between this delete and the rename, the file does not exist.
                    file.delete();

                    if (!tempFile.renameTo(file))
                    {
                        throw new IOException("Cannot rename '" + tempFile.getAbsolutePath()
                                + " to " + file.getAbsolutePath());
                    }
                }
            }
            catch (IOException e)
            {
                // A failure discards the backup unless the original is already gone, in which case
                // the backup holds the only copy. When the file was newly created, the partly
                // written file stays.
                if (tempFile != null && file.exists())
                {
                    tempFile.delete();
                }
                throw new IOException("Could not update file '"
                        + file.getAbsolutePath() + "' due to " + e.getMessage());
            }
        }
        finally
        {        
	        // Close errors are ignored here so that they do not hide the outcome above.
	        if (out != null)
	        {
	            try
	            {
	                out.close();
	            }
	            catch (IOException e)
	            {
	            }
	        }
	        if (in != null)
	        {
	            try
	            {
	                in.close();
	            }
	            catch (IOException e)
	            {
	            }
	        }
        }
    }

    private static String escapeValue(String value)
    {
        String escaped = StringUtils.replace(value, "\\", "\\\\");
        StringBuilder sb = new StringBuilder(escaped.length());
        for (int i = 0; i < escaped.length(); i++)
        {
            char c = escaped.charAt(i);
            if (c > 0xFF)
            {
                sb.append(String.format("\\u%04X", (int) c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Default serialization writes the wrapped Properties, which is itself Serializable.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        stream.defaultWriteObject();
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
    }
    
    /**
     * Get a clone of the underlying properties file
     * @return cloned map
     */
    public Properties getProperties()
    {
    	// A clone, so puts and removes on the result do not reach this object.
    	return (Properties) data.clone();
    }

}
