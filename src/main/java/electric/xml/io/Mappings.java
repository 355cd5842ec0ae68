package electric.xml.io;

import electric.util.Context;
import electric.util.array.ArrayUtil;
import electric.util.log.ILoggingConstants;
import electric.util.log.Log;
import electric.util.path.PathUtil;
import electric.util.product.Product;
import electric.util.string.Strings;
import electric.xml.Document;
import electric.xml.IEXMLLoggingConstants;
import electric.xml.ParseException;
import electric.xml.config.IEXMLConfigConstants;
import electric.xml.io.mapping.ILoaderConstants;
import electric.xml.io.mapping.MapFile;
import electric.xml.io.mapping.MapFileLoader;
import electric.xml.io.mapping.MapFileParser;
import electric.xml.io.model.All;
import electric.xml.io.schema.EncodingMismatchException;
import electric.xml.io.schema.ISchemaConstants;
import electric.xml.io.schema.SchemaException;
import electric.xml.io.schema.SchemaProperties;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class is used to dynamically specify the mapping from a Java class to
 * an XML schema type, or from an XML schema type to a Java class.
 */

final public class Mappings implements ILoaderConstants, IEXMLLoggingConstants, IEXMLConfigConstants, ISchemaConstants
{
    /**
     * Returns the appropriate namespaces given the encoding style.
     */
    public static Namespaces getNamespacesForEncoding( String encoding )
    {
        // Hashtable.get would throw on a null key. A null or unregistered encoding falls back to
        // the default namespaces. The key "" is registered, so it returns its own instance rather
        // than the default one.
        if ( encoding == null )
            return defaultNamespaces;
        Namespaces namespaces = (Namespaces)encodingToNamespaces.get( encoding );
        if ( namespaces == null )
            namespaces = defaultNamespaces;
        return namespaces;
    }

    public static boolean isMappingNamespaces( Namespaces namespaces )
    {
        if ( namespaces == null )
            return false;
        // Comparison uses equals, not identity, against the default namespaces and each per-style
        // instance.
        if ( namespaces.equals( defaultNamespaces ))
        {
            return true;
        }
        Enumeration enumeration = encodingToNamespaces.elements();
        while ( enumeration.hasMoreElements())
        {
            if ( namespaces.equals( enumeration.nextElement()))
                return true;
        }
        return false;
    }

    /**
     * Sets up the namespaces and reads the mappings, only once.
     */
    synchronized public static void startup() throws ParseException, IOException
    {
        if ( started )
            return;
        // The flag is set before any work is done, so if setting namespaces or reading mappings
        // throws, later calls return at once and are not retried.
        started = true;

        setNamespaces();
        readMappings();
    }

    private static void setNamespaces()
    {
        defaultNamespaces = new Namespaces();
        // Product.startup() is called before the default schema version is read from
        // SchemaProperties.
        Product.startup();
        //default to current schema in default style
        defaultNamespaces.setVersion( SchemaProperties.getDefaultSchema() );
        defaultNamespaces.initialize();

        //set encoding namespaces
        for (int i = 0; i < encodingStyles.length; i++)
        {
            Namespaces namespaces = new Namespaces( SchemaProperties.getDefaultSchema(), encodingStyles[i] );
            // The key "" is the non-encoding style and is stored alongside the SOAP encoding URIs.
            encodingToNamespaces.put( encodingStyles[i], namespaces );
        }
    }

    /**
     * Clears any maps from previous mapping file read operations.
     */
    synchronized public static void clear() throws ParseException, IOException, SchemaException
    {
        if ( Log.isLogging( MAPPING_EVENT ))
            Log.log( MAPPING_EVENT, "clearing cached mappings" );

        // Only the default maps are re-read below. Paths from electric.mappings are not re-read,
        // and understood prefixes and the started flag are left unchanged. Clearing mapFilePaths
        // lets previously read files be parsed again.
        namespaceToPackage.clear();
        packageToNamespace.clear();
        mapFilePaths.clear();
        defaultPackage = null;
        mappings = new Mapping[ 0 ];
        setNamespaces();
        readDefaultMappings();
    }

