/*
 * Lists the bitmap modes as an enum whose constants getEntries returns in declaration order, with
 * MOVIE marked as beta; label resolves each display name through EnumUtils.
 */
package org.lansaza.lib.options;

import android.content.Context;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

import annotations.BetaFeature;

/**
 * Enum defining bmp mode
 */
public enum BitmapMode implements LabelProvider {
    BITMAP,

    VECTOR,

    @BetaFeature
    MOVIE;

    /**
     * Built once from values(), so every getEntries call returns this same list.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<BitmapMode> getEntries() {
        return $ENTRIES;
    }

    @NotNull
    @Override
    public String label(@NotNull Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
