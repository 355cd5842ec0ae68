/*
 * Holds a named double that threads can add to, read and overwrite; every access, including the
 * read inside toString, locks the instance, so concurrent increments are not lost.
 */
package com.sytatix.util;

/**
 * A named numeric counter, safe for concurrent use.
 */
public class Statistic {

    private final String name;
    private double value;

    public Statistic(String name) {
        this.name = name;
    }

    public synchronized void increment(double amount) {
        value += amount;
    }

    public synchronized double getValue() {
        return value;
    }

    public synchronized void setValue(double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + getValue();
    }
}
