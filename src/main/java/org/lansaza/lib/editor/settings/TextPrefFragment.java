/*
 * Builds the ordered list of settings items for a text module: the text itself, font family, size
 * mode, dimension ranges, alignment, a read-only filter choice and rotation items. Several range
 * items carry visibility rules that read the current FontSize stored under text_size_type.
 * Changing that list choice therefore decides which of width, height, max lines and font size are
 * offered.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ActionItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.FontSize;
import org.lansaza.lib.options.TextAlign;
import org.lansaza.lib.options.TextFilter;

/**
 * Settings fragment
 */
public class TextPrefFragment extends StaticRListPrefFragment {

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();
        items.add(new BundlePrefItem(this, "text_expression")
                .setSummaryResId(R.string.editor_settings_text)
                .setIcon(CommunityMaterial.Icon2.cmd_textbox)
                .setDismissible());
        items.add(new ActionItem(this, "text_family")
                .setSummaryResId(R.string.editor_settings_font_family)
                .setIcon(CommunityMaterial.Icon.cmd_format_font));
        items.add(new ListItem(this, "text_size_type")
                .setSummaryResId(R.string.editor_settings_font_size_type)
                .setIcon(CommunityMaterial.Icon.cmd_format_paragraph)
                .setEnumClass(FontSize.class));

        // The width range runs from 1 to 10000 with step 20. It is offered only when the chosen
        // FontSize reports hasWidth.
        items.add(new RangeItem(this, "text_width")
                .setSummaryResId(R.string.editor_settings_font_text_width)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20)
                .setVisibilityRule(this::isWidthVisible));
        items.add(new RangeItem(this, "text_height")
                .setSummaryResId(R.string.editor_settings_font_text_height)
                .setIcon(CommunityMaterial.Icon2.cmd_ruler)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20)
                .setVisibilityRule(this::isHeightVisible));
        // Unlike the other ranges, this one starts at 0 and stops at 100 with step 5. It is shown
        // only when the FontSize mode reports hasMaxLines.
        items.add(new RangeItem(this, "text_lines")
                .setSummaryResId(R.string.editor_settings_font_text_lines)
                .setIcon(CommunityMaterial.Icon2.cmd_sort_variant)
                .setMinValue(0)
                .setMaxValue(100)
                .setStepValue(5)
                .setVisibilityRule(this::isMaxLinesVisible));
        // The plain font size is offered for exactly two modes, SINGLE_FONT_HEIGHT and
        // FIXED_WIDTH. For any other FontSize, isSingleHeightOrFixedWidth returns false.
        items.add(new RangeItem(this, "text_size")
                .setSummaryResId(R.string.editor_settings_font_height)
                .setIcon(CommunityMaterial.Icon.cmd_format_size)
                .setMinValue(1)
                .setMaxValue(10000)
                .setStepValue(20)
                .setVisibilityRule(this::isSingleHeightOrFixedWidth));
        items.add(new ListItem(this, "text_align")
                .setSummaryResId(R.string.editor_settings_font_align)
                .setIcon(CommunityMaterial.Icon.cmd_format_align_center)
                .setEnumClass(TextAlign.class));

        items.add(new ListItem(this, "text_filter")
                .setSummaryResId(R.string.editor_settings_font_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(TextFilter.class)
                .setReadOnly());

        // Rotation settings come last, under three text_-prefixed keys handed to the shared
        // helper.
        addRotateItems(items, "text_rotate_mode", "text_rotate_offset", "text_rotate_radius");
        return items;
    }

    @Override
    @Nullable
    public String getKeyPrefix() {
        // Every key created in createItems begins with text_, which matches this prefix.
        return "text_";
    }

    /**
     * These visibility rules ignore the item argument and depend only on the stored size mode, so
     * each call re-reads text_size_type.
     */
    private boolean isWidthVisible(PrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasWidth();
    }

    private boolean isHeightVisible(PrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasHeight();
    }

    private boolean isMaxLinesVisible(PrefItem item) {
        return getEnum(FontSize.class, "text_size_type").hasMaxLines();
    }

    private boolean isSingleHeightOrFixedWidth(PrefItem item) {
        FontSize size = getEnum(FontSize.class, "text_size_type");
        return (size == FontSize.SINGLE_FONT_HEIGHT || size == FontSize.FIXED_WIDTH);
    }

}
