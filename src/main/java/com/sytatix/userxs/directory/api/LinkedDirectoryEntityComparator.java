/*
 * Orders linked entities by their wrapped entity alone, delegating to a DirectoryEntityComparator
 * built with the requested direction, ascending by default; the linked reference takes no part.
 */
package com.sytatix.userxs.directory.api;

import com.sytatix.userxs.directory.objects.interfaces.DirectoryEntity;

import java.util.Comparator;

/**
 * Simple wrapper for DirectoryEntityComparator taking LinkedDirectoryEntities as arguments
 */
public class LinkedDirectoryEntityComparator implements Comparator<LinkedDirectoryEntity> {

    private DirectoryEntityComparator inner;


    public LinkedDirectoryEntityComparator() {
        inner = new DirectoryEntityComparator(true);
    }

    public LinkedDirectoryEntityComparator(boolean ascending) {
        inner = new DirectoryEntityComparator(ascending);
    }

    public int compare(LinkedDirectoryEntity o1, LinkedDirectoryEntity o2) {
        // Neither argument may be null, since the entity is read from each before comparing.
        DirectoryEntity de1 = o1.getEntity();
        DirectoryEntity de2 = o2.getEntity();
        return inner.compare(de1, de2);
    }
}
