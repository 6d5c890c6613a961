/*
 * Builds the position settings list for the current render module and decides, for each padding
 * item, whether it stays visible. createItems adds the anchor only when the module reports
 * gravity, and the two offsets only when it reports offset support. It then always adds four
 * padding ranges. Each padding item carries a visibility rule backed by a private check, and four
 * static wrappers expose the same checks to code outside the instance. Every check combines the
 * page's restricted state with the saved float for its own padding key.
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
import org.lansaza.lib.options.AnchorMode;

/**
 * Settings page for an item's position. It holds the anchor, the X/Y offsets and four paddings,
 * and every key uses the "position_" prefix returned by getKeyPrefix().
 */
public class PositionPrefFragment extends StaticRListPrefFragment {

    // Accessors used by the item filter classes
    public static boolean checkPaddingLeft(PositionPrefFragment fragment, PrefItem pref) {
        // Delegates to the private check so the filter classes can reach it. A null fragment
        // throws NullPointerException here.
        return fragment.isPaddingLeftAvailable(pref);
    }

    public static boolean checkPaddingBottom(PositionPrefFragment fragment, PrefItem pref) {
        return fragment.isPaddingBottomAvailable(pref);
    }

    public static boolean checkPaddingTop(PositionPrefFragment fragment, PrefItem pref) {
        return fragment.isPaddingTopAvailable(pref);
    }

    public static boolean checkPaddingRight(PositionPrefFragment fragment, PrefItem pref) {
        return fragment.isPaddingRightAvailable(pref);
    }

    private boolean isPaddingLeftAvailable(PrefItem pref) {
        // The item is shown whenever the page is not restricted. When it is restricted, only a
        // stored value above zero keeps it: padding_left 0 hides the item, and 25 shows it.
        return !isRestricted() || getFloat("position_padding_left") > 0;
    }

    private boolean isPaddingRightAvailable(PrefItem pref) {
        // Same rule as the left padding, applied to the right padding key; the top and bottom
        // checks follow the same pattern.
        return !isRestricted() || getFloat("position_padding_right") > 0;
    }

    private boolean isPaddingTopAvailable(PrefItem pref) {
        return !isRestricted() || getFloat("position_padding_top") > 0;
    }

    private boolean isPaddingBottomAvailable(PrefItem pref) {
        return !isRestricted() || getFloat("position_padding_bottom") > 0;
    }

    @Override
    @Nullable
    public String getKeyPrefix() {
        return "position_";
    }

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();

        // Anchor and offsets depend on the render module. The null test comes first, so hasGravity
        // and hasOffset are never called on a missing module, and with no module none of these
        // items is added.
        if (getRenderModule() != null && getRenderModule().hasGravity()) {
            items.add(
                    new ListItem(this, "position_anchor")
                            .setSummaryResId(R.string.editor_settings_anchor)
                            .setIcon(CommunityMaterial.Icon2.cmd_magnet)
                            .setEnumClass(AnchorMode.class));
        }
        if (getRenderModule() != null && getRenderModule().hasOffset()) {
            items.add(
                    new RangeItem(this, "position_offset_x")
                            .setSummaryResId(R.string.editor_settings_offset_x)
                            .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_vertical));
            items.add(
                    new RangeItem(this, "position_offset_y")
                            .setSummaryResId(R.string.editor_settings_offset_y)
                            .setIcon(CommunityMaterial.Icon2.cmd_unfold_more_horizontal));
        }
        // Padding items are added no matter what the module supports. Each spans 0 to 9999 in
        // steps of 25, and its visibility comes from the method reference passed to
        // setVisibilityRule, not from a fixed flag.
        items.add(
                new RangeItem(this, "position_padding_left")
                        .setSummaryResId(R.string.editor_settings_padding_left)
                        .setIcon(CommunityMaterial.Icon.cmd_arrow_left)
                        .setMinValue(0)
                        .setMaxValue(9999)
                        .setStepValue(25)
                        .setVisibilityRule(this::isPaddingLeftAvailable));
        items.add(
                new RangeItem(this, "position_padding_right")
                        .setSummaryResId(R.string.editor_settings_padding_right)
                        .setIcon(CommunityMaterial.Icon.cmd_arrow_right)
                        .setMinValue(0)
                        .setMaxValue(9999)
                        .setStepValue(25)
                        .setVisibilityRule(this::isPaddingRightAvailable));
        items.add(
                new RangeItem(this, "position_padding_top")
                        .setSummaryResId(R.string.editor_settings_padding_top)
                        .setIcon(CommunityMaterial.Icon.cmd_arrow_up)
                        .setMinValue(0)
                        .setMaxValue(9999)
                        .setStepValue(25)
                        .setVisibilityRule(this::isPaddingTopAvailable));
        items.add(
                new RangeItem(this, "position_padding_bottom")
                        .setSummaryResId(R.string.editor_settings_padding_bottom)
                        .setIcon(CommunityMaterial.Icon.cmd_arrow_down)
                        .setMinValue(0)
                        .setMaxValue(9999)
                        .setStepValue(25)
                        .setVisibilityRule(this::isPaddingBottomAvailable));

        // The caller receives the items in the order they were added above.
        return items;
    }
}
