package com.sytatix.util;

/**
 * Element class and dimension lengths of a (possibly nested) object array.
 *
 * @param <T> element class
 */
public class ObjectArrayClass<T> {

    private final Class<T> elementClass;
    private final int[] dimensions;

    public ObjectArrayClass(Class<T> elementClass, int[] dimensions) {
        this.elementClass = elementClass;
        this.dimensions = dimensions;
    }

    public Class<T> getElementClass() {
        return elementClass;
    }

    public int[] getDimensions() {
        return dimensions;
    }
}
