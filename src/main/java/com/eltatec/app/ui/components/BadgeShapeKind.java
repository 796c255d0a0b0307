package com.eltatec.app.ui.components;

import unnamed.s20;
import unnamed.tg0;

/**
 * Constant order fixes the ordinals. getEntries always returns the one list built at class load.
 */
enum BadgeShapeKind {
    ROUNDED_RECT,
    US_INTERSTATE,
    US_HIGHWAY;

    private static final tg0 $ENTRIES = s20.m(values());

    public static tg0 getEntries() {
        return $ENTRIES;
    }
}
