/*
 * Builds the fixed list of background settings and decides, through one visibility rule per item,
 * which of them are shown. The background_type list drives the rest: the color flag shows only for
 * SOLID, while the bitmap picker, scroll, filter, blur and dim show only for IMAGE. Filter amount
 * and filter color also require the chosen BitmapColorFilter to report hasAmount or hasColor, so
 * each of them depends on two settings read together through getEnum.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;

/**
 * Settings list for the background. Every key carries the "background_" prefix returned by
 * getKeyPrefix.
 */
public class BackgroundPrefFragment extends StaticRListPrefFragment {

    @Override
    @androidx.annotation.Nullable
    public String getKeyPrefix() {
        return "background_";
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList();
        // background_type comes first, and every other item's rule reads its value, so changing it
        // changes which of the items below are visible.
        items.add(new ListItem(this, "background_type")
                .setSummaryResId(R.string.editor_settings_wallpaper_type)
                .setIcon(CommunityMaterial.Icon2.cmd_image_broken).setEnumClass(BackgroundType.class));
        items.add(new FlagItem(this, "background_color")
                .setSummaryResId(R.string.editor_settings_wallpaper_color)
                .setIcon(CommunityMaterial.Icon.cmd_brush).setVisibilityRule(this::isSolidBackground));
        items.add(new BitmapModeItem(this, "background_bitmap")
                .setSummaryResId(R.string.editor_settings_wallpaper_bitmap_pick)
                .setIcon(CommunityMaterial.Icon2.cmd_panorama).setVisibilityRule(this::isBackgroundBitmapShown));
        items.add(new ListItem(this, "background_scroll")
                .setSummaryResId(R.string.editor_settings_wallpaper_scroll)
                .setIcon(CommunityMaterial.Icon2.cmd_move_resize).setEnumClass(BackgroundScroll.class)
                .setVisibilityRule(this::isBackgroundScrollShown));
        items.add(new ListItem(this, "background_filter")
                .setSummaryResId(R.string.editor_settings_bmp_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter).setEnumClass(BitmapColorFilter.class)
                .setVisibilityRule(this::isBackgroundFilterShown));
        // The slider is limited to 0..100 and appears only when the type is IMAGE and the selected
        // filter has an amount.
        items.add(new SliderPrefItem(this, "background_filter_amount")
                .setSummaryResId(R.string.editor_settings_bmp_filter_amount)
                .setIcon(CommunityMaterial.Icon2.cmd_tune).setMinValue(0).setMaxValue(100)
                .setVisibilityRule(this::isFilterAmountShown));
        items.add(new FlagItem(this, "background_filter_color")
                .setSummaryResId(R.string.editor_settings_bmp_filter_color)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                .setVisibilityRule(this::isFilterColorShown));
        // Blur runs from 0 to 200 in steps of 5, which gives 41 selectable values.
        items.add(new RangeItem(this, "background_blur")
                .setSummaryResId(R.string.editor_settings_bmp_blur)
                .setIcon(CommunityMaterial.Icon.cmd_blur).setMinValue(0).setMaxValue(200).setStepValue(5)
                .setVisibilityRule(this::isBackgroundBlurShown));
        // Dim uses the same 0..100 slider range as the filter amount.
        items.add(new SliderPrefItem(this, "background_dim")
                .setSummaryResId(R.string.editor_settings_bmp_dim)
                .setIcon(CommunityMaterial.Icon2.cmd_lightbulb_outline).setMinValue(0).setMaxValue(100)
                .setVisibilityRule(this::isBackgroundDimShown));
        return items;
    }

    /**
     * Each rule reads the stored background_type on every call, rather than anything from the item
     * passed in.
     */
    private boolean isSolidBackground(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.SOLID;
    }

    private boolean isBackgroundBitmapShown(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isBackgroundScrollShown(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isBackgroundFilterShown(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isFilterAmountShown(PrefItem prefItem) {
        // Both conditions must hold. For example, type IMAGE with a filter whose hasAmount() is
        // false hides the slider, and type SOLID hides it whatever the filter is.
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE && getEnum(BitmapColorFilter.class, "background_filter").hasAmount();
    }

    boolean isFilterColorShown(PrefItem prefItem) {
        // Uses the same two-part check as the amount rule, but with hasColor(), to decide whether
        // the filter color flag is shown.
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE && getEnum(BitmapColorFilter.class, "background_filter").hasColor();
    }

    private boolean isBackgroundBlurShown(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }

    private boolean isBackgroundDimShown(PrefItem prefItem) {
        return getEnum(BackgroundType.class, "background_type") == BackgroundType.IMAGE;
    }
}
