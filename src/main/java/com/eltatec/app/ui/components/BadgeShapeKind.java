/*
 * Three badge shape kinds, exposed through an entry list built once from values().
 */
package com.eltatec.app.ui.components;

import unnamed.EnumEntryList;
import unnamed.EnumSupport;

enum BadgeShapeKind {
    ROUNDED_RECT,
    US_INTERSTATE,
    US_HIGHWAY;

    private static final EnumEntryList $ENTRIES = EnumSupport.createEntries(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}
