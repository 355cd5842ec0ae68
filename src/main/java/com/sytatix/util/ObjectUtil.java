package com.sytatix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Static helpers for comparing and copying objects.
 */
public class ObjectUtil {

    /**
     * Copies an object with everything it refers to, through serialization; an object that is
     * not serializable is copied by its own public clone().
     */
    public static Object cloneDeep(Cloneable object) {
        try {
            if (object instanceof Serializable) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(bytes);
                out.writeObject(object);
                out.close();
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())) {
                    @Override
                    protected Class<?> resolveClass(java.io.ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        return Class.forName(desc.getName(), false, Thread.currentThread().getContextClassLoader());
                    }
                };
                return in.readObject();
            }
            return object == null ? null : object.getClass().getMethod("clone").invoke(object);
        } catch (Exception e) {
            throw new AssertionFailedException("Could not clone " + object.getClass().getName(), e);
        }
    }

    /**
     * Compares two values, where null stands for an open limit: the lowest value when nullIsMin is
     * true, the highest when it is false. Two nulls are equal.
     *
     * @throws ClassCastException when the values cannot be compared with each other
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static int compare(Comparable c1, Comparable c2, boolean nullIsMin) {
        if (c1 == null || c2 == null) {
            if (c1 == c2) {
                return 0;
            }
            return (c1 == null) == nullIsMin ? -1 : 1;
        }
        return c1.compareTo(c2);
    }

    /**
     * @return the greater of the two by {@link #compare(Comparable, Comparable, boolean)}; c1
     *         when they are equal
     */
    @SuppressWarnings("rawtypes")
    public static Comparable max(Comparable c1, Comparable c2, boolean nullIsMin) {
        return compare(c1, c2, nullIsMin) >= 0 ? c1 : c2;
    }

    /**
     * @return the lesser of the two by {@link #compare(Comparable, Comparable, boolean)}; c1 when
     *         they are equal
     */
    @SuppressWarnings("rawtypes")
    public static Comparable min(Comparable c1, Comparable c2, boolean nullIsMin) {
        return compare(c1, c2, nullIsMin) <= 0 ? c1 : c2;
    }
}
