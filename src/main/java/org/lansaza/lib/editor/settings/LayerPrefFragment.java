/*
 * createItems builds a fresh list in a fixed order. Each conditional block is guarded by an
 * instanceof test on getRenderModule(), and the tiling block also needs environment checks.
 * Dependent items get visibility rules that are method references to the private predicates below.
 * Those predicates read the current config_fx or config_filter value through getEnumValue, so the
 * shadow and filter sub-items follow whatever those two lists hold. onKeyChanged handles the two
 * keys whose change reaches beyond the editor: time zone and location.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.settings.items.BasicPrefItem;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.LayerStacking;
import org.lansaza.lib.options.LayerTileMode;
import org.lansaza.lib.options.Location;
import org.lansaza.lib.options.VisibleMode;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.OverlapLayerModule;
import org.lansaza.lib.render.StackLayerModule;
import org.lansaza.lib.scheduler.NetworkUpdateJob;

/**
 * Builds the layer settings list. Which items appear depends on the render module's type and, for
 * some, on the environment type. All keys carry the "config_" prefix from getKeyPrefix.
 */
public class LayerPrefFragment extends StaticRListPrefFragment {

    /**
     * The keys below are written out in full with this prefix; none of them is built from this
     * value.
     */
    @androidx.annotation.Nullable
    @Override
    public String getKeyPrefix() {
        return "config_";
    }

    /**
     * getRenderModule() is queried anew for each check, so the result reflects the module attached
     * when the list is built.
     */
    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();

        // This item is shown only while isVisibleInHierarchy holds: either the module has a
        // parent, or, as a root module, its preset style allows root visibility.
        items.add(
                new ListItem(this, "config_visible")
                        .setSummaryResId(R.string.editor_settings_layer_visible)
                        .setIcon(CommunityMaterial.Icon.cmd_eye)
                        .setEnumClass(VisibleMode.class)
                        .setVisibilityRule(this::isVisibleInHierarchy));

        // Stacking order and margin are added only for stack modules; no other module type gets
        // either item.
        if (getRenderModule() instanceof StackLayerModule) {

            items.add(
                    new ListItem(this, "config_stacking")
                            .setSummaryResId(R.string.editor_settings_layer_stacking)
                            .setIcon(CommunityMaterial.Icon2.cmd_sort_variant)
                            .setEnumClass(LayerStacking.class));

            items.add(
                    new RangeItem(this, "config_margin")
                            .setSummaryResId(R.string.editor_settings_layer_margin)
                            .setIcon(CommunityMaterial.Icon.cmd_format_line_spacing));

        }

        // The instanceof check guards the cast, so a module that is not a LayerModule skips
        // rotation without a ClassCastException; addRotateItems is handed the three rotate keys.
        if (getRenderModule() instanceof LayerModule && ((LayerModule)getRenderModule()).hasRotationView() ) {
            addRotateItems(items, "config_rotate_mode", "config_rotate_offset", "config_rotate_radius");
        }


        // Scale has no visibility rule, so it is added for every module type, limited to 5..10000
        // in steps of 25.
        items.add(
                new RangeItem(this, "config_scale_value")
                        .setSummaryResId(R.string.editor_settings_scale_value)
                        .setIcon(CommunityMaterial.Icon2.cmd_relative_scale)
                        .setMinValue(5)
                        .setMaxValue(10000)
                        .setStepValue(25));


        // Location and time zone are added for every module; onKeyChanged reacts when either
        // changes.
        items.add(
                new ListItem(this, "config_location")
                        .setSummaryResId(R.string.editor_settings_layer_location)
                        .setIcon(CommunityMaterial.Icon2.cmd_map_marker)
                        .setEnumClass(Location.class)
                        .setHighlighted(false));

        items.add(
                new BasicPrefItem(this, "config_tz")
                        .setSummaryResId(R.string.editor_settings_layer_timezone)
                        .setIcon(CommunityMaterial.Icon.cmd_calendar_clock));

