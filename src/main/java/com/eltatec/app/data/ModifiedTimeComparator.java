/*
 * Sorts files by their lastModified timestamps using SwitchGroup.compareValues; OsmTileCache sorts
 * live tiles with it so the least recently touched files are evicted first.
 */
package com.eltatec.app.data;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Comparator;

import unnamed.SwitchGroup;

/** Orders files by last-modified time, oldest first. */
public final class ModifiedTimeComparator implements Comparator<File> {
    @Override
    public final int compare(final @NonNull File a, final @NonNull File b) {
        return SwitchGroup.compareValues(a.lastModified(), b.lastModified());
    }
}
