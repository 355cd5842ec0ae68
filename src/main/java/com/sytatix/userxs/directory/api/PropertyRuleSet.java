/*
 * Serializable holder tying a property rule to a property set and to a reference to the directory
 * entity they are linked to. It has plain getters and setters and does no validation, so any field
 * may be null.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.common.objects.interfaces.PropertySet;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.PropertyRule;

import java.io.Serializable;

public class PropertyRuleSet implements Serializable {
    private PropertyRule rule;
    private PropertySet set;
    private DirectoryEntityReference linkedEntity;

    public PropertyRuleSet() {
    }

    public PropertyRuleSet(PropertyRule rule, PropertySet set, DirectoryEntityReference linkedEntity) {
        this.rule = rule;
        this.set = set;
        this.linkedEntity = linkedEntity;
    }


    public PropertyRule getRule() {
        return rule;
    }


    public PropertySet getSet() {
        return set;
    }

    public DirectoryEntityReference getLinkedEntity() {
        return linkedEntity;
    }

    public void setRule(PropertyRule rule) {
        this.rule = rule;
    }

    public void setSet(PropertySet set) {
        this.set = set;
    }

    public void setLinkedEntity(DirectoryEntityReference linkedEntity) {
        this.linkedEntity = linkedEntity;
    }

    /**
     * Output covers rule and set only; the linked entity is left out.
     */
    public String toString() {
        StringBuilder str = new StringBuilder(PropertyRuleSet.class.getName()).append("{");
        str.append("rule='");
        str.append(rule);
        str.append("', ");
        str.append("set='");
        str.append(set);
        str.append('}');
        return str.toString();
    }

    /**
     * Deserializing older instances works only while this ID stays the same.
     */
    private static final long serialVersionUID = 2065516260726140092L;
}