    public static void readMappings() throws ParseException, IOException, SchemaException
    {
        //read standard.map, or default-standard.map if that is missing
        readDefaultMappings();

        //check for the configured map paths
        String specifiedPaths = Context.application().getStringProperty( "electric.mappings" );
        // Falls back to DEFAULT_MAP_PATH when the electric.mappings property is not set.
        if ( specifiedPaths == null )
            specifiedPaths = DEFAULT_MAP_PATH;
        readMappings( specifiedPaths );
    }

    private static void readDefaultMappings() throws ParseException, IOException, SchemaException
    {
        MapFile[] mapFiles = null;
        try
        {
            mapFiles = mapFileLoader.loadMapFiles( "standard.map" );
        }
        catch (SecurityException e)
        {
            //ignore
        }
        finally
        {
            // Runs even when the first load throws something other than SecurityException. The
            // fallback file is tried whenever standard.map produced nothing, and the first
            // exception still propagates afterwards.
            try
            {
                if ( mapFiles == null )
                    mapFiles = mapFileLoader.loadMapFiles( "default-standard.map" );
                if ( mapFiles != null )
                {
                    for ( int i=0; i<mapFiles.length;i++ )
                        readMapping( mapFiles[i].path, mapFiles[i].document );
                }
            }
            catch (SecurityException e)
            {
                //ignoring this exception
            }
        }

        // Both default files produced nothing; the mappings then contain only those added through
        // the other methods.
        if ( mapFiles == null )
        {
            String message = "neither standard.map nor default-standard.map could be loaded";
            if ( Log.isLogging( MAPPING_EVENT ))
                Log.log( MAPPING_EVENT, message );
            if ( Log.isLogging( ILoggingConstants.WARNING_EVENT))
                Log.log( ILoggingConstants.WARNING_EVENT, message );
        }
    }

    /**
     *
     * @param mapPaths a semi-colon ";" separated list of paths to .map files.
     */
    public static void readMappings( String mapPaths ) throws ParseException, IOException, SchemaException
    {
        // StringTokenizer skips empty tokens, so "a.map;;b.map" reads two paths.
        StringTokenizer st = new StringTokenizer( mapPaths, ";" );
        while ( st.hasMoreTokens())
        {
            // A SecurityException for one path is ignored so the remaining paths are still loaded.
            try
            {
                MapFile[] mapFiles = mapFileLoader.loadMapFiles( st.nextToken() );
                if ( mapFiles != null )
                {
                    for ( int i=0; i<mapFiles.length;i++ )
                        readMapping( mapFiles[i].path, mapFiles[i].document );
                }
            }
            catch ( SecurityException se )
            {
                //ignoring this exception
            }
        }
    }

    /**
     * This method is used to parse an XML document containing the mapping
     * specifications. This method will parse the mappings in the standard
     * non encoding style namespace and the SOAP encoding namespaces.
     */
    public static void readMapping( Document document ) throws SchemaException
    {
        try
        {
            //standard namespaces
            mapFileParser.parse( document );
        }
        catch ( EncodingMismatchException ex )
        {
            //ignore mismatch of maps intended for encoding styles
        }

        // Each style is parsed independently. A mismatch for one style does not stop the remaining
        // ones from being read.
        for ( int i = 0; i<encodingStyles.length; i++ )
        {
            try
            {
                //read the encoding namespaces
                mapFileParser.parse( document, encodingStyles[i] );
            }
            catch ( EncodingMismatchException ex2 )
            {
                //ignore mismatch of maps intended for encoding styles
            }
        }
    }

