/*
 * Serializable value object holding one license and a reference to the directory entity it is
 * linked to; setEntity restricts the entity to License instances.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;
import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntityReference;
import com.sytatix.userxs.directory.objects.interfaces.License;
import lombok.SneakyThrows;

/**
 * Value object used to pass license and its relation to other directory entity across
 * different JVMs
 */

public class LinkedLicense extends LinkedDirectoryEntity {

    private License license;

    public LinkedLicense() {
    }

    /**
     * The superclass constructor stores the license by calling setEntity, and the license field,
     * having no initializer, keeps that value; a null or non-license entity throws
     * IllegalArgumentException.
     */
    public LinkedLicense(License license, DirectoryEntityReference linkedEntity) {
        super(license, linkedEntity);
    }

    public License getLicense() {
        return license;
    }

    public void setLicense(License license) {
        this.license = license;
    }

    public DirectoryEntity getEntity() {
        return getLicense();
    }

    public void setEntity(DirectoryEntity entity) {
        if (entity instanceof License) {
            setLicense((License)entity);
        } else {
            throw new IllegalArgumentException("Entity should be instance of class License");
        }
    }

    /**
     * {@inheritDoc}
     */
    @SneakyThrows
    public Object clone() {
        // Copies the linked reference in the superclass and the license here, giving a deep copy;
        // both fields must be non-null.
        LinkedLicense clone = (LinkedLicense)super.clone();
        clone.license = (License)this.license.clone();
        return clone;
    }

    /**
     * Return linked license object string representation
     * @return The linked license object string representation
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(LinkedLicense.class.getSimpleName());
        buf.append("{license=").append(license);
        buf.append("{linkedEntity=").append(getLinkedEntity());
        buf.append('}');
        return buf.toString();
    }

    /**
     * Serialized instances stay readable only while this ID is unchanged.
     */
    private static final long serialVersionUID = -5372400113396460468L;
}
