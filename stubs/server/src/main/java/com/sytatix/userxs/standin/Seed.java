/* Stand-in for the UserXS 2 server's database (the server is not rebuilt): reads its seed file. */
package com.sytatix.userxs.standin;

import com.sytatix.userxs.common.api.naming.NamingException;
import com.sytatix.userxs.common.objects.interfaces.EntitySet;
import com.sytatix.userxs.common.objects.interfaces.Property;
import com.sytatix.userxs.common.objects.interfaces.PropertyCartesianProduct;
import com.sytatix.userxs.common.objects.interfaces.PropertyDefinition;
import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.common.objects.value.PropertyCartesianProductVO;
import com.sytatix.userxs.common.objects.value.PropertyDefinitionVO;
import com.sytatix.userxs.common.objects.value.PropertySetVO;
import com.sytatix.userxs.common.objects.value.PropertyVO;
import com.sytatix.userxs.common.objects.value.ValueSetVO;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PCPDefinition;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;
import com.sytatix.userxs.directory.objects.interfaces.PropertySetDefinition;
import com.sytatix.userxs.directory.objects.value.DirectoryEntityReferenceVO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fills a store from a seed file: one entity a line, <code>Type name key=value ...</code>, where
 * Type is a value class of <code>com.sytatix.userxs.directory.objects.value</code> less "VO". A
 * key names a setter of the entity; a value for references lists entity names, comma-separated.
 * Besides the setters:
 * <ul>
 * <li><code>password=...</code> sets an account's password;</li>
 * <li><code>members=a,b</code> makes the accounts members of the group, on both sides;</li>
 * <li><code>property=name{v1|v2}</code> adds a singleton String property definition with those
 * allowed values to a definition, <code>property=name*</code> one of several values;</li>
 * <li><code>pcp=definition{name=v1|v2;name=v3}</code> adds a property cartesian product of String
 * properties to a set;</li>
 * <li><code>propertySet=definition{name=v1|v2;name=v3}</code> adds a property set of String
 * properties to a property rule.</li>
 * </ul>
 * A line that names an entity of that type already read adds to it. Values are decoded as in a URL
 * query ('+' for a space). Lines that start with '#' and empty lines are skipped.
 */
public final class Seed {

    private static final String VALUE_PACKAGE = "com.sytatix.userxs.directory.objects.value.";

    private Seed() {
    }

