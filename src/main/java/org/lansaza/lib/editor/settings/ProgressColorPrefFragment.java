/*
 * Builds the color settings list and ties most of its visibility to one choice: the
 * ProgressColorMode stored under "color_color". The foreground, gradient and multi-color items
 * each get a rule that reads that mode and asks hasFGColor, hasGradientColor or hasMultiColor. The
 * background flag has no rule. The paint-mode list is decided only once, when the list is built.
 * Static wrappers expose the three checks to the filter classes.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.ProgressColorMode;

public class ProgressColorPrefFragment extends StaticRListPrefFragment {

    // Accessors used by the item filter classes
    public static boolean checkGradientColor(ProgressColorPrefFragment fragment, PrefItem pref) {
        return fragment.hasGradientColorSelected(pref);
    }

    public static boolean checkFgColor(ProgressColorPrefFragment fragment, PrefItem pref) {
        return fragment.hasFgColorSelected(pref);
    }

    public static boolean checkMultiColor(ProgressColorPrefFragment fragment, PrefItem pref) {
        return fragment.hasMultiColorSelected(pref);
    }

    private boolean hasFgColorSelected(PrefItem pref) {
        // Reads the mode through getEnum on every call, so the answer follows the current stored
        // mode rather than the mode seen when the list was built.
        return getEnum(ProgressColorMode.class, "color_color").hasFGColor();
    }

    private boolean hasGradientColorSelected(PrefItem pref) {
        return getEnum(ProgressColorMode.class, "color_color").hasGradientColor();
    }
    private boolean hasMultiColorSelected(PrefItem pref) {
        return getEnum(ProgressColorMode.class, "color_color").hasMultiColor();
    }

    @Override
    @Nullable
    protected String getKeyPrefix() {
        return "color_";
    }

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();


        // The mode list comes first, because the items after it depend on its value.
        items.add(new ListItem(this, "color_color")
                .setSummaryResId(R.string.editor_settings_progress_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_invert_colors)
                .setEnumClass(ProgressColorMode.class));
        items.add(new FlagItem(this, "color_fgcolor")
                .setSummaryResId(R.string.editor_settings_paint_fgcolor)
                .setIcon(CommunityMaterial.Icon2.cmd_palette)
                .setVisibilityRule(this::hasFgColorSelected));
        // The background color flag has no visibility rule, so it appears for every mode.
        items.add(new FlagItem(this, "color_bgcolor")
                .setSummaryResId(R.string.editor_settings_paint_bgcolor)
                .setIcon(CommunityMaterial.Icon.cmd_format_color_fill));
        items.add(new FlagItem(this, "color_tcolor")
                .setSummaryResId(R.string.editor_settings_paint_gcolor)
                .setIcon(CommunityMaterial.Icon2.cmd_palette_advanced)
                .setVisibilityRule(this::hasGradientColorSelected));
        items.add(new BundlePrefItem(this, "color_mcolor")
                .setSummaryResId(R.string.editor_settings_paint_mcolor)
                .setIcon(CommunityMaterial.Icon.cmd_gradient)
                .setFormulaTipResId(R.string.editor_settings_paint_mcolor_tip)
                .setVisibilityRule(this::hasMultiColorSelected));
        // Added only if the environment has a unique bitmap or the page is not restricted. For
        // example, a restricted page in an environment without one gets no paint-mode item. This
        // stays fixed until createItems runs again.
        if (AppUtils.getEnvType().hasUniqueBitmap() || !isRestricted()) {
            items.add(new ListItem(this, "color_mode")
                    .setSummaryResId(R.string.editor_settings_paint_mode)
                    .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                    .setEnumClass(PaintMode.class));
        }

        return items;
    }
}
