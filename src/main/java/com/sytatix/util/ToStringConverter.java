package com.sytatix.util;

/**
 * Converts any object to its toString(); null stays null.
 */
public class ToStringConverter implements ObjectConverter<Object, String> {

    public String convert(Object in) {
        return in == null ? null : in.toString();
    }
}
