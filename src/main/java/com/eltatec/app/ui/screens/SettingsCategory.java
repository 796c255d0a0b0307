/*
 * Lists the settings categories in a fixed order, each carrying two string keys: one for its label
 * and one for its help text.
 */
package com.eltatec.app.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum SettingsCategory {
    GENERAL("settings_cat_general", "settings_cat_general_help"),
    DISPLAY("settings_cat_display", "settings_cat_display_help"),
    ALERTS("settings_cat_alerts", "settings_cat_alerts_help"),
    TRIPS("settings_cat_trips", "settings_cat_trips_help"),
    WATCH("settings_cat_watch", "settings_cat_watch_help"),
    DATA("settings_cat_data", "settings_cat_data_help"),
    PRIVACY("settings_cat_privacy", "settings_cat_privacy_help"),
    ADVANCED("settings_cat_advanced", "settings_cat_advanced_help");

    /**
     * $ENTRIES is built once from values(), so getEntries returns the same list every time in
     * declaration order, GENERAL first and ADVANCED last.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String labelKey;
    private final String helpKey;

    public final String getHelpKey() {
        return this.helpKey;
    }

    public final String getLabelKey() {
        return this.labelKey;
    }

    private SettingsCategory(String labelKey, String helpKey) {
        this.labelKey = labelKey;
        this.helpKey = helpKey;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
