/*
 * Backs a configuration interface through a dynamic proxy: each getter call becomes a property key
 * (interface prefix plus dotted getter name). That key is looked up first in JVM system
 * properties, then in a properties file loaded in the constructor, then in a public static field
 * on the interface. The value is converted by a resolver chosen from a static table by the
 * method's exact return type. Methods of Object and Configuration are instead invoked on this
 * handler itself. verify and getConfigProperties walk the interface hierarchy and apply a
 * Behaviour to each remaining method.
 */
package com.sytatix.util.config.internal;

import com.sytatix.util.config.Configuration;
import com.sytatix.util.config.VerificationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ConfigurationHandler implements InvocationHandler, Configuration {
    private final Class<? extends Configuration> configInterface;
    /**
     * Loaded once in the constructor; it holds no entries when the file is missing and that is
     * allowed.
     */
    private final MultiValueProperties props;

    private final String filename;
    /**
     * Set by loadProperties to the file or classpath URL that was read, and left null when no file
     * was found.
     */
    private URL location;

    /**
     * Built once when the class loads and shared by every handler; it is searched before the file,
     * so a -D setting overrides the file and the interface default.
     */
    protected static final MultiValueProperties SYSTEM_PROPERTIES = new MultiValueProperties(
            System.getProperties());

    /**
     * Marker meaning the key was found but its value is null, as opposed to not found (plain
     * null); getProperty turns it back into null before returning.
     */
    protected static final Object EXPLICIT_NULL = new Object();

    /**
     * Methods that are never treated as properties; filled by init.
     */
    private static final Set<Method> EXCLUDED_METHODS = new HashSet<Method>();

	/**
	 * Keyed by exact return type, so primitive and wrapper types each need their own entry.
	 */
	private static final Map<Class<?>, PropertyResolver> PROPERTY_RESOLVERS = new HashMap<Class<?>, PropertyResolver>();

    static {
        // Static initializers run in textual order, so this must stay below the field
        // declarations; moved above them, init would find the sets still null.
        init();
    }

    public ConfigurationHandler(Class<? extends Configuration> configInterface,
            boolean allowMissingPropertiesFile) throws IOException, IllegalArgumentException {
        if (!configInterface.isInterface()
                || !Configuration.class.isAssignableFrom(configInterface)) {
            throw new IllegalArgumentException(configInterface
                    + " is not an interface extending com.sytatix.util.config.Configuration.");
        }
        this.configInterface = configInterface;
        // The filename must be set before loadProperties runs, because loadProperties reads it.
        this.filename = deriveFileName();

        this.props = loadProperties(allowMissingPropertiesFile);
    }

    /**
     * A CONFIG_FILENAME field on the interface wins. Otherwise com.acme.ServerPortConfig in
     * package com.acme becomes ServerPortConfig, then ServerPort, then server.port.properties.
     */
    protected String deriveFileName() {
        String name = extractDeclaredField(configInterface, "CONFIG_FILENAME");
        if (name != null) {
            return name;
        }

        // note that this conversion algorithm differs from getConfigPrefix()
        name = configInterface.getName();
        name = strip(name, configInterface.getPackage().getName() + ".", true);
        name = strip(name, "Config", false);

        String autoFile = camelToDottedNotation(name) + ".properties";

        return autoFile;
    }

    /**
     * A CONFIG_PREFIX field wins; otherwise the package is kept, so com.acme.ServerConfig gives
     * com.acme.Server and then com.acme.server.
     */
    protected String derivePrefix(Class<?> intf) {
        String name = extractDeclaredField(intf, "CONFIG_PREFIX");
        if (name != null) {
            return name;
        }

        name = intf.getName();
        name = strip(name, "Config", false);

        return camelToDottedNotation(name);
    }

    /**
     * getDeclaredField sees only fields declared on this exact interface, not inherited ones; a
     * missing field, an inaccessible one or a null value all give null.
     */
    private String extractDeclaredField(Class<?> intf, String fieldName) {
        Field field;
        try {
            field = intf.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }

        Object value;
        try {
            value = field.get(null);
        } catch (IllegalAccessException e) {
            return null;
        }

        return value == null ? null : value.toString();
    }

    /**
     * Looks in the working directory first, then on the classpath of this class's loader. A
     * missing file either throws or yields empty properties, and the finally closes the stream
     * even when load fails.
     */
    protected MultiValueProperties loadProperties(boolean allowMissingPropertiesFile)
            throws IOException {
        InputStream is = null;
        File file = new File(filename);
        try {
            if (file.exists() && file.canRead()) {
                is = new FileInputStream(file);
                location = getFileURL(file);
            } else {
                location = getClass().getClassLoader().getResource(filename);
                if (location != null) {
                    // resource
                    is = location.openStream();
                } else {
                    is = null;
                    if (!allowMissingPropertiesFile) {
                        throw new FileNotFoundException(filename
                                + " could not be found in the working directory or in the classpath.");
                    }
                }
            }
        
            Properties data = new Properties();
            if (is != null) {
                data.load(is);
            }
        
            return new MultiValueProperties(data);
        } finally {
            if (is!=null)
                is.close();
        }
    }

    private static URL getFileURL(File file) throws MalformedURLException {
        return file.toURL();
    }

    /**
     * Every method not in EXCLUDED_METHODS is read as a property and its arguments are ignored.
     * Excluded ones run reflectively on this handler, and the InvocationTargetException wrapper is
     * removed so the proxy's caller sees the original exception.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            if (!EXCLUDED_METHODS.contains(method)) {
                // property methods do not accept arguments
                return getProperty(method);
            }
         
            // invoke custom logic
            try {
                return method.invoke(this, args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            } catch (Throwable t) {
                throw t;
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * getMaxConnections declared in com.acme.ServerConfig gives com.acme.server.max.connections;
     * the prefix comes from the declaring interface, so an inherited getter keeps its own
     * interface's prefix.
     */
    protected String getPropertyName(Method method) {
        String propertyName = getValidReadPropertyName(method);

        return derivePrefix(method.getDeclaringClass()) + "." + propertyName;
    }

    /**
     * Accepts only zero-argument methods. get* may have any return type, while is* requires
     * primitive boolean, so Boolean isX() is rejected.
     */
    private String getValidReadPropertyName(Method method) throws IllegalArgumentException {
        String name = method.getName();
        Class<?>[] params = method.getParameterTypes();
        if (params != null && params.length > 0) {
            throw new IllegalArgumentException("Invalid read property: must have zero arguments");
        }

        if (name.startsWith("get")) {
            return camelToDottedNotation(name.substring(3));
        }

        if (name.startsWith("is") && boolean.class.equals(method.getReturnType())) {
            return camelToDottedNotation(name.substring(2));
        }
        throw new IllegalArgumentException(
                "Invalid read property: must have form '* get*()' or 'boolean is*()'");
    }

    /**
     * The resolver is looked up first, so an unsupported return type fails with
     * IllegalArgumentException even when no value exists. A null result from all three sources
     * raises NullPointerException, which verify reports as "property not found".
     */
    public Object getProperty(Method method) throws IllegalArgumentException {
        String property = getPropertyName(method);

        PropertyResolver resolver = getResolver(method.getReturnType());

        Object returnVal = getPropertyFromProps(resolver, SYSTEM_PROPERTIES, property);
        if (returnVal == null) {
            returnVal = getPropertyFromProps(resolver, props, property);
        }

        if (returnVal == null) {
            // get the default from the interface
            returnVal = getDefaultFromInterface(configInterface, method);
        }

        if (returnVal == null) {
            throw new NullPointerException("No property defined for: " + property);
        }

        // handle the case where the property is explicitly defined as null
        return EXPLICIT_NULL.equals(returnVal) ? null : returnVal;
    }

    /**
     * The message is only the type name; verify appends " is not a supported return type" to it.
     */
    protected PropertyResolver getResolver(Class<?> returnType) {
        PropertyResolver resolver = PROPERTY_RESOLVERS.get(returnType);
        if (resolver == null) {
            throw new IllegalArgumentException(returnType.getName());
        }
        return resolver;
    }

    /**
     * When the resolver yields null but the key is present, EXPLICIT_NULL is returned, so the
     * search stops at this source instead of falling through to the file or the interface default.
     */
    protected Object getPropertyFromProps(PropertyResolver resolver,
            MultiValueProperties propsToSearch, String property) {
        if (propsToSearch == null) {
            return null;
        }

        Object returnVal = resolver.getProperty(propsToSearch, property);
        if (returnVal == null && propsToSearch.contains(property)) {
            return EXPLICIT_NULL;
        }
        return returnVal;
    }

    /**
     * Uses getField on the configured interface, so public fields inherited from its
     * superinterfaces are found too. The value is returned without conversion, and a field holding
     * null becomes EXPLICIT_NULL so it counts as a defined default.
     */
    protected Object getDefaultFromInterface(Class<?> intf, Method method) {
        // camel case to dotted notation
        String dottedNotation = getValidReadPropertyName(method);
        // max.connections becomes MAX_CONNECTIONS, the field name searched for a default.
        String fieldName = dottedToStaticFinalNotation(dottedNotation);

        Field field;
        try {
            field = intf.getField(fieldName);
        } catch (NoSuchFieldException e) {
            // the key was not defined in the interface
            return null;
        }

        Object returnVal;
        try {
            returnVal = field.get(null);
        } catch (IllegalAccessException e) {
            // the developer should have made the field public
            throw new IllegalArgumentException("Interface field must be public");
        }

        return returnVal == null ? EXPLICIT_NULL : returnVal;
    }

    /**
     * Throws on the first bad method, so traversal stops there. The NumberFormatException catch
     * must come before the IllegalArgumentException one, because it is a subclass and would
     * otherwise be an unreachable catch.
     */
    public void verify() throws VerificationException {
        Behaviour verifyBehaviour = new Behaviour() {
            // used to detect methods which are illegally overloaded
            Map<String, Method> methods = new HashMap<String, Method>();

            public void execute(Method method) {
                String propName;
                try {
                    propName = getValidReadPropertyName(method);
                } catch (IllegalArgumentException e) {
                    throw new VerificationException(configInterface, method,
                            "<unresolvable property for " + method.getName() + ">", e.getMessage());
                }

                // Keyed by method name only, so two methods with the same name fail. The same
                // Method reached again through a second inheritance path is equal and passes.
                Method existingMethod = methods.put(method.getName(), method);
                if (existingMethod != null && !existingMethod.equals(method)) {
                    throw new VerificationException(configInterface, method, propName, method
                            + " is masked by previously declared method " + existingMethod);
                }

                try {
                    getProperty(method);
                    // discard result
                } catch (NumberFormatException e) {
                    throw new VerificationException(configInterface, method,
                            getPropertyName(method), e.getMessage() + ", could not parse as "
                                    + method.getReturnType().getName());
                } catch (NullPointerException e) {
                    throw new VerificationException(configInterface, method,
                            getPropertyName(method), "property not found");
                } catch (IllegalArgumentException e) {
                    throw new VerificationException(configInterface, method,
                            getPropertyName(method), e.getMessage()
                                    + " is not a supported return type");
                }
            }

            // verify never reads a result, so this is never called during traversal.
            public Object getResult() {
                throw new UnsupportedOperationException();
            }
        };

        traverse(configInterface, verifyBehaviour);
    }

    /**
     * Unlike getProperty, a missing value does not throw: it is labelled UNAVAILABLE and printed
     * as 'null'. Each line reads like com.acme.server.port=8080 [server.port.properties], and the
     * array is sorted.
     */
    public String[] getConfigProperties() {
        Behaviour debug = new Behaviour() {
            private List<String> properties = new ArrayList<String>();

            @SuppressWarnings("boxing")
            public void execute(Method method) {
                String propertyName = getPropertyName(method);

                String defined;
                PropertyResolver resolver = getResolver(method.getReturnType());
                Object value = getPropertyFromProps(resolver, SYSTEM_PROPERTIES, propertyName);
                if (value != null) {
                    defined = "SYSTEM_PROPERTY";
                } else {
                    value = getPropertyFromProps(resolver, props, propertyName);
                    if (value != null) {
                        // The file source is labelled with the filename, not with the location
                        // actually read.
                        defined = getConfigFilename();
                    } else {
                        value = getDefaultFromInterface(configInterface, method);
                        if (value != null) {
                            defined = "INTERFACE";
                        } else {
                            defined = "UNAVAILABLE";
                        }
                    }
                }

                if (value == EXPLICIT_NULL) {
                    value = null;
                }

                StringBuffer entry = new StringBuffer(propertyName);
                entry.append("=");
                if (value == null) {
                    entry.append('\'').append(value).append('\'');
                } else {
                    // An int[] of 1, 2, 3 is printed as [1,2,3], since the array itself has no
                    // readable toString.
                    if (value.getClass().isArray()) {
                        int length = Array.getLength(value);
                        StringBuffer buffer = new StringBuffer("[");
                        for (int i = 0; i < length; i++) {
                            buffer.append(Array.get(value, i));
                            if (i != length - 1) {
                                buffer.append(',');
                            }
                        }
                        buffer.append(']');
                        value = buffer.toString();
                    }
                    entry.append(value);
                }
                entry.append(" [").append(defined).append(']');

                properties.add(entry.toString());
            }

            public Object getResult() {
                // The array's runtime type is String[], which is what makes the cast in
                // getConfigProperties succeed.
                Object[] result = properties.toArray(new String[properties.size()]);
                Arrays.sort(result);
                return result;
            }
        };

        traverse(configInterface, debug);
        return (String[]) debug.getResult();
    }

    /**
     * Stops at Configuration, so its methods and any above it are skipped. An interface reachable
     * by two paths is visited once per path; getSuperclass of an interface is null, so the last
     * call returns at once.
     */
    private void traverse(Class<?> toCheck, Behaviour behaviour) {
        if (toCheck == null || !toCheck.isInterface() || toCheck == Configuration.class) {
            return;
        }

        // add any methods declared in this interface
        traverse(toCheck.getDeclaredMethods(), behaviour);

        // check any interfaces which the interface inherits from
        Class<?>[] interfaces = toCheck.getInterfaces();
        for (int i = 0; i < interfaces.length; i++) {
            traverse(interfaces[i], behaviour);
        }

        // check the parent class, if any
        traverse(toCheck.getSuperclass(), behaviour);
    }

    private void traverse(Method[] methods, Behaviour behaviour) {
        for (int i = 0; i < methods.length; i++) {
            Method method = methods[i];
            if (!EXCLUDED_METHODS.contains(method)) {
                behaviour.execute(method);
            }
        }
    }

    // provide implementation for interface
    public String getConfigPrefix() {
        // Only the configured interface's own prefix; getters from superinterfaces use their
        // declaring interface's prefix instead.
        return derivePrefix(configInterface);
    }

    public String getConfigFilename() {
        return filename;
    }

    public URL getConfigLocation() {
        return location;
    }

    //    
    // Utility methods
    // 

    public static String camelToDottedNotation(String input) {
        // MaxConnections gives max.connections and URL gives u.r.l. No dot is added before the
        // first character or directly after an existing dot, so com.acme.Server gives
        // com.acme.server.
        StringBuffer buffer = new StringBuffer();
        char lastC = '*';
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.isUpperCase(c)) {
                if (lastC != '.' && i > 0) {
                    buffer.append(".");
                }
                buffer.append(Character.toLowerCase(c));
            } else {
                buffer.append(c);
            }
            lastC = c;
        }
        return buffer.toString();
    }

    public static String dottedToStaticFinalNotation(String dottedNotation) {
        return dottedNotation.toUpperCase().replace('.', '_');
    }

    /**
     * Prefix mode drops everything up to and including the first match, which need not be at the
     * start. Suffix mode drops from the last match to the end, so ConfigHolder with Config becomes
     * empty. If there is no match, the input is returned unchanged.
     */
    public static String strip(String input, String nfix, boolean prefix) {
        int start;
        int end;
        if (prefix) {
            start = input.indexOf(nfix);
            if (start != -1) {
                start += nfix.length();
            }
            end = input.length();
        } else {
            start = 0;
            end = input.lastIndexOf(nfix);
        }

        if (start != -1 && end != -1) {
            input = input.substring(start, end);
        }
        return input;
    }

    //    
    // Static initialization
    //

    private interface Behaviour {
        /**
         * Called once for each non-excluded method found by traverse.
         */
        public void execute(Method method);

        /**
         * Read only after traverse has finished.
         */
        public abstract Object getResult();
    }

    /**
     * Returns null when no value exists, which getPropertyFromProps relies on; the
     * NumberFormatException is reported by verify as a parse failure.
     */
    public interface PropertyResolver {
        public Object getProperty(MultiValueProperties props, String key)
                throws NumberFormatException;
    }

    /**
     * getMethods includes inherited public methods, so Configuration's superinterface methods are
     * excluded too.
     */
    private static void init() {
        // standard Java methods and the Configuration methods are not treated as properties
        EXCLUDED_METHODS.addAll(Arrays.asList(Object.class.getMethods()));
        EXCLUDED_METHODS.addAll(Arrays.asList(Configuration.class.getMethods()));

        PropertyResolver stringResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getProperty(key);
            }
        };
        PROPERTY_RESOLVERS.put(String.class, stringResolver);

        PropertyResolver stringArrayResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsString(key);
            }
        };
        PROPERTY_RESOLVERS.put(String[].class, stringArrayResolver);

        PropertyResolver booleanResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getBooleanProperty(key);
            }
        };
        PROPERTY_RESOLVERS.put(Boolean.class, booleanResolver);
        PROPERTY_RESOLVERS.put(boolean.class, booleanResolver);

        PropertyResolver booleanArrayResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsBoolean(key);
            }
        };
        PROPERTY_RESOLVERS.put(boolean[].class, booleanArrayResolver);

        PropertyResolver integerResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getIntegerProperty(key);
            }
        };
        PROPERTY_RESOLVERS.put(Integer.class, integerResolver);
        PROPERTY_RESOLVERS.put(int.class, integerResolver);

        PropertyResolver intArrayResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsInt(key);
            }
        };
        PROPERTY_RESOLVERS.put(int[].class, intArrayResolver);

        PropertyResolver doubleResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getDoubleProperty(key);
            }
        };
        PROPERTY_RESOLVERS.put(Double.class, doubleResolver);
        PROPERTY_RESOLVERS.put(double.class, doubleResolver);

        PropertyResolver doubleArrayResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsDouble(key);
            }
        };
        PROPERTY_RESOLVERS.put(double[].class, doubleArrayResolver);

        PropertyResolver longResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getLongProperty(key);
            }
        };
        PROPERTY_RESOLVERS.put(Long.class, longResolver);
        PROPERTY_RESOLVERS.put(long.class, longResolver);

        PropertyResolver longArrayResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsLong(key);
            }
        };
        PROPERTY_RESOLVERS.put(long[].class, longArrayResolver);

        PropertyResolver mapResolver = new PropertyResolver() {
            public Object getProperty(MultiValueProperties props, String key) {
                return props.getListAsMap(key);
            }
        };
        // Lookup is by exact class, so only a getter declared to return Map matches, not one
        // returning HashMap.
        PROPERTY_RESOLVERS.put(Map.class, mapResolver);
    }
}
