/*
 * Builds the fixed list of series settings: a mode list, formula, current and count entries, a
 * read-only text filter list, and the shared rotate items. The formula, current and count entries
 * are visible only while the "series_series" mode is CUSTOM, so changing the mode is what shows or
 * hides them. Each rule re-reads the stored enum value through getEnumValue when it is evaluated,
 * and ignores the item it is given.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.options.SeriesMode;
import org.lansaza.lib.options.TextFilter;

public class SeriesPrefFragment extends StaticRListPrefFragment {

    @Override
    @Nullable
    protected String getKeyPrefix()
    {
        // Every key created below starts with this prefix, including the three rotate keys passed
        // to addRotateItems.
        return "series_";
    }

    @Override
    protected List<PrefItem> createItems()
    {
        List<PrefItem> items = new ArrayList<>();
        // This mode value controls three later items, so its key must match the one read in the
        // visibility checks.
        items.add(new ListItem(this, "series_series")
                .setSummaryResId(R.string.editor_settings_series_mode)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_bulleted)
                .setEnumClass(SeriesMode.class));
        items.add(new BundlePrefItem(this, "series_formula")
                .setSummaryResId(R.string.editor_settings_series_formula)
                .setIcon(CommunityMaterial.Icon2.cmd_select_all)
                .putExtra("index", 1)
                .setMultiline(true)
                .setFormulaTipResId(R.string.editor_settings_series_formula_tip)
                .setVisibilityRule(this::checkFormulaVisible));
        items.add(new BundlePrefItem(this, "series_current")
                .setSummaryResId(R.string.editor_settings_series_current)
                .setIcon(CommunityMaterial.Icon2.cmd_tab_unselected)
                .setFormulaTipResId(R.string.editor_settings_series_current_tip)
                .setVisibilityRule(this::checkCurrentVisible));
        // Count ranges from 5 to 100 in steps of 10.
        items.add(new RangeItem(this, "series_count")
                .setSummaryResId(R.string.editor_settings_series_count)
                .setIcon(CommunityMaterial.Icon.cmd_ethernet)
                .setMinValue(5)
                .setMaxValue(100)
                .setStepValue(10)
                .setVisibilityRule(this::checkCountVisible));
        items.add(new ListItem(this, "series_filter")
                .setSummaryResId(R.string.editor_settings_font_filter)
                .setIcon(CommunityMaterial.Icon.cmd_filter)
                .setEnumClass(TextFilter.class)
                .setReadOnly());
        // Adds the rotate mode and offset items, plus the radius item only when isOnRoot() is
        // true.
        addRotateItems(items, "series_rotate_mode", "series_rotate_offset", "series_rotate_radius");
        return items;
    }

    /**
     * The three checks below apply the same test, so formula, current and count always appear or
     * disappear together.
     */
    boolean checkFormulaVisible(PrefItem item)
    {
        return getEnumValue(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

    private boolean checkCountVisible(PrefItem item)
    {
        return getEnumValue(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

    private boolean checkCurrentVisible(PrefItem item)
    {
        return getEnumValue(SeriesMode.class, "series_series") == SeriesMode.CUSTOM;
    }

}
