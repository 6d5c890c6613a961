/*
 * Creates four paint items in order: style, colour, stroke width and mode. Stroke width depends on
 * the selected PaintStyle, and mode depends on the environment, each through a private predicate
 * used as its visibility rule.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;

/**
 * Builds the paint settings list. All keys carry the "paint_" prefix from getKeyPrefix.
 */
public class PaintPrefFragment extends StaticRListPrefFragment {

    @androidx.annotation.Nullable
    @Override
    public String getKeyPrefix() {
        return "paint_";
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();

        items.add(
                new ListItem(this, "paint_style")
                        .setSummaryResId(R.string.editor_settings_paint_style)
                        .setIcon(CommunityMaterial.Icon.cmd_border_style)
                        .setEnumClass(PaintStyle.class));

        items.add(
                new FlagItem(this, "paint_color")
                        .setSummaryResId(R.string.editor_settings_paint_color)
                        .setIcon(CommunityMaterial.Icon2.cmd_palette));

        // The width runs 1..360 and is offered only while paint_style is STROKE; any other style
        // hides it.
        items.add(
                new SliderPrefItem(this, "paint_stroke")
                        .setSummaryResId(R.string.editor_settings_paint_stroke)
                        .setIcon(CommunityMaterial.Icon.cmd_border_all)
                        .setMinValue(1)
                        .setMaxValue(360)
                        .setVisibilityRule(this::isStrokeStyle));

        items.add(
                new ListItem(this, "paint_mode")
                        .setSummaryResId(R.string.editor_settings_paint_mode)
                        .setIcon(CommunityMaterial.Icon.cmd_filter_outline)
                        .setEnumClass(PaintMode.class)
                        .setVisibilityRule(this::isUniqueBitmapAllowed));

        return items;
    }

    /**
     * Compares by identity, which holds for enum constants; any value other than STROKE gives
     * false.
     */
    private boolean isStrokeStyle(PrefItem prefItem) {
        return getEnumValue(PaintStyle.class, "paint_style") == PaintStyle.STROKE;
    }

    /**
     * Here getEnvType is evaluated first, even for fragments that are not environment aware; the
     * result is true whenever either condition holds.
     */
    private boolean isUniqueBitmapAllowed(PrefItem prefItem) {
        return AppUtils.getEnvType().hasUniqueBitmap() || !isEnvAware();
    }

}
