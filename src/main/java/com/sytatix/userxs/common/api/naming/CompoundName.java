/*
 * Adapts the JDK's javax.naming.CompoundName to the directory API's Name interface. Every query
 * and change goes to the one wrapped name, and each JDK InvalidNameException is rethrown as this
 * package's InvalidNameException with only its message. add, addAll and remove alter the wrapped
 * name in place, and add and addAll return this so that calls can be chained.
 */
package com.sytatix.userxs.common.api.naming;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A hierarchical name parsed by a syntax given as <code>jndi.syntax.*</code> properties
 * (separator, direction, quotes, escape, case and blank handling). The parsing and printing rules
 * are those of the JDK's <code>javax.naming.CompoundName</code>, which holds the components.
 */
public class CompoundName implements Name {

    private static final long serialVersionUID = -2599252394326029740L;

    private final javax.naming.CompoundName name;

    /**
     * @throws InvalidNameException when the name does not follow the syntax
     */
    public CompoundName(String name, Properties syntax) throws InvalidNameException {
        try {
            this.name = new javax.naming.CompoundName(name, syntax);
        } catch (javax.naming.InvalidNameException e) {
            // Callers then deal only with the API's own exception type, not javax.naming ones.
            throw new InvalidNameException(e.getMessage());
        }
    }

    /**
     * Wraps the results of clone, getPrefix and getSuffix. The cast holds because those calls on a
     * JDK CompoundName return a CompoundName.
     */
    private CompoundName(javax.naming.Name name) {
        this.name = (javax.naming.CompoundName) name;
    }

    public Object clone() {
        return new CompoundName((javax.naming.Name) name.clone());
    }

    public int compareTo(Object n) {
        // Another Name type fails here instead of getting an order, unlike startsWith and
        // endsWith, which just answer false.
        if (!(n instanceof CompoundName)) {
            throw new ClassCastException("Not a CompoundName");
        }
        return name.compareTo(((CompoundName) n).name);
    }

    public int size() {
        return name.size();
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    public Enumeration<String> getAll() {
        return name.getAll();
    }

    public String get(int posn) {
        return name.get(posn);
    }

    public Name getPrefix(int posn) {
        return new CompoundName(name.getPrefix(posn));
    }

    public Name getSuffix(int posn) {
        return new CompoundName(name.getSuffix(posn));
    }

    public boolean startsWith(Name n) {
        return n instanceof CompoundName && name.startsWith(((CompoundName) n).name);
    }

    public boolean endsWith(Name n) {
        return n instanceof CompoundName && name.endsWith(((CompoundName) n).name);
    }

    public Name addAll(Name suffix) throws InvalidNameException {
        return addAll(size(), suffix);
    }

    public Name addAll(int posn, Name n) throws InvalidNameException {
        Enumeration<String> components = n.getAll();
        // Inserts one component at a time and moves posn forward so the inserted components keep
        // their order: a/b with addAll(1, x/y) gives a/x/y/b. If an add fails partway, the
        // components already inserted stay.
        while (components.hasMoreElements()) {
            add(posn++, components.nextElement());
        }
        return this;
    }

    public Name add(String comp) throws InvalidNameException {
        return add(size(), comp);
    }

    public Name add(int posn, String comp) throws InvalidNameException {
        try {
            name.add(posn, comp);
        } catch (javax.naming.InvalidNameException e) {
            throw new InvalidNameException(e.getMessage());
        }
        return this;
    }

    public Object remove(int posn) throws InvalidNameException {
        try {
            return name.remove(posn);
        } catch (javax.naming.InvalidNameException e) {
            throw new InvalidNameException(e.getMessage());
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Components are compared under the syntax's rules, so with jndi.syntax.ignorecase set to
        // true, A/B equals a/b.
        return obj instanceof CompoundName && name.equals(((CompoundName) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * @return the components joined by the syntax, quoted or escaped where needed
     */
    @Override
    public String toString() {
        return name.toString();
    }
}
