/*
 * Builds the notification settings list under the notify_ prefix: six items, all with highlighting
 * turned off. Every item except the font action is created with setVisible(false). The text, font
 * and line-spacing items carry visibility rules that read the current notify_icon value through
 * getEnumValue, so whether they apply follows the chosen NotifyIcon. Style, icon and padding have
 * no rule.
 */
package org.lansaza.lib.editor.settings;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.ActionItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.NotifyIcon;
import org.lansaza.lib.options.NotifyStyle;

public class NotifyPrefFragment extends StaticRListPrefFragment {

    @androidx.annotation.Nullable
    @Override
    public String getKeyPrefix() {
        return "notify_";
    }

    @Override
    protected List<PrefItem> createItems() {
        List<PrefItem> items = new ArrayList<>();

        items.add(
                new ListItem(this, "notify_style")
                        .setSummaryResId(R.string.editor_settings_notification_style)
                        .setIcon(CommunityMaterial.Icon2.cmd_page_layout_body)
                        .setHighlighted(false)
                        .setVisible(false)
                        .setEnumClass(NotifyStyle.class)
        );

        items.add(
                new ListItem(this, "notify_icon")
                        .setSummaryResId(R.string.editor_settings_notification_icon)
                        .setIcon(CommunityMaterial.Icon2.cmd_image_multiple)
                        .setHighlighted(false)
                        .setVisible(false)
                        .setEnumClass(NotifyIcon.class)
        );

        items.add(
                new RangeItem(this, "notify_icon_pad")
                        .setSummaryResId(R.string.editor_settings_notification_pad)
                        .setIcon(CommunityMaterial.Icon2.cmd_resize_bottom_right)
                        .setHighlighted(false)
                        .setVisible(false)
        );

        // This is the only item tied to the icon's custom-expression flag.
        items.add(
                new BundlePrefItem(this, "notify_icon_text")
                        .setSummaryResId(R.string.editor_settings_notification_text)
                        .setIcon(CommunityMaterial.Icon.cmd_format_text)
                        .setHighlighted(false)
                        .setVisible(false)
                        .setVisibilityRule(this::hasCustomExpression)
        );

        // This is the only item not marked invisible when created; its visibility is left to the
        // hasCustomTypeface rule.
        items.add(
                new ActionItem(this, "notify_icon_font")
                        .setSummaryResId(R.string.editor_settings_notification_font)
                        .setIcon(CommunityMaterial.Icon.cmd_format_font)
                        .setHighlighted(false)
                        .setVisibilityRule(this::hasCustomTypeface)
        );

        // hasCustomTypefaceAlt tests the same typeface flag as hasCustomTypeface, so line spacing
        // and the font action follow the same NotifyIcon condition.
        items.add(
                new RangeItem(this, "notify_icon_line_spacing")
                        .setSummaryResId(R.string.editor_settings_notification_line_space)
                        .setIcon(CommunityMaterial.Icon.cmd_format_align_justify)
                        .setHighlighted(false)
                        .setVisible(false)
                        .setVisibilityRule(this::hasCustomTypefaceAlt)
        );

        return items;
    }

    /**
     * The PrefItem argument is unused and is kept to match the visibility-rule shape. Each
     * predicate reads notify_icon again on every call.
     */
    private boolean hasCustomExpression(PrefItem prefItem) {
        return getEnumValue(NotifyIcon.class, "notify_icon").getHasCustomExpression();
    }

    private boolean hasCustomTypeface(PrefItem prefItem) {
        return getEnumValue(NotifyIcon.class, "notify_icon").getHasCustomTypeface();
    }

    private boolean hasCustomTypefaceAlt(PrefItem prefItem) {
        return getEnumValue(NotifyIcon.class, "notify_icon").getHasCustomTypeface();
    }

}
