/*
 * Packs the formula editor's display options into an int bit set and converts between that set,
 * the indices of a multi-choice list and style resources. List indices 0, 1 and 2 map to the
 * monospace, small-font and hide-toolbar bits. OPTION_LABEL_IDS, the index constructor and
 * getSelectedIndices must therefore keep the same order. The text and preview appearances are
 * chosen from the monospace and small-font bits.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;

public class EditorOptions {

    private static final int FLAG_MONOSPACE = 0x0002;
    private static final int FLAG_SMALL_FONT = 0x0008;
    private static final int FLAG_HIDE_TOOLBAR = 0x0010;

    private static final int[] OPTION_LABEL_IDS = new int[]{
            R.string.settings_formula_monospace,
            R.string.settings_formula_small_font,
            R.string.settings_formula_hide_toolbar
    };

    private final int flags;

    public EditorOptions(int flags) {
        this.flags = flags;
    }

    /**
     * Builds flags from list indices. Null gives no options, unknown indices are ignored, and
     * duplicates set the same bit again. Example: {0, 2} gives 0x0002 | 0x0010 = 0x0012.
     */
    EditorOptions(@Nullable Integer[] selected) {
        int flags = 0;
        if (selected != null) {
            // Each selected option index maps to its flag
            for (Integer option : selected) {
                switch (option) {
                    case 0:
                        flags |= FLAG_MONOSPACE;
                        break;
                    case 1:
                        flags |= FLAG_SMALL_FONT;
                        break;
                    case 2:
                        flags |= FLAG_HIDE_TOOLBAR;
                        break;
                }
            }
        }
        this.flags = flags;
    }

    private boolean hasFlag(int flag) {
        // True only if every bit of flag is set, so a zero flag or zero flags always gives false.
        return flags != 0 && flag != 0 && ((flags & flag) == flag);
    }

    static String[] getOptionLabels(@NonNull Context context) {
        String[] result = new String[OPTION_LABEL_IDS.length];
        for (int i = 0; i < OPTION_LABEL_IDS.length; i++) {
            result[i] = context.getString(OPTION_LABEL_IDS[i]);
        }
        return result;
    }

    @StyleRes
    int getTextAppearance() {
        if (hasFlag(FLAG_MONOSPACE)) {
            if (hasFlag(FLAG_SMALL_FONT)) {
                return R.style.AppTheme_Text_Edit_Formula_Monospace_Small;
            }
            return R.style.AppTheme_Text_Edit_Formula_Monospace_Medium;
        } else {
            if (hasFlag(FLAG_SMALL_FONT)) {
                return R.style.AppTheme_Text_Edit_Formula_Small;
            }
            return R.style.AppTheme_Text_Edit_Formula_Medium;
        }
    }

    int getFlags() {
        return flags;
    }

    @StyleRes
    int getPreviewAppearance() {
        if (hasFlag(FLAG_SMALL_FONT)) {
            return R.style.AppTheme_Text_Edit_Formula_Preview_Small;
        }
        return R.style.AppTheme_Text_Edit_Formula_Preview_Medium;
    }

    /**
     * Reverse of the index constructor, used to pre-check the options dialog. Flags 0x0012 gives
     * [0, 2].
     */
    Integer[] getSelectedIndices() {
        List<Integer> selected = new ArrayList<>();
        if (hasFlag(FLAG_MONOSPACE)) {
            selected.add(0);
        }
        if (hasFlag(FLAG_SMALL_FONT)) {
            selected.add(1);
        }
        if (hasFlag(FLAG_HIDE_TOOLBAR)) {
            selected.add(2);
        }
        return selected.toArray(new Integer[0]);
    }

    boolean isHideToolbar() {
        return hasFlag(FLAG_HIDE_TOOLBAR);
    }


}
