/*
 * Builds the settings list for a curved-text element. createItems assembles text, font, size,
 * mode, filter, angle, width, spacing, rotation, ratio and skew items, each keyed with the "text_"
 * prefix that getKeyPrefix reports. The width and spacing items carry visibility rules that read
 * the stored "text_mode" value as a CurvedTextMode, so the chosen mode decides whether those two
 * ranges apply. The static testWidthEnabled and testSpacingEnabled give callers the same two
 * checks with the fragment passed explicitly.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ActionItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.CurvedTextMode;
import org.lansaza.lib.options.TextFilter;

public class CurvedTextPrefFragment extends StaticRListPrefFragment {
    // Visibility rule of the width item
    public static boolean testWidthEnabled(CurvedTextPrefFragment curvedTextPrefFragment, PrefItem prefItem) {
        return curvedTextPrefFragment.checkWidthEnabled(prefItem);
    }

    // Visibility rule of the spacing item
    public static boolean testSpacingEnabled(CurvedTextPrefFragment curvedTextPrefFragment, PrefItem prefItem) {
        return curvedTextPrefFragment.checkSpacingEnabled(prefItem);
    }

    /**
     * The item argument is ignored; the answer depends only on whether the stored text_mode value
     * reports hasWidth, so every item gets the same result for a given mode.
     */
    private boolean checkWidthEnabled(PrefItem prefItem) {
        return getEnumValue(CurvedTextMode.class, "text_mode").hasWidth();
    }

    /**
     * Like checkWidthEnabled, this ignores the item and asks only the current CurvedTextMode, here
     * through hasSpacing.
     */
    private boolean checkSpacingEnabled(PrefItem prefItem) {
        return getEnumValue(CurvedTextMode.class, "text_mode").hasSpacing();
    }

    @Override
    @androidx.annotation.Nullable
    protected String getKeyPrefix() {
        // Matches the start of every key used in createItems below.
        return "text_";
    }

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();
        items.add(new BundlePrefItem(this, "text_expression").setSummaryResId(R.string.editor_settings_text).setIcon(CommunityMaterial.Icon.cmd_format_list_numbered));
        items.add(new ActionItem(this, "text_family").setSummaryResId(R.string.editor_settings_font_family).setIcon(CommunityMaterial.Icon.cmd_format_font));
        items.add(new RangeItem(this, "text_size").setSummaryResId(R.string.editor_settings_font_height).setIcon(CommunityMaterial.Icon.cmd_format_size).setMinValue(1).setMaxValue(720).setStepValue(20));
        // The list draws its choices from CurvedTextMode, the same enum that checkWidthEnabled and
        // checkSpacingEnabled read back under "text_mode", so this key and theirs must stay
        // identical.
        items.add(new ListItem(this, "text_mode").setSummaryResId(R.string.editor_settings_font_mode).setIcon(CommunityMaterial.Icon2.cmd_sort).setEnumClass(CurvedTextMode.class));
        // This is the only item in the list marked read-only.
        items.add(new ListItem(this, "text_filter").setSummaryResId(R.string.editor_settings_font_filter).setIcon(CommunityMaterial.Icon.cmd_filter).setEnumClass(TextFilter.class).setReadOnly());
        // The angle covers one full turn either way: from -360 to 360 at 15 per step is 48 steps.
        items.add(new RangeItem(this, "text_angle").setSummaryResId(R.string.editor_settings_shape_angle).setIcon(CommunityMaterial.Icon2.cmd_vector_curve).setMinValue(-360).setMaxValue(360).setStepValue(15));
        // The method reference binds this fragment, so the rule reads the mode at the time it is
        // evaluated rather than when the list was built.
        items.add(new RangeItem(this, "text_width").setSummaryResId(R.string.editor_settings_font_text_width).setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical).setMinValue(1).setMaxValue(1000).setStepValue(25).setVisibilityRule(this::checkWidthEnabled));
        // The range is symmetric around zero: -1000 to 1000 at 5 per step gives 400 steps.
        items.add(new RangeItem(this, "text_spacing").setSummaryResId(R.string.editor_settings_font_text_spacing).setIcon(CommunityMaterial.Icon.cmd_format_line_spacing).setMinValue(-1000).setMaxValue(1000).setStepValue(5).setVisibilityRule(this::checkSpacingEnabled));
        // addRotateItems appends the rotation items for these three keys at this point, so they
        // fall between spacing and ratio in the returned list.
        addRotateItems(items, "text_rotate_mode", "text_rotate_offset", "text_rotate_radius");
        items.add(new RangeItem(this, "text_ratio").setSummaryResId(R.string.editor_settings_shape_ratio).setIcon(CommunityMaterial.Icon2.cmd_relative_scale).setMinValue(-80).setMaxValue(80).setStepValue(5));
        items.add(new RangeItem(this, "text_skew").setSummaryResId(R.string.editor_settings_shape_skew).setIcon(CommunityMaterial.Icon.cmd_format_italic).setMinValue(-1000).setMaxValue(1000).setStepValue(25));
        return items;
    }
}
