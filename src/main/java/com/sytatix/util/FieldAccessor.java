package com.sytatix.util;

import java.lang.reflect.Method;

/**
 * The getter and, for a writable field, the setter of a bean field.
 */
public class FieldAccessor {

    private final String fieldName;
    private final Method setter;
    private final Method getter;

    /**
     * @param setter null for a read-only field
     */
    public FieldAccessor(String fieldName, Method setter, Method getter) {
        this.fieldName = fieldName;
        this.setter = setter;
        this.getter = getter;
    }

    public Method getGetter() {
        return getter;
    }

    public Method getSetter() {
        return setter;
    }

    @Override
    public String toString() {
        return fieldName;
    }
}
