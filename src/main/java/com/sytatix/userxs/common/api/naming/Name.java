package com.sytatix.userxs.common.api.naming;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * This interface represents a generic name -- an ordered
 * sequence of components.  A name can be a compound name (contains
 * more than one component), a composite name (spans multiple
 * namespaces), or a simple jndi "atom" (a single component
 * from one namespace).  It can be empty,
 * have one component, or have more than one component.
 * The components of a name -- each of which is a string -- are numbered.
 * The indexes of a name with <em>N</em> components range from 0
 * up to, but not including, <em>N</em> (this is consistent
 * with the <tt>List</tt> and <tt>String</tt> classes in Java).
 * The most significant component is at index 0.
 * <p>
 * An instance of this interface is not synchronized against concurrent
 * multithreaded access. Multiple threads trying to access and modify
 * a name should lock the object.
 * <p>
 * A Name is <em>equivalent to</em> another Name if they are
 * of the same "class" and if their corresponding components
 * are equal.
 * Refer to the documentation for the implementing subinterface/class
 * or its <tt>equals()</tt> method regarding how components are
 * compared.
 * <p>
 * A Name is <em>comparable to</em> another Name if they
 * are of the same "class" and if their corresponding components
 * are comparable.
 * Refer to the documentation for the implementing subinterface/class
 * or its <tt>compareTo()</tt> method regarding how components are
 * compared.
 * <p>
 * When used in the context of <tt>javax.naming.directory</tt>,
 * <code>DirContext</code> or <code>InitialDirContext</code> objects,
 * which accept the string form of a name (for example,
 * <code>javax.naming.directory.InitialDirContext.getAttributes(staticPrefix, staticAttribute)</code>)
 * a syntactic convention is required.
 * <p>
 * Components that are specified as String objects are used as-is.
 * Components that are specified using the portable string form of a name
 * must conform to the following syntax:
 * <pre>
 *          NAME ::= COMPONENT [SEPARATOR COMPONENT]*
 *      SEPARATOR ::= ['.' '&lt;BLANK&gt;' '/' '\' ':']
 *     COMPONENT ::= (&lt;any character other than SEPARATOR&gt;)*
 * </pre>
 * There is no restriction on the type of the element of the Name other than that
 * it must be an object.
 * <p>
 */
public interface Name extends Cloneable, Serializable {

    /**
     * Generates a copy of this Name.
     * The clone and this Name are independent so that changes to one
     * are not reflected in the other.
     * The objects are shallow copies since the component values are not copied.
     * <p>
     * The effect of the copy on property inheritance depends
     * on the behavior of the implementation class.
     *
     * @return A non-null copy of this Name.
     */
    Object clone();

    /**
     * Compares this Name with another Name for order.
     * Ordering of names is determined by comparing their corresponding
     * components (using the <tt>java.lang.Object</tt> implementation of
     * <tt>Comparable</tt>), proceding lexicographically from left to right.
     * Refer to the specific implementation for details.
     *
     * @param n The object to be compared to.
     * @return A negative integer, zero, or a positive integer, depending on
     * if this Name is less than, equal to, or greater than n.
     */
    int compareTo(Object n);

    /**
     * Returns the number of components in this Name.
     *
     * @return The non-negative number of components in this Name.
     */
    int size();

    /**
     * Checks if this Name is empty.
     * A name is empty if it contains zero components.
     *
     * @return true if this Name is empty, false otherwise.
     */
    boolean isEmpty();

    /**
     * Enumerates the components of this Name.
     *
     * @return A non-null Enumeration of the components of this Name.
     * Each element of the enumeration is of class <tt>String</tt>.
     * If this Name is empty, returns an empty enumeration.
     * The effect of updates to this Name on this enumeration
     * are undefined.
     */
    Enumeration<String> getAll();

    /**
     * Retrieves the component at position posn.
     *
     * @param posn The 0-based index of the component to retrieve.  Must be in
     *             the range [0,size()).
     * @return The non-null component at index posn
     * @throws ArrayIndexOutOfBoundsException if posn is outside the
     *                                        specified range.
     */
    String get(int posn);

    /**
     * Retrieves the leading components of this Name as a Name.
     * The result is a Name of size posn containing
     * the components at positions 0 to posn-1.
     *
     * @param posn The 0-based index of the component past the last component to retrieve.
     *             Must be in the range [0,size()].
     * @return The Name consisting of components at positions 0 to posn-1 in
     * this Name.
     * @throws ArrayIndexOutOfBoundsException if posn is outside the
     *                                        specified range.
     */
    Name getPrefix(int posn);

    /**
     * Retrieves the components of this Name as a Name.
     *
     * @param posn The 0-based index of the first component to retrieve.
     *             Must be in the range [0,size()].
     * @return The Name consisting of components at positions posn to size()
     * @throws ArrayIndexOutOfBoundsException if posn outside the
     *                                        specified range.
     */
    Name getSuffix(int posn);

    /**
     * Determines whether this Name starts with the prefix n.
     * If n is a Name, then <code>name.equals(n.getPrefix(n.size()))</code>
     *
     * @param n The potential prefix of this Name.
     * @return true if n is a prefix of this Name;
     * false otherwise.
     */
    boolean startsWith(Name n);

    /**
     * Determines whether this Name ends with suffix.
     * If n is a Name, then <code>return (size() - n.size() >= 0) && name.equals(n.getSuffix(size() - n.size()))</code>
     *
     * @param n The potential suffix of this Name.
     * @return true if n is a suffix of this Name;
     * false otherwise.
     */
    boolean endsWith(Name n);

    /**
     * Adds the components of a Name -- in order -- to the end of this Name.
     *
     * @param suffix The non-null suffix to add. If n is a Name,
     *               then its components are added in order to the end of this Name.
     * @return The updated Name, not a new instance.
     * @throws InvalidNameException If n is not a valid Name
     */
    Name addAll(Name suffix) throws InvalidNameException;

    /**
     * Adds the components of a Name -- in order -- at a specified position within this Name.
     *
     * @param posn The index in this Name at which to add the components of n.
     *             Must be in the range [0,size()].
     * @param n    The non-null components to add. If n is a Name,
     *             then its components are added in order to this Name.
     * @return The updated Name, not a new instance.
     * @throws ArrayIndexOutOfBoundsException if posn is outside the specified range
     * @throws InvalidNameException           If n is not a valid Name
     */
    Name addAll(int posn, Name n) throws InvalidNameException;

    /**
     * Adds a single component to the end of this Name.
     *
     * @param comp The non-null component to add.
     * @return The updated Name, not a new instance.
     * @throws InvalidNameException If adding comp would violate
     *                              the syntax rules of this name
     */
    Name add(String comp) throws InvalidNameException;

    /**
     * Adds a single component at a specified position within this Name.
     * Components of this name at or after the index of the new
     * component are shifted up by one (away from index 0)
     * to accommodate the addition.
     *
     * @param posn The index at which to add the new component.
     *             Must be in the range [0,size()].
     * @param comp The non-null component to add.
     * @return The updated Name, not a new instance.
     * @throws ArrayIndexOutOfBoundsException if posn is outside the
     *                                        specified range
     * @throws InvalidNameException           If adding comp at position posn
     *                                        would violate the syntax rules of this name.
     */
    Name add(int posn, String comp) throws InvalidNameException;

    /**
     * Removes a component from this Name.
     * The component of this Name at position posn is removed.
     * Components with indexes greater than posn
     * are each shifted down by one (towards index 0).
     *
     * @param posn The index of the component to remove.
     *             Must be in the range [0,size()).
     * @return The component removed (a String), not a new Name.
     * @throws ArrayIndexOutOfBoundsException if posn is outside the specified range
     * @throws InvalidNameException           If deleting the component at position posn
     *                                        would violate the syntax rules of this name.
     */
    Object remove(int posn) throws InvalidNameException;
}