    public static void load(Store store, InputStream in) throws IOException, NamingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        List<String[]> later = new ArrayList<String[]>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            DirectoryEntity entity = store.find(words[1]);
            if (entity == null || !entity.getClass().getName().equals(VALUE_PACKAGE + words[0] + "VO")) {
                try {
                    entity = (DirectoryEntity) Class.forName(VALUE_PACKAGE + words[0] + "VO").newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IOException("Unknown entity type in \"" + line + "\"", e);
                }
                entity.setName(words[1]);
            }
            for (int i = 2; i < words.length; i++) {
                int equals = words[i].indexOf('=');
                String key = words[i].substring(0, equals);
                String value = words[i].substring(equals + 1);
                if (!"pcp".equals(key) && !"propertySet".equals(key) && !"property".equals(key)) {
                    value = decode(value);
                }
                if ("password".equals(key)) {
                    store.setPassword(entity.getName(), value);
                } else if ("property".equals(key)) {
                    addProperty((PropertySetDefinition) entity, value);
                } else if ("pcp".equals(key)) {
                    addProduct(store, (EntitySet) entity, value);
                } else if ("propertySet".equals(key)) {
                    addPropertySet((PropertyRule) entity, value);
                } else if (!set(entity, key, value)) {
                    later.add(new String[] { entity.getName(), key, value });
                }
            }
            store.put(entity);
        }
        for (String[] reference : later) {
            DirectoryEntity entity = store.get(reference[0]);
            for (String name : reference[2].split(",")) {
                if ("members".equals(reference[1])) {
                    store.join(name, reference[0]);
                    entity = store.get(reference[0]);
                } else {
                    setReferences(store, entity, reference[1], name);
                }
            }
            if (!"members".equals(reference[1])) {
                store.put(entity);
            }
        }
    }

    /**
     * Calls the setter with a value of a plain type.
     *
     * @return false when the setter takes references, which are set once all entities are read
     */
    private static boolean set(DirectoryEntity entity, String key, String value) throws IOException {
        Method setter = setter(entity, key);
        Class<?> type = setter.getParameterTypes()[0];
        Object argument;
        if (type == String.class) {
            argument = value;
        } else if (type == int.class) {
            argument = Integer.valueOf(value);
        } else if (type == long.class) {
            argument = Long.valueOf(value);
        } else if (type == boolean.class) {
            argument = Boolean.valueOf(value);
        } else {
            return false;
        }
        invoke(setter, entity, argument);
        return true;
    }

    private static void setReferences(Store store, DirectoryEntity entity, String key, String name) throws IOException, NamingException {
        Method setter = setter(entity, key);
        DirectoryEntityReference reference = Store.reference(store.get(name));
        if (setter.getParameterTypes()[0] == DirectoryEntityReference.class) {
            invoke(setter, entity, reference);
        } else {
            try {
                DirectoryEntityReference[] old = (DirectoryEntityReference[]) entity.getClass()
                    .getMethod("get" + setter.getName().substring(3)).invoke(entity);
                List<DirectoryEntityReference> all = new ArrayList<DirectoryEntityReference>();
                if (old != null) {
                    all.addAll(Arrays.asList(old));
                }
                all.add(reference);
                invoke(setter, entity, (Object) all.toArray(new DirectoryEntityReference[all.size()]));
            } catch (ReflectiveOperationException e) {
                throw new IOException("Cannot read " + key + " of " + entity.getName(), e);
            }
        }
    }

    private static Method setter(DirectoryEntity entity, String key) throws IOException {
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Method method : entity.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) {
                return method;
            }
        }
        throw new IOException("No " + key + " in " + entity.getClass().getSimpleName());
    }

    private static void invoke(Method setter, DirectoryEntity entity, Object argument) throws IOException {
        try {
            setter.invoke(entity, argument);
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot set " + setter.getName() + " of " + entity.getName(), e);
        }
    }

    /**
     * @return the text with '+' and %xx escapes decoded, as in a URL query
     */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] decode(String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            texts[i] = decode(texts[i]);
        }
        return texts;
    }

    private static void addProperty(PropertySetDefinition definition, String value) {
        int brace = value.indexOf('{');
        boolean several = value.endsWith("*");
        String name = brace >= 0 ? value.substring(0, brace) : value.replace("*", "");
        Serializable[] allowed = brace >= 0 ? decode(value.substring(brace + 1, value.length() - 1).split("\\|")) : null;
        List<PropertyDefinition> all = new ArrayList<PropertyDefinition>();
        if (definition.getPropertyDefinitions() != null) {
            all.addAll(Arrays.asList(definition.getPropertyDefinitions()));
        }
        all.add(new PropertyDefinitionVO(name, PropertyDefinition.TYPE_VALUE, !several, String.class.getName(), allowed, false));
        definition.setPropertyDefinitions(all.toArray(new PropertyDefinition[all.size()]));
    }

    /**
     * @return the String properties of <code>name=v1|v2;name=v3</code>
     */
    private static Property[] properties(String text) {
        List<Property> properties = new ArrayList<Property>();
        for (String property : text.split(";")) {
            String[] nameValues = property.split("=", 2);
            properties.add(new PropertyVO(nameValues[0],
                new ValueSetVO(decode(nameValues[1].split("\\|")), false, String.class.getName())));
        }
        return properties.toArray(new Property[properties.size()]);
    }

    private static void addProduct(Store store, EntitySet set, String value) {
        int brace = value.indexOf('{');
        String definition = value.substring(0, brace);
        List<PropertyCartesianProduct> all = new ArrayList<PropertyCartesianProduct>();
        if (set.getPropertyCartesianProducts() != null) {
            all.addAll(Arrays.asList(set.getPropertyCartesianProducts()));
        }
        Class<?> type = store.find(definition) instanceof PCPDefinition ? PCPDefinition.class : PropertySetDefinition.class;
        all.add(new PropertyCartesianProductVO(new DirectoryEntityReferenceVO(definition, type.getName()),
            properties(value.substring(brace + 1, value.length() - 1))));
        set.setPropertyCartesianProducts(all.toArray(new PropertyCartesianProduct[all.size()]));
    }

    private static void addPropertySet(PropertyRule rule, String value) {
        int brace = value.indexOf('{');
        List<PropertySet> all = new ArrayList<PropertySet>();
        if (rule.getPropertySets() != null) {
            all.addAll(Arrays.asList(rule.getPropertySets()));
        }
        all.add(new PropertySetVO(new DirectoryEntityReferenceVO(value.substring(0, brace), PropertySetDefinition.class.getName()),
            properties(value.substring(brace + 1, value.length() - 1))));
        rule.setPropertySets(all.toArray(new PropertySet[all.size()]));
    }
}