    /**
     * This method is used to parse an XML document containing the mapping
     * specifications.  The supplied map path is used to guard against
     * mapping the same file twice.  This method will parse the mappings
     * in the standard non encoding style namespace and the SOAP encoding namespaces.
     */
    public static void readMapping( String mapPath, Document document ) throws SchemaException
    {
        // Slashes are normalised and case is folded, so two spellings of one path count as the
        // same file.
        mapPath = PathUtil.normalizeSlashes(mapPath).toLowerCase();
        if ( Log.isLogging( MAPPING_EVENT ))
        {
            Log.log( MAPPING_EVENT, "parse mapping from "+mapPath );
        }

        if ( mapFilePaths.contains( mapPath ))
        {
            if ( Log.isLogging( MAPPING_EVENT ))
            {
                Log.log( MAPPING_EVENT, "skipping duplicate path "+mapPath );
            }
            return;
        }

        // The path is recorded before parsing, so a document that fails with SchemaException is
        // still treated as read and is skipped on a later attempt.
        mapFilePaths.addElement( mapPath );
        readMapping( document );
    }

    public static void mapClass( Class javaClass, Class namespaceClass )
    {
        mapClass( javaClass.getName(), namespaceClass.getName());
    }

    /**
     * Maps the class into the namespace derived from the primary namespace prefix and its package.
     */
    public static void mapClass( String javaName, String namespaceName )
    {
        String javaPackage = Strings.getJavaPackage( javaName );
        String localName   = Strings.getLocalJavaName( javaName );

        if ( javaPackage == null )
            mapClass( javaName, understoodNamespacePrefixes[primaryNamespacePrefixIndex], localName, namespaceName );
        else
            mapClass( javaName, understoodNamespacePrefixes[primaryNamespacePrefixIndex]+javaPackage+"/", localName, namespaceName );
    }

    /**
     *  This method is used to specify a mapping between a java class and an XML Schema type.
     */
    public static void mapClass( Class javaClass, String namespace, String name, Class type )
    {
        mapClass( javaClass.getName(), namespace, name, type.getName());
    }


    public static void mapClass( String javaName, String namespace, String name, String typeName )
    {
        mapClass( javaName, namespace, name, typeName, true );
    }


    /**
     * Adds the mapping with no encoding style and once for each known encoding style.
     */
    public static void mapClass( String javaName, String namespace, String name, String typeName, boolean dominantJavaNameMap )
    {
        // Adds one mapping with a null style, then one per entry in encodingStyles. With three
        // styles, that makes four entries for the same Java name. Null and "" are distinct styles
        // here.
        mapClass( javaName, namespace, name, typeName, dominantJavaNameMap, null );

        for( int i=0; i<encodingStyles.length; i++ )
            mapClass( javaName, namespace, name, typeName, dominantJavaNameMap, encodingStyles[i] );
    }


    /**
     * Adds the mapping for a single encoding style.
     *
     * @param style The encoding style to be used, such as "" (non-encoding) or a SOAP encoding URI.
     */
    public static void mapClass( String javaName, String namespace, String name, String typeName, boolean dominantJavaNameMap, String style )
    {
        addMapping( new Mapping( javaName, namespace, name, typeName, dominantJavaNameMap, style ));
    }

    synchronized public static void addMapping( Mapping mapping )
    {
        mappings = (Mapping[])ArrayUtil.insertElement( mappings, mapping );
    }


    /**
     * Returns the mapping corresponding to the specified namespace and local name
     * whose encoding style is null.
     */
    synchronized public static Mapping getMapping( String namespace, String name )
    {
        return getMapping( namespace, name, null );
    }


