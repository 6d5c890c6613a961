/*
 * Builds the style settings list. Most of its visibility rules read the ProgressMode stored under
 * "progress_mode", a key this page has no item for, together with the page's own style, shape and
 * grow values. onUserVisibleChanged remembers the last mode it saw. Each time the page becomes
 * visible with a different mode, it calls notifyPreferenceChanged("progress_mode"). createItems
 * clears that memory, so the first visibility after each rebuild only records the mode. Static
 * wrappers expose each private check to the filter classes.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.ProgressAlign;
import org.lansaza.lib.options.ProgressMode;
import org.lansaza.lib.options.ProgressShape;
import org.lansaza.lib.options.ProgressStyle;

public class ProgressStylePrefFragment extends StaticRListPrefFragment {

    // Last seen progress mode, used to refresh the items when it changes
    private ProgressMode selectedProgressMode = null;

    // Accessors used by the item filter classes
    public static boolean checkShapesMode(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasShapesMode(pref);
    }

    public static boolean checkCountMode(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasCountMode(pref);
    }

    public static boolean checkGrowthWithSize(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasGrowthWithSize(pref);
    }

    public static boolean checkHeightMode(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasHeightMode(pref);
    }

    public static boolean checkGrowthMode(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasGrowthMode(pref);
    }

    public static boolean checkShapesOrRotation(ProgressStylePrefFragment fragment, PrefItem pref) {
        return fragment.hasShapesOrRotation(pref);
    }

    private boolean hasShapesMode(PrefItem pref) {
        return getEnum(ProgressMode.class, "progress_mode").hasShapes();
    }

    private boolean hasCountMode(PrefItem pref) {
        return getEnum(ProgressMode.class, "progress_mode").hasCount();
    }

    private boolean hasHeightMode(PrefItem pref) {
        // True if either the mode or the chosen shape reports a height. This means a shape with a
        // height shows the height item even in a mode that has none.
        return getEnum(ProgressMode.class, "progress_mode").hasHeight()
                || getEnum(ProgressShape.class, "style_shape").hasHeight();
    }

    private boolean hasGrowthMode(PrefItem pref) {
        // Growth depends on both the mode and the chosen ProgressStyle, which is passed as the
        // argument to hasGrowth.
        return getEnum(ProgressMode.class, "progress_mode").hasGrowth(getEnum(ProgressStyle.class, "style_style"));
    }

    private boolean hasGrowthWithSize(PrefItem pref) {
        // Applies the same growth test as hasGrowthMode and also requires a nonzero grow value.
        // For example, a growth mode with style_grow 0 hides the align item, while grow 15 shows
        // it.
        return getEnum(ProgressMode.class, "progress_mode").hasGrowth(getEnum(ProgressStyle.class, "style_style"))
                && getFloat("style_grow") != 0;
    }

    private boolean hasShapesOrRotation(PrefItem pref) {
        // Rotation is offered when the mode has shapes or when the chosen shape supports rotation.
        return getEnum(ProgressMode.class, "progress_mode").hasShapes()
                || getEnum(ProgressShape.class, "style_shape").hasRotation();
    }

    @Override
    @Nullable
    protected String getKeyPrefix() {
        return "style_";
    }

    @Override
    protected List<PrefItem> createItems() {
        // The memory is cleared before rebuilding, so the next visible change records the mode
        // instead of comparing it with one seen under the old list.
        this.selectedProgressMode = null;
        ArrayList<PrefItem> items = new ArrayList<>();

        items.add(
                new ListItem(this, "style_style")
                        .setSummaryResId(R.string.editor_settings_style)
                        .setIcon(CommunityMaterial.Icon.cmd_chart_arc)
                        .setEnumClass(ProgressStyle.class));
        items.add(
                new RangeItem(this, "style_size")
                        .setSummaryResId(R.string.editor_settings_size)
                        .setIcon(CommunityMaterial.Icon.cmd_chart_bubble)
                        .setMinValue(1)
                        .setMaxValue(2000)
                        .setStepValue(20));
        // The shape list shows only in shape modes. The height and rotate rules below also read
        // the shape chosen here.
        items.add(
                new ListItem(this, "style_shape")
                        .setSummaryResId(R.string.editor_settings_progress_shape)
                        .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                        .setEnumClass(ProgressShape.class)
                        .setVisibilityRule(this::hasShapesMode));
        items.add(
                new RangeItem(this, "style_width")
                        .setSummaryResId(R.string.editor_settings_progress_width)
                        .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical)
                        .setMinValue(1)
                        .setMaxValue(10000)
                        .setStepValue(5)
                        .setVisibilityRule(this::hasCountMode));
        items.add(
                new RangeItem(this, "style_height")
                        .setSummaryResId(R.string.editor_settings_progress_height)
                        .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal)
                        .setMinValue(1)
                        .setMaxValue(10000)
                        .setStepValue(5)
                        .setVisibilityRule(this::hasHeightMode));
        items.add(
                new RangeItem(this, "style_grow")
                        .setSummaryResId(R.string.editor_settings_grow)
                        .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right)
                        .setDraggable()
                        .setVisibilityRule(this::hasGrowthMode));
        // Alignment needs both a growth mode and a nonzero grow value, so through
        // hasGrowthWithSize it depends on the grow item just above.
        items.add(
                new ListItem(this, "style_align")
                        .setSummaryResId(R.string.editor_settings_progress_align)
                        .setIcon(CommunityMaterial.Icon.cmd_format_indent_increase)
                        .setEnumClass(ProgressAlign.class)
                        .setVisibilityRule(this::hasGrowthWithSize));
        items.add(
                new SliderPrefItem(this, "style_rotate")
                        .setSummaryResId(R.string.editor_settings_rotate)
                        .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                        .setMinValue(0)
                        .setMaxValue(360)
                        .setVisibilityRule(this::hasShapesOrRotation));
        return items;
    }

    @Override
    protected void onUserVisibleChanged(boolean isUserVisible) {
        // The superclass handling runs first. The mode check below applies only when the page
        // becomes visible and has a render module.
        super.onUserVisibleChanged(isUserVisible);

        if (isUserVisible && getRenderModule() != null) {
            if (this.selectedProgressMode == null) {
                // On the first visibility the mode is only recorded, so no change is signalled.
                this.selectedProgressMode = getEnum(ProgressMode.class, "progress_mode");
            } else {
                ProgressMode newMode = getEnum(ProgressMode.class, "progress_mode");
                // Enum constants compare by identity. On a mismatch the change is signalled before
                // the record is updated. For example, recorded mode A and current mode B signal
                // once; B is then stored, so the next visit with B signals nothing.
                if (selectedProgressMode != newMode) {
                    notifyPreferenceChanged("progress_mode");
                    selectedProgressMode = newMode;
                }
            }
        }
    }
}
