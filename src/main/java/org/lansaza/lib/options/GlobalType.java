package org.lansaza.lib.options;

import android.content.Context;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

import annotations.BetaFeature;

/**
 * Enum describing available types for globals
 */
public enum GlobalType implements LabelProvider {

    /**
     * Data type is a color
     */
    COLOR,
    /**
     * Data type is a number
     */
    NUMBER,
    /**
     * Data type is a boolean
     */
    SWITCH,
    /**
     * Data type is a list, can also use expressions
     */
    LIST,
    /**
     * Data type is a font file
     */
    FONT,
    /**
     * Data type is a text, can also use expressions
     */
    TEXT,
    /**
     * Data type is a bitmap
     */
    BITMAP,
    /**
     * Data type is folder
     */
    FOLDER,
    /**
     * Data type is a secret (hidden text)
     */
    SECRET,
    /**
     * Data type is anchor mode
     */
    @BetaFeature
    ANCHORMODE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GlobalType> getEntries() {
        return $ENTRIES;
    }

    /**
     * @return true if current type supports expressions
     */
    public final boolean expressionSupported() {
        return this == LIST || this == TEXT;
    }


    /**
     * @return icon for current type
     */
    @NotNull
    public final IIcon getIcon() {
        switch (this) {
            case LIST:
                return CommunityMaterial.Icon.cmd_format_list_bulleted_type;
            case FONT:
                return CommunityMaterial.Icon.cmd_format_font;
            case BITMAP:
                return CommunityMaterial.Icon.cmd_file_image;
            case TEXT:
                return CommunityMaterial.Icon.cmd_format_text;
            case SWITCH:
                return CommunityMaterial.Icon2.cmd_toggle_switch_off;
            case SECRET:
                return CommunityMaterial.Icon2.cmd_key;
            case COLOR:
                return CommunityMaterial.Icon2.cmd_palette;
            case NUMBER:
                return CommunityMaterial.Icon2.cmd_sort_numeric;
            case FOLDER:
                return CommunityMaterial.Icon.cmd_folder;
            case ANCHORMODE:
                return CommunityMaterial.Icon2.cmd_magnet;
        }
        throw new NoWhenBranchMatchedException();
    }

    @NotNull
    @Override
    public String label(@NotNull Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
