/*
 * Builds the settings list for a bitmap or movie module, choosing items by the module's class when
 * the list is created and by stored values afterwards. A MovieModule gets a movie picker and a
 * movie mode list. Any other module gets bitmap and SVG pickers, shown one at a time according to
 * bitmap_mode, plus the mode list. The size fields follow the scale mode's hasWidth and hasHeight,
 * filter amount and color follow the filter's hasAmount and hasColor, and blur and background
 * removal are left out for movies.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import bitmap.FilterRegistry;
import org.lansaza.filter.FilterKey;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.editor.settings.items.TogglePrefItem;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.render.MovieModule;

public class BitmapPrefFragment extends StaticRListPrefFragment {
    /**
     * The bitmap picker shows for BITMAP and the SVG picker for VECTOR, so neither picker shows
     * for any other mode.
     */
    private boolean isBitmapMode(PrefItem prefItem) {
        return getEnum(BitmapMode.class, "bitmap_mode") == BitmapMode.BITMAP;
    }

    boolean isVectorMode(PrefItem prefItem) {
        return getEnum(BitmapMode.class, "bitmap_mode") == BitmapMode.VECTOR;
    }

    /**
     * Width and height are checked separately, so a scale mode can show either size field, both,
     * or neither.
     */
    private boolean hasScaleWidth(PrefItem prefItem) {
        return getEnum(BitmapScaleMode.class, "bitmap_scale_mode").hasWidth();
    }

    private boolean hasScaleHeight(PrefItem prefItem) {
        return getEnum(BitmapScaleMode.class, "bitmap_scale_mode").hasHeight();
    }

    boolean hasFilterAmount(PrefItem prefItem) {
        return getEnum(BitmapColorFilter.class, "bitmap_filter").hasAmount();
    }

    private boolean hasFilterColor(PrefItem prefItem) {
        return getEnum(BitmapColorFilter.class, "bitmap_filter").hasColor();
    }

    @Override
    @androidx.annotation.Nullable
    protected String getKeyPrefix() {
        // Every key added in createItems, including the rotation keys, starts with this prefix.
        return "bitmap_";
    }

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();
        if (getModule() instanceof MovieModule) {
            // Movie modules get no bitmap_mode item, so this picker has no visibility rule and is
            // always listed.
            items.add(new BitmapModeItem(this, "bitmap_movie_uri").setSummaryResId(R.string.editor_settings_bmp_pick).setIcon(CommunityMaterial.Icon2.cmd_panorama).setBitmapMode(BitmapMode.MOVIE));
            items.add(new ListItem(this, "bitmap_movie_mode").setSummaryResId(R.string.editor_settings_bmp_mode).setIcon(CommunityMaterial.Icon.cmd_camera_party_mode).setEnumClass(MovieMode.class));
        } else {
            items.add(new BitmapModeItem(this, "bitmap_bitmap").setSummaryResId(R.string.editor_settings_bmp_pick).setIcon(CommunityMaterial.Icon2.cmd_panorama).setBitmapMode(BitmapMode.BITMAP).setVisibilityRule(this::isBitmapMode));
            items.add(new BitmapModeItem(this, "bitmap_svg").setSummaryResId(R.string.editor_settings_bmp_svg).setIcon(CommunityMaterial.Icon2.cmd_svg).setBitmapMode(BitmapMode.VECTOR).setVisibilityRule(this::isVectorMode));
            items.add(new ListItem(this, "bitmap_mode").setSummaryResId(R.string.editor_settings_bmp_mode).setIcon(CommunityMaterial.Icon2.cmd_vector_point).setEnumClass(BitmapMode.class));
        }
        items.add(new ListItem(this, "bitmap_scale_mode").setSummaryResId(R.string.editor_settings_bmp_sizing).setIcon(CommunityMaterial.Icon2.cmd_relative_scale).setEnumClass(BitmapScaleMode.class));
        // Width and height range from 1 to 9999 in steps of 25, so the picker never offers a size
        // of zero.
        items.add(new RangeItem(this, "bitmap_width").setSummaryResId(R.string.editor_settings_bmp_width).setIcon(CommunityMaterial.Icon2.cmd_move_resize_variant).setMinValue(1).setMaxValue(9999).setStepValue(25).setVisibilityRule(this::hasScaleWidth));
        items.add(new RangeItem(this, "bitmap_height").setSummaryResId(R.string.editor_settings_bmp_height).setIcon(CommunityMaterial.Icon2.cmd_move_resize).setMinValue(1).setMaxValue(9999).setStepValue(25).setVisibilityRule(this::hasScaleHeight));
        // The rotation mode, angle and radius items come from the shared helper and are keyed with
        // the bitmap_ prefix.
        addRotateItems(items, "bitmap_rmode", "bitmap_rotate", "bitmap_rradius", true);
        items.add(new SliderPrefItem(this, "bitmap_alpha").setSummaryResId(R.string.editor_settings_bmp_alpha).setIcon(CommunityMaterial.Icon.cmd_contrast_box).setMinValue(0).setMaxValue(100));
        items.add(new ListItem(this, "bitmap_filter").setSummaryResId(R.string.editor_settings_bmp_filter).setIcon(CommunityMaterial.Icon.cmd_filter).setEnumClass(BitmapColorFilter.class));
        items.add(new SliderPrefItem(this, "bitmap_filter_amount").setSummaryResId(R.string.editor_settings_bmp_filter_amount).setIcon(CommunityMaterial.Icon2.cmd_tune).setMinValue(0).setMaxValue(100).setVisibilityRule(this::hasFilterAmount));
        items.add(new FlagItem(this, "bitmap_filter_color").setSummaryResId(R.string.editor_settings_bmp_filter_color).setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white).setVisibilityRule(this::hasFilterColor));
        // Blur, like background removal below, is not offered for movie modules.
        if (!(getModule() instanceof MovieModule)) {
            items.add(new RangeItem(this, "bitmap_blur").setSummaryResId(R.string.editor_settings_bmp_blur).setIcon(CommunityMaterial.Icon.cmd_blur).setMinValue(0).setMaxValue(200).setStepValue(5));
        }
        items.add(new SliderPrefItem(this, "bitmap_dim").setSummaryResId(R.string.editor_settings_bmp_dim).setIcon(CommunityMaterial.Icon2.cmd_lightbulb_outline).setMinValue(0).setMaxValue(100));
        // Background removal is offered only when FilterRegistry has the filter registered
        // and the module is not a movie.
        if (FilterRegistry.isRegistered(FilterKey.RemoveBackground.INSTANCE) && !(getModule() instanceof MovieModule)) {
            items.add(new TogglePrefItem(this, "bitmap_rmbg").setSummaryResId(R.string.editor_settings_bmp_rmbg).setIcon(CommunityMaterial.Icon2.cmd_image_filter_frames));
        }
        return items;
    }
}
