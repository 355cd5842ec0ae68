/*
 * Wraps one rule with a reference to the directory entity it is linked to, for passing across JVMs
 * by serialization; only Rule instances are accepted as the entity.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.Rule;
import lombok.SneakyThrows;

/**
 * Value DAO used to pass rule and its relation to other directory entity across different JVMs
 */

public class LinkedRule extends LinkedDirectoryEntity {

    private Rule rule;

    public LinkedRule() {
    }

    /**
     * setEntity, called from the superclass constructor, stores the rule; null or a non-rule
     * entity triggers IllegalArgumentException.
     */
    public LinkedRule(Rule rule, DirectoryEntityReference linkedEntity) {
        super(rule, linkedEntity);
    }

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public DirectoryEntity getEntity() {
        return getRule();
    }

    public void setEntity(DirectoryEntity entity) {
        if (entity instanceof Rule) {
            setRule((Rule)entity);
        } else {
            throw new IllegalArgumentException("Entity should be instance of class Rule");
        }
    }

    /**
     * {@inheritDoc}
     */
    @SneakyThrows
    public Object clone() {
        // super.clone deep-copies the linked reference, then the rule is cloned, so a clone shares
        // neither object with the original; both must be non-null.
        LinkedRule clone = (LinkedRule)super.clone();
        clone.rule = (Rule)this.rule.clone();
        return clone;
    }

    /**
     * Return linked rule object string representation
     * @return The linked rule object string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(LinkedRule.class.getSimpleName());
        buf.append("{rule=").append(rule);
        buf.append("{linkedEntity=").append(getLinkedEntity());
        buf.append('}');
        return buf.toString();
    }

    /**
     * Changing this ID makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 8719495277591462113L;
}
