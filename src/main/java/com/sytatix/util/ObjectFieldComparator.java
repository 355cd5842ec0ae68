package com.sytatix.util;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * Orders objects by the value of one of their bean fields, read through its getter. Null values
 * come first in ascending order.
 *
 * @param <T> type of the objects compared
 */
public class ObjectFieldComparator<T> implements Comparator<T> {

    private final String fieldName;
    private final boolean ascending;

    /**
     * @param sortOrder true for ascending, false for descending
     */
    public ObjectFieldComparator(String fieldName, boolean sortOrder) {
        this.fieldName = fieldName;
        this.ascending = sortOrder;
    }

    @SuppressWarnings({ "rawtypes" })
    public int compare(T o1, T o2) {
        Object[] values = invokeGetters(fieldName, o1, o2);
        int result = ObjectUtil.compare((Comparable) values[0], (Comparable) values[1], true);
        return ascending ? result : -result;
    }

    /**
     * @return the values of the field in o1 and in o2
     * @throws IllegalArgumentException when an object has no readable field of that name
     */
    protected Object[] invokeGetters(String fieldName, Object o1, Object o2) {
        return new Object[] { invokeGetter(fieldName, o1), invokeGetter(fieldName, o2) };
    }

    private static Object invokeGetter(String fieldName, Object o) {
        try {
            Method getter;
            try {
                getter = o.getClass().getMethod(ReflectionUtil.getGetterName(fieldName));
            } catch (NoSuchMethodException e) {
                getter = o.getClass().getMethod(ReflectionUtil.getBooleanGetterName(fieldName));
            }
            return getter.invoke(o);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read field '" + fieldName + "' of " + o, e);
        }
    }
}
