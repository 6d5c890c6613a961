/*
 * Builds the preference list for a render module's effect settings: mask, gradient, bitmap filter,
 * blur, dim and shadow. Every item gets a visibility rule, and each rule reads the values
 * currently saved under other keys through getEnum. One choice therefore shows or hides others:
 * the "fx_mask" value gates the gradient and shadow groups, "fx_gradient" gates its own detail
 * sliders, and "fx_shadow" gates the shadow details. The public static check methods run the same
 * private rules for callers that hold only a fragment reference.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BitmapModeItem;
import org.lansaza.lib.editor.settings.items.FlagItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.render.ShapeModule;
import org.lansaza.lib.render.StackLayerModule;

public class FxPrefFragment extends StaticRListPrefFragment {

    // Static entry points used by the item filter classes
    public static boolean checkBitmapFilterVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isBitmapFilterVisible(pref);
    }

    public static boolean checkShadowDirectionVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isShadowDirectionVisible(pref);
    }

    public static boolean checkGradientBitmapWidthVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientBitmapWidthVisible(pref);
    }

    public static boolean checkShadowVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isShadowVisible(pref);
    }

    public static boolean checkBitmapDimVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isBitmapDimVisible(pref);
    }

    public static boolean checkGradientWidthVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientWidthVisible(pref);
    }

    public static boolean checkGradientBitmapModeVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientBitmapModeVisible(pref);
    }

    public static boolean checkMaskVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isMaskVisible(pref);
    }

    public static boolean checkShadowBlurVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isShadowBlurVisible(pref);
    }

    public static boolean checkBitmapBlurVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isBitmapBlurVisible(pref);
    }

    public static boolean checkBitmapFilterColorVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isBitmapFilterColorVisible(pref);
    }

    public static boolean checkGradientCenterXVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientCenterXVisible(pref);
    }

    public static boolean checkBitmapFilterAmountVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isBitmapFilterAmountVisible(pref);
    }

    public static boolean checkGradientColorVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientColorVisible(pref);
    }

    public static boolean checkShadowColorVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isShadowColorVisible(pref);
    }

    public static boolean checkGradientOffsetVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientOffsetVisible(pref);
    }

    public static boolean checkGradientVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientVisible(pref);
    }

    public static boolean checkGradientBitmapVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientBitmapVisible(pref);
    }

    public static boolean checkShadowDistanceVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isShadowDistanceVisible(pref);
    }

    public static boolean checkGradientCenterYVisible(FxPrefFragment fragment, PrefItem pref) {
        return fragment.isGradientCenterYVisible(pref);
    }

    @Override
    @androidx.annotation.Nullable
    public String getKeyPrefix() {
        // Matches the prefix of every key created in createItems, all of which begin with "fx_".
        return "fx_";
    }

    @Override
    protected List<PrefItem> createItems() {
        // Each rule below reads keys that are also defined in this list, such as "fx_mask",
        // "fx_gradient", "fx_bitmap_filter", "fx_gradient_bitmap_mode" and "fx_shadow".
        List<PrefItem> prefs = new ArrayList<>();

        // BACKGROUND and BLURRED are passed true for the root module or a module outside a group.
        // CLIP_ALL and CLIP_NEXT are passed true only for a ShapeModule. For example, a
        // ShapeModule that is in a group but is not the root gets false for the first two and true
        // for the clip options.
        prefs.add(new ListItem(this, "fx_mask")
                .setSummaryResId(R.string.editor_settings_fx_mask)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_frames)
                .setEnumClass(MaskFilter.class)
                .setOptionSelected(MaskFilter.BACKGROUND, isRootModule() || !isInGroup())
                .setOptionSelected(MaskFilter.BLURRED, isRootModule() || !isInGroup())
                .setOptionSelected(MaskFilter.CLIP_ALL, getRenderModule() instanceof ShapeModule)
                .setOptionSelected(MaskFilter.CLIP_NEXT, getRenderModule() instanceof ShapeModule)
                .setVisibilityRule(this::isMaskVisible)
        );
        prefs.add(new ListItem(this, "fx_gradient")
                .setSummaryResId(R.string.editor_settings_fx_gradient)
                .setIcon(CommunityMaterial.Icon.cmd_blur_linear)
                .setEnumClass(Gradient.class)
                .setVisibilityRule(this::isGradientVisible)
        );
        prefs.add(new FlagItem(this, "fx_gradient_color")
                .setSummaryResId(R.string.editor_settings_fx_gradient_color)
                .setVisibilityRule(this::isGradientColorVisible)
        );
        // The width slider starts at 1, not 0, unlike the offset and centre sliders that follow.
        prefs.add(new SliderPrefItem(this, "fx_gradient_width")
                .setSummaryResId(R.string.editor_settings_fx_gradient_width)
                .setIcon(CommunityMaterial.Icon.cmd_drag)
                .setMinValue(1)
                .setMaxValue(100)
                .setVisibilityRule(this::isGradientWidthVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_gradient_offset")
                .setSummaryResId(R.string.editor_settings_fx_gradient_offset)
                .setIcon(CommunityMaterial.Icon.cmd_drag)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isGradientOffsetVisible)
        );
        // The value is stored under "fx_gradient_offset_x", but the item carries the centre-X
        // summary and the centre-X rule. Its partner for Y follows the same pattern.
        prefs.add(new SliderPrefItem(this, "fx_gradient_offset_x")
                .setSummaryResId(R.string.editor_settings_fx_gradient_center_x)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_center)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isGradientCenterXVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_gradient_offset_y")
                .setSummaryResId(R.string.editor_settings_fx_gradient_center_y)
                .setIcon(CommunityMaterial.Icon.cmd_format_vertical_align_center)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isGradientCenterYVisible)
        );
        // Shown only for the exact Gradient.BITMAP value. The bitmap filter, blur and dim items
        // further down use the broader isBitmap() test instead.
        prefs.add(new BitmapModeItem(this, "fx_gradient_bitmap")
                .setSummaryResId(R.string.editor_settings_wallpaper_bitmap_pick)
                .setIcon(CommunityMaterial.Icon.cmd_file_image)
                .setVisibilityRule(this::isGradientBitmapVisible)
        );
        prefs.add(new ListItem(this, "fx_gradient_bitmap_mode")
                .setSummaryResId(R.string.editor_settings_fx_gradient_bitmap_mode)
                .setIcon(CommunityMaterial.Icon2.cmd_repeat)
                .setEnumClass(BitmapTileMode.class)
                .setVisibilityRule(this::isGradientBitmapModeVisible)
        );
        // No min or max is set here, so this slider keeps SliderPrefItem's own range. It reuses
        // the gradient width summary text.
        prefs.add(new SliderPrefItem(this, "fx_gradient_bitmap_width")
                .setSummaryResId(R.string.editor_settings_fx_gradient_width)
                .setIcon(CommunityMaterial.Icon.cmd_drag)
                .setVisibilityRule(this::isGradientBitmapWidthVisible)
        );
        prefs.add(new ListItem(this, "fx_bitmap_filter")
                .setSummaryResId(R.string.editor_settings_bmp_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(BitmapColorFilter.class)
                .setVisibilityRule(this::isBitmapFilterVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_bitmap_filter_amount")
                .setSummaryResId(R.string.editor_settings_bmp_filter_amount)
                .setIcon(CommunityMaterial.Icon.cmd_format_color_fill)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isBitmapFilterAmountVisible));
        prefs.add(new FlagItem(this, "fx_bitmap_filter_color")
                .setSummaryResId(R.string.editor_settings_bmp_filter_color)
                .setIcon(CommunityMaterial.Icon2.cmd_invert_colors)
                .setVisibilityRule(this::isBitmapFilterColorVisible));
        // A RangeItem from 0 to 200 in steps of 5, giving 41 selectable values (0, 5, …, 200).
        prefs.add(new RangeItem(this, "fx_bitmap_blur")
                .setSummaryResId(R.string.editor_settings_bmp_blur)
                .setIcon(CommunityMaterial.Icon.cmd_blur)
                .setMinValue(0)
                .setMaxValue(200)
                .setStepValue(5)
                .setVisibilityRule(this::isBitmapBlurVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_bitmap_dim")
                .setSummaryResId(R.string.editor_settings_bmp_dim)
                .setIcon(CommunityMaterial.Icon.cmd_brightness_6)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isBitmapDimVisible)
        );


        // The shadow group comes after the bitmap items. Its rules read "fx_shadow" and "fx_mask".
        prefs.add(new ListItem(this, "fx_shadow")
                .setSummaryResId(R.string.editor_settings_fx_shadow)
                .setIcon(CommunityMaterial.Icon2.cmd_map)
                .setEnumClass(Shadow.class)
                .setVisibilityRule(this::isShadowVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_shadow_blur")
                .setSummaryResId(R.string.editor_settings_fx_shadow_blur)
                .setIcon(CommunityMaterial.Icon.cmd_blur)
                .setMinValue(1)
                .setMaxValue(200)
                .setVisibilityRule(this::isShadowBlurVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_shadow_direction")
                .setSummaryResId(R.string.editor_settings_fx_shadow_direction)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_left)
                .setMinValue(0)
                .setMaxValue(359)
                .setVisibilityRule(this::isShadowDirectionVisible)
        );
        prefs.add(new SliderPrefItem(this, "fx_shadow_distance")
                .setSummaryResId(R.string.editor_settings_fx_shadow_distance)
                .setIcon(CommunityMaterial.Icon.cmd_altimeter)
                .setMinValue(0)
                .setMaxValue(120)
                .setVisibilityRule(this::isShadowDistanceVisible)
        );
        prefs.add(new FlagItem(this, "fx_shadow_color")
                .setSummaryResId(R.string.editor_settings_fx_shadow_color)
                .setVisibilityRule(this::isShadowColorVisible));

        return prefs;
    }

    /**
     * The root module always shows the mask list. A ShapeModule shows it unless its parent is a
     * StackLayerModule. Any other module type returns false. For example, a ShapeModule nested
     * directly in a StackLayerModule has no mask option.
     */
    private boolean isMaskVisible(PrefItem pref) {
        if (isRootModule()) {
            return true;
        } else if (getRenderModule() instanceof ShapeModule) {
            return !(getRenderModule().getParent() instanceof StackLayerModule);
        }
        return false;
    }

    private boolean isGradientVisible(PrefItem pref) {
        // Any mask other than NONE hides the gradient list.
        return getEnum(MaskFilter.class, "fx_mask") == MaskFilter.NONE;
    }

    private boolean isBitmapFilterVisible(PrefItem pref) {
        // Shown when either the gradient kind reports isBitmap() or the mask reports isBgMask().
        // Either source supplies a bitmap the filter can act on.
        return getEnum(Gradient.class, "fx_gradient").isBitmap() || getEnum(MaskFilter.class, "fx_mask").isBgMask();
    }

    private boolean isBitmapFilterAmountVisible(PrefItem pref) {
        // Adds a third condition to the filter rule: the chosen BitmapColorFilter must report
        // hasAmount(). For example, with a background mask and a filter without an amount, the
        // filter list shows but this slider stays hidden.
        return (getEnum(MaskFilter.class, "fx_mask").isBgMask()
                || getEnum(Gradient.class, "fx_gradient").isBitmap())
                && getEnum(BitmapColorFilter.class, "fx_bitmap_filter").hasAmount();
    }

    /**
     * Same gating as the amount rule, but asks the chosen filter for hasColor() instead of
     * hasAmount().
     */
    private boolean isBitmapFilterColorVisible(PrefItem pref) {
        return (getEnum(MaskFilter.class, "fx_mask").isBgMask()
                || getEnum(Gradient.class, "fx_gradient").isBitmap())
                && getEnum(BitmapColorFilter.class, "fx_bitmap_filter").hasColor();
    }

    private boolean isBitmapBlurVisible(PrefItem pref) {
        // Unlike the filter and dim rules, this one asks the mask for hasBlur() rather than
        // isBgMask(). A mask may therefore show blur without dim, or dim without blur.
        return getEnum(MaskFilter.class, "fx_mask").hasBlur() || getEnum(Gradient.class, "fx_gradient").isBitmap();
    }

    private boolean isBitmapDimVisible(PrefItem pref) {
        return getEnum(Gradient.class, "fx_gradient").isBitmap() || getEnum(MaskFilter.class, "fx_mask").isBgMask();
    }

    private boolean isShadowVisible(PrefItem pref) {
        // Non-root modules pass the first test directly. The root module passes only when the
        // environment type reports hasUniqueBitmap(). In both cases any mask that reports
        // isMasked() hides the shadow list.
        return (!isRootModule() || AppUtils.getEnvType().hasUniqueBitmap()) && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowBlurVisible(PrefItem pref) {
        // This rule and the next three are identical: a shadow other than NONE and no isMasked()
        // mask. They do not repeat the root or environment test from isShadowVisible, so changing
        // one of the four without the others leaves the shadow details out of step.
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowDirectionVisible(PrefItem pref) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowDistanceVisible(PrefItem pref) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isShadowColorVisible(PrefItem pref) {
        return getEnum(Shadow.class, "fx_shadow") != Shadow.NONE && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientColorVisible(PrefItem pref) {
        // Requires the mask to be exactly NONE, as the gradient list does. The width, offset and
        // centre rules below instead test !isMasked(), so they only exclude masks that report
        // isMasked().
        return getEnum(MaskFilter.class, "fx_mask") == MaskFilter.NONE && getEnum(Gradient.class, "fx_gradient").hasColor();
    }

    private boolean isGradientWidthVisible(PrefItem pref) {
        return getEnum(Gradient.class, "fx_gradient").hasWidth() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientOffsetVisible(PrefItem pref) {
        return getEnum(Gradient.class, "fx_gradient").hasOffset() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientCenterXVisible(PrefItem pref) {
        // The centre X and centre Y rules share one condition, so both sliders always appear
        // together.
        return getEnum(Gradient.class, "fx_gradient").hasCenter() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientCenterYVisible(PrefItem pref) {
        return getEnum(Gradient.class, "fx_gradient").hasCenter() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientBitmapVisible(PrefItem pref) {
        // The bitmap picker and its tile-mode list share this condition: exactly Gradient.BITMAP
        // and no isMasked() mask.
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientBitmapModeVisible(PrefItem pref) {
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }

    private boolean isGradientBitmapWidthVisible(PrefItem pref) {
        // Adds a third test to the bitmap rule: the selected BitmapTileMode must report
        // hasWidth(). With BITMAP and a tile mode without width, the picker and mode list show but
        // this slider does not.
        return getEnum(Gradient.class, "fx_gradient") == Gradient.BITMAP && getEnum(BitmapTileMode.class, "fx_gradient_bitmap_mode").hasWidth() && !getEnum(MaskFilter.class, "fx_mask").isMasked();
    }
}
