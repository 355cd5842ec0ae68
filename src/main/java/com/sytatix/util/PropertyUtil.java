package com.sytatix.util;

import com.sytatix.util.config.ConfigurationException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Moves values between Properties and the bean properties of an object. A key, less its prefix,
 * names a bean property: <code>cacheMaxCount</code> reaches <code>setCacheMaxCount(int)</code>.
 */
public class PropertyUtil {

    private static final Log logger = LogFactory.getLog(PropertyUtil.class);

    private static final String SEPARATOR = ".";

    /**
     * Calls the bean's one-argument setter of each key that has a value, converting the text to
     * the setter's parameter type. Keys outside the prefix, and keys without a setter, are left
     * alone.
     *
     * @param prefix null when the keys are the property names themselves
     * @throws ConfigurationException when a value cannot be converted or the setter fails with a
     *             checked exception; an unchecked exception of the setter is passed on as itself
     */
    public static void loadConfiguration(Properties properties, String prefix, Object bean) {
        Properties values = getProperties(properties, prefix, true);
        for (String name : values.stringPropertyNames()) {
            Method setter = findSetter(bean.getClass(), name);
            if (setter == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("No setter for property '" + name + "' in " + bean.getClass().getName());
                }
                continue;
            }
            String text = values.getProperty(name);
            Object value;
            try {
                value = convert(text.trim(), setter.getParameterTypes()[0]);
            } catch (RuntimeException e) {
                throw new ConfigurationException("Could not convert property '" + name + "' value '" + text + "'", e);
            }
            invoke(setter, bean, value);
        }
    }

    /**
     * Puts the value of each readable and writable bean property into the properties, under the
     * prefix; null values are left out.
     */
    public static void saveConfiguration(Properties properties, String prefix, Object bean) {
        for (Method getter : bean.getClass().getMethods()) {
            String name = ReflectionUtil.isGetter(getter);
            if (name == null || Modifier.isStatic(getter.getModifiers()) || findSetter(bean.getClass(), name) == null) {
                continue;
            }
            Object value = invoke(getter, bean);
            if (value != null) {
                properties.setProperty(StringUtils.isEmpty(prefix) ? name : prefix + SEPARATOR + name, String.valueOf(value));
            }
        }
    }

    /**
     * @return the entries whose keys start with prefix and '.', with that part cut off the keys
     *         when chopKeyString is true; all entries for a null or empty prefix
     */
    public static Properties getProperties(Properties properties, String prefix, boolean chopKeyString) {
        Properties ret = new Properties();
        String start = StringUtils.isEmpty(prefix) ? "" : prefix + SEPARATOR;
        for (String key : properties.stringPropertyNames()) {
            if (key.startsWith(start)) {
                ret.setProperty(chopKeyString ? key.substring(start.length()) : key, properties.getProperty(key));
            }
        }
        return ret;
    }

    private static Method findSetter(Class<?> beanClass, String name) {
        if (StringUtils.isEmpty(name)) {
            return null;
        }
        String setterName = ReflectionUtil.getSetterName(name);
        for (Method method : beanClass.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object convert(String text, Class<?> type) {
        if (type == String.class || type == Object.class) {
            return text;
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text);
        } else if (type == byte.class || type == Byte.class) {
            return Byte.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == char.class || type == Character.class) {
            if (text.length() != 1) {
                throw new IllegalArgumentException("Not a single character: " + text);
            }
            return Character.valueOf(text.charAt(0));
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, text);
        }
        try {
            return type.getConstructor(String.class).newInstance(text);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot convert text to " + type.getName(), e);
        }
    }

    private static Object invoke(Method method, Object bean, Object... args) {
        try {
            return method.invoke(bean, args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new ConfigurationException("Could not call " + method.getName(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new ConfigurationException("Could not call " + method.getName(), e);
        }
    }
}
