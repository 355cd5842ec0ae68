package com.sytatix.userxs.common.objects.interfaces;

/**
 * An object that can be marked as deleted.
 * 
 */
public interface Deletable {

    /**
     * Marks this object as deleted.
     * 
     * @param deleted
     *            <code>true</code> if this object is/was deleted, <code>false</code> otherwise.
     */
    public abstract void setDeleted(boolean deleted);

    /**
     * Returns <tt>true</tt> if this object is deleted, <tt>false</tt> otherwise.
     * 
     * @return
     */
    public abstract boolean isDeleted();

}
