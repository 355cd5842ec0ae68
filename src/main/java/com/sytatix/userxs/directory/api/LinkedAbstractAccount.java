/*
 * Carries one abstract account together with a reference to the directory entity it is linked to,
 * as a serializable value object. The superclass stores the reference and routes the entity
 * through setEntity, which this class narrows to AbstractAccount.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.AbstractAccount;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import lombok.SneakyThrows;

/**
 * Value object used to pass abstract account and its relation to other directory entity across
 * different JVMs
 */

public class LinkedAbstractAccount extends LinkedDirectoryEntity {

    private AbstractAccount account;

    public LinkedAbstractAccount() {
    }

    /**
     * The superclass constructor stores the account by calling setEntity; the account field has no
     * initializer, so that value survives the rest of construction. A null or non-account entity
     * makes this throw IllegalArgumentException.
     */
    public LinkedAbstractAccount(AbstractAccount account, DirectoryEntityReference linkedRole) {
        super(account, linkedRole);
    }

    public AbstractAccount getAccount() {
        return account;
    }

    public void setAccount(AbstractAccount account) {
        this.account = account;
    }

    public DirectoryEntity getEntity() {
        return getAccount();
    }

    public void setEntity(DirectoryEntity entity) {
        if (entity instanceof AbstractAccount) {
            setAccount((AbstractAccount)entity);
        } else {
            throw new IllegalArgumentException("Entity should be instance of class AbstractAccount");
        }
    }

    /**
     * {@inheritDoc}
     */
    @SneakyThrows
    public Object clone() {
        // The superclass clone already deep-copies the linked reference; this adds a copy of the
        // account, so both must be set before clone is called.
        LinkedAbstractAccount clone = (LinkedAbstractAccount)super.clone();
        clone.account = (AbstractAccount)this.account.clone();
        return clone;
    }

    /**
     * Return linked account object string representation
     * @return The linked account object string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(LinkedAbstractAccount.class.getSimpleName());
        buf.append("{account=").append(getAccount());
        buf.append("{linkedEntity=").append(getLinkedEntity());
        buf.append('}');
        return buf.toString();
    }

    private static final long serialVersionUID = 2881043003414952595L;
}
