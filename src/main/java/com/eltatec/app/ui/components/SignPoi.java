/*
 * Lists point-of-interest kinds, with NONE for no kind, and exposes the entry list built once from
 * values().
 */
package com.eltatec.app.ui.components;

import unnamed.EnumSupport;
import unnamed.EnumEntryList;

public enum SignPoi {
    NONE, AIRPORT, TRAIN, FERRY;

    private static final EnumEntryList $ENTRIES = EnumSupport.createEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