        // Items from here through config_filter_color exist only for OverlapLayerModule instances.
        if (getRenderModule() instanceof OverlapLayerModule) {
            // The DROP_SHADOW flag is true when the fragment is not environment aware, or when it
            // is and the environment type has a unique bitmap. For example, an aware fragment
            // whose type lacks a unique bitmap gets false. The || short-circuits, so getEnvType is
            // not consulted when awareness is off.
            items.add(
                    new ListItem(this, "config_fx")
                            .setSummaryResId(R.string.editor_settings_layer_fx)
                            .setIcon(CommunityMaterial.Icon.cmd_blur_linear)
                            .setEnumClass(LayerFx.class)
                            .setOptionSelected(LayerFx.DROP_SHADOW, !isEnvAware() || AppUtils.getEnvType().hasUniqueBitmap()));
            // This item and the four after it each carry a rule that reads config_fx, so each
            // shows only for effects that support that setting.
            items.add(
                    new FlagItem(this, "config_fx_fcolor")
                            .setSummaryResId(R.string.editor_settings_layer_fx_fcolor)
                            .setIcon(CommunityMaterial.Icon2.cmd_hololens)
                            .setVisibilityRule(this::hasFgColor));
            items.add(
                    new FlagItem(this, "config_fx_bcolor")
                            .setSummaryResId(R.string.editor_settings_layer_fx_bcolor)
                            .setIcon(CommunityMaterial.Icon.cmd_format_color_fill)
                            .setVisibilityRule(this::hasBgColor));
            items.add(
                    new RangeItem(this, "config_fx_radius")
                            .setSummaryResId(R.string.editor_settings_fx_shadow_blur)
                            .setIcon(CommunityMaterial.Icon.cmd_blur)
                            .setMinValue(0)
                            .setMaxValue(100)
                            .setStepValue(10)
                            .setVisibilityRule(this::hasRadius));
            // hasOffsetDistance tests the same hasDistance flag as the distance item, so the angle
            // and distance controls show and hide together; angle spans 0..360.
            items.add(
                    new SliderPrefItem(this, "config_fx_angle")
                            .setSummaryResId(R.string.editor_settings_fx_shadow_direction)
                            .setIcon(CommunityMaterial.Icon2.cmd_navigation)
                            .setMinValue(0)
                            .setMaxValue(360)
                            .setVisibilityRule(this::hasOffsetDistance));
            items.add(
                    new RangeItem(this, "config_fx_dist")
                            .setSummaryResId(R.string.editor_settings_fx_shadow_distance)
                            .setIcon(CommunityMaterial.Icon.cmd_arrow_expand)
                            .setMinValue(0)
                            .setMaxValue(100)
                            .setStepValue(10)
                            .setVisibilityRule(this::hasDistance));


            // Alpha has no rule and is present whenever the overlap block is built.
            items.add(
                    new SliderPrefItem(this, "config_alpha")
                            .setSummaryResId(R.string.editor_settings_bmp_alpha)
                            .setIcon(CommunityMaterial.Icon.cmd_contrast_box)
                            .setMinValue(0)
                            .setMaxValue(100));


            // Marked invisible, yet its stored value still decides, through hasFilterAmount and
            // hasFilterColor, whether the two items after it appear.
            items.add(
                    new ListItem(this, "config_filter")
                            .setEnumClass(BitmapColorFilter.class)
                            .setSummaryResId(R.string.editor_settings_bmp_filter)
                            .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                            .setEnumClass(BitmapColorFilter.class)
                            .setVisible(false));

            items.add(
                    new SliderPrefItem(this, "config_filter_amount")
                            .setSummaryResId(R.string.editor_settings_bmp_filter_amount)
                            .setIcon(CommunityMaterial.Icon2.cmd_tune)
                            .setMinValue(0)
                            .setMaxValue(100)
                            .setVisibilityRule(this::hasFilterAmount));

            items.add(
                    new FlagItem(this, "config_filter_color")
                            .setSummaryResId(R.string.editor_settings_bmp_filter_color)
                            .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                            .setVisibilityRule(this::hasFilterColor));
        }

        // Tiling needs all three conditions. Awareness is tested first, so getEnvType is called
        // only for environment-aware fragments.
        if (isEnvAware() && AppUtils.getEnvType().hasTiling() && getRenderModule() instanceof OverlapLayerModule) {

            items.add(
                    new ListItem(this, "config_tiling")
                            .setSummaryResId(R.string.editor_settings_layer_tiling)
                            .setIcon(CommunityMaterial.Icon2.cmd_view_grid)
                            .setEnumClass(LayerTileMode.class));
        }

        return items;
    }

    /**
     * The PrefItem argument is unused here and in each predicate below; it is taken only so the
     * method fits the visibility-rule reference.
     */
    private boolean isVisibleInHierarchy(PrefItem prefItem) {
        return getRenderModule().getParent() != null || getRenderModule().getPresetStyle().hasRootVisibility();
    }

    /**
     * Looks up config_fx on every call instead of caching it, as do the next four predicates.
     */
    private boolean hasFgColor(PrefItem prefItem) {
        return getEnumValue(LayerFx.class, "config_fx").hasFgColor();
    }

    private boolean hasBgColor(PrefItem prefItem) {
        return getEnumValue(LayerFx.class, "config_fx").hasBgColor();
    }

    private boolean hasRadius(PrefItem prefItem) {
        return getEnumValue(LayerFx.class, "config_fx").hasRadius();
    }

    private boolean hasDistance(PrefItem prefItem) {
        return getEnumValue(LayerFx.class, "config_fx").hasDistance();
    }


    private boolean hasOffsetDistance(PrefItem prefItem) {
        return getEnumValue(LayerFx.class, "config_fx").hasDistance();
    }

    /**
     * Both filter predicates read config_filter, the list item that is created invisible.
     */
    private boolean hasFilterAmount(PrefItem prefItem) {
        return getEnumValue(BitmapColorFilter.class, "config_filter").hasAmount();
    }

    private boolean hasFilterColor(PrefItem prefItem) {
        return getEnumValue(BitmapColorFilter.class, "config_filter").hasColor();
    }


    /**
     * Keys other than time zone and location are ignored.
     */
    @Override
    protected void onKeyChanged(@androidx.annotation.NonNull String key) {
        // Time zone and location changes require a content refresh and a network update
        if ("config_tz".equals(key) || "config_location".equals(key)) {
            ContentLoader.getInstance().publishUpdate(new UpdateFlags(268435536L));
            // requireContext throws if the fragment is not attached. The application context is
            // passed so the queued job does not hold the fragment's own context.
            NetworkUpdateJob.Companion.enqueueUpdate(requireContext().getApplicationContext(), true, false, false, false);
        }
    }
}
