package org.lansaza.lib.options;

import android.content.Context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

import annotations.BetaFeature;

/**
 * Enum defining app theme
 */
public enum Theme implements LabelProvider {
    DEFAULT,
    /**
     * Dark Theme
     */
    DARK,
    /**
     * Light Theme
     */
    LIGHT,
    /**
     * New Dark Theme
     */
    @BetaFeature
    DARK_NEW,
    /**
     * New Light Theme
     */
    @BetaFeature
    LIGHT_NEW,
    /**
     * System selected theme
     */
    SYSTEM;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<Theme> getEntries() {
        return $ENTRIES;
    }

    /**
     * @return true if requested theme is dark
     */
    public final boolean isDark() {
        return this == Theme.DARK || this == Theme.DARK_NEW;
    }

    @NotNull
    @Override
    public String label(@NotNull Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
