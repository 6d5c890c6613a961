/*
 * Builds the fixed list of series style settings: style, spacing mode, size and spacing, text
 * size, font family, alignment, grow mode and amount, and rotation. Only size and spacing have
 * visibility rules, and both read the "style_mode" SeriesSpacingMode value, so changing the
 * spacing mode decides which of them is shown. Unlike the series and shape lists, this one does
 * not call addRotateItems and uses a single rotation slider instead.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ActionItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.GrowMode;
import org.lansaza.lib.options.ProgressStyle;
import org.lansaza.lib.options.SeriesSpacingMode;
import org.lansaza.lib.options.TextAlign;

public class SeriesStylePrefFragment extends StaticRListPrefFragment {

    @Override
    @Nullable
    protected String getKeyPrefix()
    {
        // All keys below begin with this prefix.
        return "style_";
    }

    @Override
    protected List<PrefItem> createItems()
    {
        List<PrefItem> items = new ArrayList<>();
        items.add(new ListItem(this, "style_style")
                .setSummaryResId(R.string.editor_settings_style)
                .setIcon(CommunityMaterial.Icon2.cmd_vector_curve)
                .setEnumClass(ProgressStyle.class));

        // Its value is read by checkSizeVisible and checkSpacingVisible, so the key here and in
        // those methods must stay the same.
        items.add(new ListItem(this, "style_mode")
                .setSummaryResId(R.string.editor_settings_spacing_mode)
                .setIcon(CommunityMaterial.Icon.cmd_format_line_spacing)
                .setEnumClass(SeriesSpacingMode.class));

        // Size ranges from 1 to 2000 in steps of 20, and it is shown only when the current spacing
        // mode reports hasSize().
        items.add(new RangeItem(this, "style_size")
                .setSummaryResId(R.string.editor_settings_size)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                .setMinValue(1)
                .setMaxValue(2000)
                .setStepValue(20)
                .setVisibilityRule(this::checkSizeVisible));

        // No minimum, maximum or step is set here, so the range comes from RangeItem's own
        // defaults.
        items.add(new RangeItem(this, "style_spacing")
                .setSummaryResId(R.string.editor_settings_spacing)
                .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal)
                .setVisibilityRule(this::checkSpacingVisible));

        // Text size has the same 1 to 2000, step 20 range as size, but it is always visible.
        items.add(new RangeItem(this, "style_tsize")
                .setSummaryResId(R.string.editor_settings_series_tsize)
                .setIcon(CommunityMaterial.Icon.cmd_format_size)
                .setMinValue(1)
                .setMaxValue(2000)
                .setStepValue(20));

        // The font family is an ActionItem rather than a list or range entry, so no enum class or
        // bounds are attached to it.
        items.add(new ActionItem(this, "style_tfamily")
                .setSummaryResId(R.string.editor_settings_font_family)
                .setIcon(CommunityMaterial.Icon.cmd_format_font));

        items.add(new ListItem(this, "style_align")
                .setSummaryResId(R.string.editor_settings_font_align)
                .setIcon(CommunityMaterial.Icon.cmd_format_indent_increase)
                .setEnumClass(TextAlign.class));

        items.add(new ListItem(this, "style_gmode")
                .setSummaryResId(R.string.editor_settings_grow_mode)
                .setIcon(CommunityMaterial.Icon.cmd_decimal_increase)
                .setEnumClass(GrowMode.class));

        // Like spacing, the grow amount relies on RangeItem defaults for its bounds.
        items.add(new RangeItem(this, "style_grow")
                .setSummaryResId(R.string.editor_settings_grow)
                .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right));

        // Rotation is a slider from 0 to 360 inclusive. The rotate offset added by addRotateItems
        // elsewhere stops at 359 instead.
        items.add(new SliderPrefItem(this, "style_rotate")
                .setSummaryResId(R.string.editor_settings_rotate)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMinValue(0)
                .setMaxValue(360));

        return items;
    }

    /**
     * Both checks ignore the item argument and ask the enum constant, so the modes themselves
     * decide whether size, spacing, both or neither are shown.
     */
    private boolean checkSizeVisible(PrefItem item)
    {
        return getEnumValue(SeriesSpacingMode.class, "style_mode").hasSize();
    }

    private boolean checkSpacingVisible(PrefItem item)
    {
        return getEnumValue(SeriesSpacingMode.class, "style_mode").hasSpacing();
    }
}
