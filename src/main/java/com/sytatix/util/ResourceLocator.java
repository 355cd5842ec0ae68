/*
 * Finds resources either through the given class's classpath lookup or as file-system paths, wraps
 * them in buffered streams, and builds Properties objects or whole-text strings on top of those
 * streams. A missing resource surfaces as an unchecked ResourceLocatorException from the two
 * stream getters, which the properties and text readers call first. The properties and text
 * readers close the stream they open, while the stream getters leave closing the returned stream
 * to the caller.
 */
package com.sytatix.util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * 
 * <pre>
 * Useful mechanism for locating and reading the contents of resources in the classpath and file system 
 * given a single location
 * </pre>
 * 
 */
public class ResourceLocator {
    protected final Log logger = LogFactory.getLog(getClass());
    
    protected final Class<?> clazz;

    public ResourceLocator(Class<?> clazz) {
        this.clazz = clazz;
    }
    
    public BufferedInputStream getStreamResourceFromClasspath(String path){
        // Class.getResourceAsStream resolves a relative path against the package of clazz and a
        // path starting with '/' from the classpath root; it returns null rather than throwing
        // when nothing is found.
        InputStream is = clazz.getResourceAsStream(path);
        if (is == null){
            throw new ResourceLocatorException("Could not locate resource '" + path + "' in classpath");
        }
        // The caller owns the returned stream and must close it.
        return new BufferedInputStream ( is ) ;
    }

    public BufferedInputStream getStreamResourceFromFile(String path){
        InputStream is = null;
        try{
            is = new FileInputStream(path);
        }catch(FileNotFoundException e){
            // A missing or unreadable file becomes the unchecked ResourceLocatorException, so
            // callers need no FileNotFoundException handling.
            throw new ResourceLocatorException("Could not locate resource '" + path + "' in file system");
        }
        
        return new BufferedInputStream ( is ) ;
    }

    /**
     * Unlike the file variant, an IOException from load propagates unchanged here, while a missing
     * resource still throws ResourceLocatorException.
     */
    public Properties getPropertiesResourceFromClasspath(String path) throws IOException{
        InputStream is = null;
        try{
            is = getStreamResourceFromClasspath(path);
            Properties p = new Properties();
            p.load(is);
            return p;
        }finally{
            // Errors while closing are swallowed so they cannot replace the loaded result or an
            // exception already being thrown.
            try{
                if (is != null){
                    is.close();
                }
            }catch(IOException ignore){
            }
        }
    }

    public Properties getPropertiesResourceFromFile(String path){
        InputStream is = null;
        
        try{
            is = getStreamResourceFromFile(path);
            Properties p = new Properties();
            p.load(is);
            return p;
        }catch(IOException e){
            throw new ResourceLocatorException("Could not load property resource '" + path + "'", e);
        }finally{
            try{
                if (is != null){
                    is.close();
                }
            }catch(IOException ignore){
            }
        }
    }
    
    
    private String readFileFromInputStream(InputStream is) throws IOException {


        // InputStreamReader without a charset decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {

            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing "\n" whatever its original terminator, so "a\r\nb"
                // reads back as "a\nb\n" and an empty stream yields "".
                sb.append(line).append("\n");
            }
        } finally {
            try {
                // Closing the stream here means the two callers never close it themselves.
                is.close();
            } catch (IOException ignore) {
            }

        }        
        return sb.toString();
    }
    
    public String readFileFromClasspath(String path) throws ResourceLocatorException {

        InputStream is = getStreamResourceFromClasspath(path);
         
        try {
            return readFileFromInputStream(is);
        } catch (IOException ex) {
            throw new ResourceLocatorException("IOException while reading " + path + " from classpath: " + ex, ex);
        }        
    }
    
    public String readFile(String path) throws ResourceLocatorException {

        InputStream is = getStreamResourceFromFile(path);
        try {
            return readFileFromInputStream(is);
        } catch (IOException ex) {
            throw new ResourceLocatorException("IOException while reading " + path + " from file system: " + ex, ex);
        }        
    }
}
