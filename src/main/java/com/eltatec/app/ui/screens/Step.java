/*
 * Five steps, INPUT through MAP_PICK, which getEntries returns in declaration order from one
 * shared list.
 */
package com.eltatec.app.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum Step {
    INPUT,
    RESULTS,
    CONFIRM,
    CONTACTS,
    MAP_PICK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