    /**
     * Returns the mapping corresponding to the specified namespace, local name and encoding style.
     * A dominant mapping is preferred, otherwise the first match is returned.
     */
    synchronized public static Mapping getMapping( String namespace, String name, String style )
    {
        Mapping primaryMapping = null;

        for ( int i=0; i<mappings.length; i++ )
        {
            // Namespace and name must be non-null. Null style matches only mappings whose style is
            // null, not "".
            if (namespace.equals( mappings[i].getNamespace())&& name.equals( mappings[i].getName()))
            {
                //if the coding style matches, this is the map we want
                //handle two null styles, identical references
                //non-identical but equivalent strings
                if( style == mappings[i].getEncodingStyle() ||
                     (( style != null ) && style.equals( mappings[i].getEncodingStyle())))
                {
                    // A dominant match returns at once. Otherwise the first non-dominant match in
                    // array order is kept, so a later dominant mapping still overrides an earlier
                    // plain one.
                    if ( mappings[i].isDominant())
                    {
                        return mappings[i];
                    }
                    else if ( primaryMapping == null )
                    {
                        primaryMapping = mappings[i];
                    }
                }
            }
        }

        return primaryMapping;
    }


    synchronized public static Mapping getMapping( String javaName )
    {
        Mapping primaryMapping = null;
        for ( int i=0; i<mappings.length; i++ )
        {
            // Ignores encoding style, so any of the per-style copies added by mapClass can be
            // returned.
            if ( javaName.equals( mappings[i].getJavaName()))
            {
                if ( mappings[i].isDominant())
                {
                    return mappings[i];
                }
                else
                if ( primaryMapping == null )
                    primaryMapping = mappings[i];
            }
        }
        return primaryMapping;
    }


    /**
     * Returns the mapping corresponding to the specified javaName and specific encoding style.
     *
     * @param javaName The javaname of the desired mapping.
     * @param style The encoding style of the mapping to return; null matches only mappings without a style.
     */
    synchronized public static Mapping getMappingByEncoding( String javaName, String style )
    {
        Mapping primaryMapping = null;
        for ( int i=0; i<mappings.length; i++ )
        {
            Mapping mapping = mappings[i];
            if ( javaName.equals( mapping.getJavaName()) )
            {
                //match style
                //the following handles two null styles(identical references
                //and non-identical but equivalent strings
                String mapStyle = mapping.getEncodingStyle();
                // A null style matches only mappings stored with a null style.
                if( mapStyle == style || (( mapStyle != null ) && mapStyle.equals( style)))
                {
                    if ( mapping.isDominant())
                        return mapping;
                    else if ( primaryMapping == null )
                        primaryMapping = mapping;
                }
            }
        }
        return primaryMapping;
    }


    synchronized public static void mapPackage( String javaPackage, String namespace )
    {
        // Both directions are written together, so getPackage and getNamespace answer each other
        // for this pair.
        namespaceToPackage.put( namespace, javaPackage );
        packageToNamespace.put( javaPackage, namespace );
    }


    synchronized public static void unmapPackage( String javaPackage, String namespace )
    {
        String mapNamespace = (String)packageToNamespace.get( javaPackage );
        // Removes the pair only if the package currently maps to exactly this namespace. Otherwise
        // nothing changes and the attempt is logged.
        if ( mapNamespace != null && mapNamespace.equals( namespace ))
        {
            namespaceToPackage.remove( namespace );
            packageToNamespace.remove( javaPackage );
        }
        else
        {
            if ( Log.isLogging( MAPPING_EVENT ))
            {
                Log.log( MAPPING_EVENT, "Could not unmap package "+javaPackage+" as it doesn't map to namespace "+namespace+".");
            }
        }
    }

    synchronized public static void unmapPackage( String javaPackage )
    {
        String mapNamespace = (String)packageToNamespace.get( javaPackage );
        if ( mapNamespace == null )
        {
            if ( Log.isLogging( MAPPING_EVENT ))
            {
                Log.log( MAPPING_EVENT, "Could not unmap package "+javaPackage+" as it is not mapped.");
            }
            return;
        }

        namespaceToPackage.remove( mapNamespace);
        packageToNamespace.remove( javaPackage );
    }

