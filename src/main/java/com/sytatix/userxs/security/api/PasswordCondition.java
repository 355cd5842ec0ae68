/*
 * Defines a fixed set of named password rules as shared constants, each identified by an int id
 * from 0 to 12, plus a read-only lookup map keyed by that id. Equality and hash code depend only
 * on the id, so an instance rebuilt from an id through the no-argument constructor and setters
 * equals the matching constant whatever its name. The map is built during class initialization,
 * after the constants declared above it.
 */
package com.sytatix.userxs.security.api;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PasswordCondition implements Serializable {

    private static final long serialVersionUID = 6529042108176352746L;

    public static final PasswordCondition MIN_LENGTH = new PasswordCondition(0, "Minimum length");
    public static final PasswordCondition MAX_LENGTH = new PasswordCondition(1, "Maximum length");
    public static final PasswordCondition MIN_NUM_NUMERIC = new PasswordCondition(2, "Minimum number of numeric characters");
    public static final PasswordCondition MIN_NUM_SPECIAL = new PasswordCondition(3,
            "Minimum number of special (symbol/non-alphanumeric) characters");
    public static final PasswordCondition MIN_NUM_LOWER_CASE =
            new PasswordCondition(4, "Minimum number of lower-case characters");
    public static final PasswordCondition MIN_NUM_UPPER_CASE =
            new PasswordCondition(5, "Minimum number of upper-case characters");
    public static final PasswordCondition MAX_NUM_ADJACENT = new PasswordCondition(6,
            "Maximum number of matching adjacent characters - irrespective of case");
    public static final PasswordCondition EXCLUDE_CONTROL_CHARACTERS =
            new PasswordCondition(7, "Forbid control characters");
    public static final PasswordCondition EXCLUDE_NON_ASCII_CHARACTERS =
            new PasswordCondition(8, "Forbid Non-ASCII characters");
    public static final PasswordCondition EXCLUDE_CONTACT_EMAIL = new PasswordCondition(9, "Forbid contact email");
    public static final PasswordCondition EXCLUDED_SPECIAL_CHARACTERS =
            new PasswordCondition(10, "Forbid certain special characters");

    public static final PasswordCondition IN_DICTIONARY = new PasswordCondition(11, "Forbid word in dictionary");

    public static final PasswordCondition EXCLUDE_OLD_PASSWORD = new PasswordCondition(12, "Forbid old passwords");

    /**
     * Static fields initialize top to bottom, so this must stay below the constants or the map
     * would hold null values. The map rejects put and remove with UnsupportedOperationException.
     */
    public static Map<Integer, PasswordCondition> ALL_CONDITIONS = getAllConditions();

    private int id;
    private String name;

    public PasswordCondition() {
        super();
    }

    public PasswordCondition(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * A new constant must also be added here, or a lookup by its id returns null. Two constants
     * sharing an id would leave only the later one in the map.
     */
    private static Map<Integer, PasswordCondition> getAllConditions() {
        Map<Integer, PasswordCondition> conditions = new HashMap<Integer, PasswordCondition>();
        conditions.put(new Integer(MIN_LENGTH.getId()), MIN_LENGTH);
        conditions.put(new Integer(MAX_LENGTH.getId()), MAX_LENGTH);
        conditions.put(new Integer(MIN_NUM_NUMERIC.getId()), MIN_NUM_NUMERIC);
        conditions.put(new Integer(MIN_NUM_SPECIAL.getId()), MIN_NUM_SPECIAL);
        conditions.put(new Integer(MIN_NUM_LOWER_CASE.getId()), MIN_NUM_LOWER_CASE);
        conditions.put(new Integer(MIN_NUM_UPPER_CASE.getId()), MIN_NUM_UPPER_CASE);
        conditions.put(new Integer(MAX_NUM_ADJACENT.getId()), MAX_NUM_ADJACENT);
        conditions.put(new Integer(EXCLUDE_CONTROL_CHARACTERS.getId()), EXCLUDE_CONTROL_CHARACTERS);
        conditions.put(new Integer(EXCLUDE_NON_ASCII_CHARACTERS.getId()), EXCLUDE_NON_ASCII_CHARACTERS);
        conditions.put(new Integer(EXCLUDE_CONTACT_EMAIL.getId()), EXCLUDE_CONTACT_EMAIL);
        conditions.put(new Integer(EXCLUDED_SPECIAL_CHARACTERS.getId()), EXCLUDED_SPECIAL_CHARACTERS);
        conditions.put(new Integer(IN_DICTIONARY.getId()), IN_DICTIONARY);
        conditions.put(new Integer(EXCLUDE_OLD_PASSWORD.getId()), EXCLUDE_OLD_PASSWORD);
        return Collections.unmodifiableMap(conditions);
    }

    public int getId() {
        return id;
    }

    /**
     * Changing the id of an instance already stored in a hash-based collection changes its
     * hashCode and can make it unfindable there.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares ids only: new PasswordCondition(0, "x") equals MIN_LENGTH. The exact class check
     * means a subclass instance never equals a base instance.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }

        PasswordCondition that = (PasswordCondition) o;

        if (id != that.id) {
            return false;
        }

        return true;
    }

    /**
     * Returns the id itself, consistent with equals; MAX_LENGTH hashes to 1.
     */
    public int hashCode() {
        return id;
    }

    /**
     * Returns null for an instance built with the no-argument constructor until setName runs.
     */
    public String toString() {
        return getName();
    }
}
