/*
 * Builds the progress settings list, where the Progress value under "progress_progress" decides
 * whether the custom fields appear. The min, max, level and count ranges are visible only while
 * that value reports isCustom. The level range takes its bounds from the saved min and max.
 * onKeyChanged keeps those bounds in step: a change to either key rewrites the level item's limits
 * and refreshes it. Rotation items are appended through the inherited addRotateItems, using this
 * page's three rotate keys.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.Progress;
import org.lansaza.lib.options.ProgressMode;

public class ProgressPrefFragment extends StaticRListPrefFragment {

    // Accessors used by the item filter classes
    public static boolean checkCustomProgressMax(ProgressPrefFragment fragment, PrefItem pref) {
        return fragment.isCustomProgressMaxAvailable(pref);
    }

    public static boolean checkCustomProgressLevel(ProgressPrefFragment fragment, PrefItem pref) {
        return fragment.isCustomProgressLevelAvailable(pref);
    }

    public static boolean checkCustomProgressMin(ProgressPrefFragment fragment, PrefItem pref) {
        return fragment.isCustomProgressMinAvailable(pref);
    }

    public static boolean checkCustomProgressCount(ProgressPrefFragment fragment, PrefItem pref) {
        return fragment.isCustomProgressCountAvailable(pref);
    }

    private boolean isCustomProgressLevelAvailable(PrefItem pref) {
        // All four custom checks run this same test, so the min, max, level and count items always
        // show or hide together.
        return getEnum(Progress.class, "progress_progress").isCustom();
    }

    private boolean isCustomProgressMinAvailable(PrefItem pref) {
        return getEnum(Progress.class, "progress_progress").isCustom();
    }

    private boolean isCustomProgressMaxAvailable(PrefItem pref) {
        return getEnum(Progress.class, "progress_progress").isCustom();
    }

    private boolean isCustomProgressCountAvailable(PrefItem pref) {
        return getEnum(Progress.class, "progress_progress").isCustom();
    }

    @Override
    @Nullable
    protected String getKeyPrefix() {
        return "progress_";
    }

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();

        items.add(new ListItem(this, "progress_progress")
                .setSummaryResId(R.string.editor_settings_progress_progress)
                .setIcon(CommunityMaterial.Icon.cmd_barcode)
                .setEnumClass(Progress.class));
        items.add(
                new RangeItem(this, "progress_min")
                        .setSummaryResId(R.string.editor_settings_progress_min)
                        .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_left)
                        .setVisibilityRule(this::isCustomProgressMinAvailable));
        items.add(
                new RangeItem(this, "progress_max")
                        .setSummaryResId(R.string.editor_settings_progress_max)
                        .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_right)
                        .setVisibilityRule(this::isCustomProgressMaxAvailable));
        // The level bounds are the saved min and max cast to int, which truncates toward zero. For
        // example, min 10.7 and max 90.2 give a range of 10 to 90. These bounds last only until
        // onKeyChanged resets them.
        items.add(
                new RangeItem(this, "progress_level")
                        .setSummaryResId(R.string.editor_settings_progress_level)
                        .setIcon(CommunityMaterial.Icon2.cmd_stairs)
                        .setMinValue((int) getFloat("progress_min"))
                        .setMaxValue((int) getFloat("progress_max"))
                        .setVisibilityRule(this::isCustomProgressLevelAvailable));
        items.add(new ListItem(this, "progress_mode")
                .setSummaryResId(R.string.editor_settings_progress_mode)
                .setIcon(CommunityMaterial.Icon.cmd_chart_arc)
                .setEnumClass(ProgressMode.class));
        items.add(
                new RangeItem(this, "progress_count")
                        .setSummaryResId(R.string.editor_settings_progress_count)
                        .setIcon(CommunityMaterial.Icon.cmd_counter)
                        .setMinValue(5)
                        .setMaxValue(100)
                        .setStepValue(10)
                        .setVisibilityRule(this::isCustomProgressCountAvailable));

        // Rotation items are added last, so they follow the count item in the list.
        addRotateItems(items, "progress_rotate_mode", "progress_rotate_offset", "progress_rotate_radius");

        return items;
    }

    @Override
    protected void onKeyChanged(@NonNull String key) {
        // Only a change to min or max affects the level range; this method ignores every other
        // key.
        if ("progress_min".equals(key) || "progress_max".equals(key)) {
            // Level
            RangeItem pref = (RangeItem) findItem("progress_level");
            if (pref != null) {
                pref.setMinValue((int) getFloat("progress_min"))
                        .setMaxValue((int) getFloat("progress_max"));
                // The refresh runs after both bounds are set, so it sees the new min and max
                // together.
                refreshItem(pref);
            }
        }
    }
}