    synchronized public static void unmapNamespace( String namespace, String javaPackage  )
    {
        // The value looked up is a package. The pair is removed only when it equals javaPackage.
        String mapNamespace = (String)namespaceToPackage.get( namespace );
        if ( mapNamespace != null && mapNamespace.equals( javaPackage ))
        {
            namespaceToPackage.remove( namespace );
            packageToNamespace.remove( javaPackage );
        }
        else
        {
            if ( Log.isLogging( MAPPING_EVENT ))
            {
                Log.log( MAPPING_EVENT, "Could not unmap namespace "+namespace+" as it doesn't map to package "+javaPackage+".");
            }
        }
    }

    synchronized public static void unmapNamespace( String namespace )
    {
        String mapNamespace = (String)namespaceToPackage.get( namespace );
        if ( mapNamespace == null )
        {
            if ( Log.isLogging( MAPPING_EVENT ))
            {
                Log.log( MAPPING_EVENT, "Could not unmap namespace "+namespace+" as it is not mapped.");
            }
            return;
        }

        namespaceToPackage.remove( namespace);
        // mapNamespace holds the package here, so this removes the reverse entry.
        packageToNamespace.remove( mapNamespace );
    }

    public static void setDefaultPackage( String javaPackage )
    {
        defaultPackage = javaPackage;
    }

    public static String getDefaultPackage()
    {
        return defaultPackage;
    }

    /**
     * Returns the java package name corresponding to the specified namespace, or null.
     */
    synchronized public static String getPackage( String namespace )
    {
        // Hashtable rejects null keys, so namespace must not be null.
        String javaPackage = (String) namespaceToPackage.get( namespace );
        if ( javaPackage != null )
            return javaPackage;

        //if there is a default java package specified, then it is used,
        //under the assumption that this is some alternate namespace of the same
        //java namespace.
        if ( defaultPackage != null )
            return defaultPackage;

        int ndx = 0;
        for ( ; ndx<understoodNamespacePrefixes.length; ++ndx )
        {
            String prefix = understoodNamespacePrefixes[ndx];
            if ( namespace.equals( prefix ))
            {
                // A namespace equal to a prefix maps to the unnamed package, and getJavaName then
                // leaves the name unqualified.
                return "";
            }

            if ( namespace.startsWith( prefix ))
            {
                return namespace.substring( prefix.length(), namespace.length()-1);
            }
        }
        return null;
    }


    /**
     * Returns the namespace corresponding to the specified java package.
     */
    synchronized public static String getNamespace( String javaPackage )
    {
        if ( javaPackage == null )
           return understoodNamespacePrefixes[primaryNamespacePrefixIndex];

        String namespace = (String)packageToNamespace.get( javaPackage );
        if ( namespace != null )
            return namespace;

        // Inverse of the prefix rule in getPackage: "foo" becomes prefix + "foo/".
        return understoodNamespacePrefixes[primaryNamespacePrefixIndex]+javaPackage+"/";
    }



    /**
     * Returns the javaName for the specified namespace and localName.
     */
    public static String getJavaName( String namespace, String localName )
    {
        String javaName = Strings.asJavaName( localName );
        String javaPackage = getPackage( namespace );
        // No explicit mapping, no default package and no matching prefix, so no Java name can be
        // formed.
        if ( javaPackage == null )
            return null;

        if ( javaPackage.length() != 0 )
            javaName = javaPackage +"."+javaName;
        return javaName;
    }


    /**
     * Set the namespacePrefix used by mapping clients as the default namespace. For example
     * if the prefix is set to "http://services.example/", and the javaClass "foo.GetTest"
     * is mapped, the default generated namespace is http://services.example/foo/.
     *
     * @deprecated use addUnderstoodNamespacePrefix()
     *
     * @param namespacePrefix the namespace used by default
     */
    @Deprecated
    public static void setNamespacePrefix( String namespacePrefix )
    {
        addUnderstoodNamespacePrefix( namespacePrefix, true );
    }


