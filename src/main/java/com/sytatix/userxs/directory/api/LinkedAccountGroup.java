/*
 * Pairs an account group with a reference to the directory entity it is linked to, for passing
 * between JVMs by serialization. Only AccountGroup instances are accepted as the entity.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.AccountGroup;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import lombok.SneakyThrows;

/**
 * Value object used to pass group and its relation to other directory entity across different JVMs
 */
public class LinkedAccountGroup extends LinkedDirectoryEntity {

    private AccountGroup accountGroup;

    public LinkedAccountGroup() {
    }

    /**
     * Group and link are set through the superclass constructor, which calls setEntity before this
     * class's own construction completes; passing null or a non-group throws
     * IllegalArgumentException.
     */
    public LinkedAccountGroup(AccountGroup accountGroup, DirectoryEntityReference linkedEntity) {
        super(accountGroup, linkedEntity);
    }

    public AccountGroup getAccountGroup() {
        return accountGroup;
    }

    public void setAccountGroup(AccountGroup accountGroup) {
        this.accountGroup = accountGroup;
    }

    public DirectoryEntity getEntity() {
        return getAccountGroup();
    }

    public void setEntity(DirectoryEntity entity) {
        if (entity instanceof AccountGroup) {
            setAccountGroup((AccountGroup)entity);
        } else {
            throw new IllegalArgumentException("Entity should be instance of class AccountGroup");
        }
    }

    /**
     * {@inheritDoc}
     */
    @SneakyThrows
    public Object clone() {
        // Deep copy: the superclass clones the linked reference, then the group is cloned here, so
        // neither field may be null.
        LinkedAccountGroup clone = (LinkedAccountGroup)super.clone();
        clone.accountGroup = (AccountGroup)this.accountGroup.clone();
        return clone;
    }

    /**
     * Return linked account group object string representation
     * @return The linked account group object string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(LinkedAccountGroup.class.getSimpleName());
        buf.append("{accountGroup=").append(getAccountGroup());
        buf.append("{linkedEntity=").append(getLinkedEntity());
        buf.append('}');
        return buf.toString();
    }
    
    /**
     * Fixed serialization ID; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -4414506194165626493L;
}
