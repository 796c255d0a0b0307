package com.eltatec.app.ui.screens;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

/**
 * Declaration order is the order getEntries returns.
 */
enum Step {
    INPUT,
    RESULTS,
    CONFIRM,
    CONTACTS,
    MAP_PICK;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