    /**
     *  Returns the primary namespace prefix used by mapping clients.
     */
    public static String getNamespacePrefix()
    {
        // -1 means no prefix has been added yet.
        if ( primaryNamespacePrefixIndex == -1 )
        {
            return null;
        }
        return understoodNamespacePrefixes[primaryNamespacePrefixIndex];
    }



    /**
     * Set a namespace prefix that can be understood by the underlying
     * mapping processors.
     *
     * @param namespacePrefix the namespacePrefix URN, such as "http://services.example/"
     * @param primary true if this prefix should be used as the primary prefix for
     *        mapping Java class names to Xml types (setNamespacePrefix uses this
     *        value as true).
     */
    public static void addUnderstoodNamespacePrefix( String namespacePrefix, boolean primary )
    {
        understoodNamespacePrefixes = (String[])ArrayUtil.addElement( understoodNamespacePrefixes, namespacePrefix );
        // The first prefix ever added becomes primary even when primary is false, because the
        // index is still -1.
        if ( primary || (primaryNamespacePrefixIndex == -1) )
            primaryNamespacePrefixIndex = understoodNamespacePrefixes.length - 1;
    }


    /**
     * Remove a namespace prefix that is understood by the underlying
     * mapping processors.
     *
     * @param namespacePrefix the namespacePrefix URN, such as "http://services.example/"
     */
    public static void removeUnderstoodNamespacePrefix( String namespacePrefix )
    {
        int ndx = ArrayUtil.indexOf( namespacePrefix, understoodNamespacePrefixes );
        if ( ndx != -1 )
            understoodNamespacePrefixes = (String[])ArrayUtil.removeElement( understoodNamespacePrefixes, namespacePrefix );

        if (primaryNamespacePrefixIndex == ndx)
            primaryNamespacePrefixIndex = (understoodNamespacePrefixes.length == 0) ? -1 : 0;
        else if ( ndx != -1 && primaryNamespacePrefixIndex > ndx )
            primaryNamespacePrefixIndex--;
    }

    /**
     * Sets whether the bean mapper accesses fields directly.
     */
    public static void setDirectFieldAccess(boolean directFieldAccess)
    {
        All.setDirectFieldAccess( directFieldAccess );
    }

    public static boolean getDirectFieldAccess()
    {
        return All.getDirectFieldAccess();
    }


    private static Mapping[] mappings = new Mapping[0] ;
    private static final Hashtable namespaceToPackage = new Hashtable();
    private static final Hashtable packageToNamespace = new Hashtable();
    private static final MapFileParser mapFileParser = new MapFileParser();
    private static final MapFileLoader mapFileLoader = new MapFileLoader();
    private static final Vector mapFilePaths = new Vector();
    private static String defaultPackage;
    private static boolean started = false;
    /**
     * Mapping entries and namespace sets are created once per entry, in this order, with "" first
     * as the non-encoding style.
     */
    private static String encodingStyles[] = new String[] { "", "http://schemas.xmlsoap.org/soap/encoding/", "http://www.w3.org/2003/05/soap-encoding" };
    private static Hashtable encodingToNamespaces = new Hashtable();
    private static Namespaces defaultNamespaces;

    private static int primaryNamespacePrefixIndex = -1;
    private static String[] understoodNamespacePrefixes = new String[0];

    /**
     * Runs at class load, after every static field above has been initialised, so startup() finds
     * the tables, loader and parser ready. Moving this block above the field declarations would
     * let the field initialisers overwrite what startup() builds. Exceptions are only printed, so
     * the class still loads even if no mappings could be read.
     */
    static
    {
        try{
            startup();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

      public static void printMappings() {
        for ( int i = 0; i < mappings.length; i++ )
        {
          Mapping mapping = mappings[i];

          System.out.println("Mapping #" + i + ": " + mapping );
        }
      }


}
