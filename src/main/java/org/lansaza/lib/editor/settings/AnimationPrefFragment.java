package org.lansaza.lib.editor.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.z1_2;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.animations.AnimationListFragment;
import org.lansaza.lib.editor.settings.items.DialogItem;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.EnumSetItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.SliderPrefItem;
import org.lansaza.lib.options.AnimationAction;
import org.lansaza.lib.options.AnimationAnchor;
import org.lansaza.lib.options.AnimationAxis;
import org.lansaza.lib.options.AnimationCenter;
import org.lansaza.lib.options.AnimationEase;
import org.lansaza.lib.options.AnimationFilter;
import org.lansaza.lib.options.AnimationMode;
import org.lansaza.lib.options.AnimationRule;
import org.lansaza.lib.options.AnimationType;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.VisualizerBars;
import org.lansaza.lib.render.AnimationModule;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.ThemeResources;

public class AnimationPrefFragment extends StaticRListPrefFragment {

    /**
     * Cached JSON view of the edited animation. Null means stale: the next read rebuilds it from
     * the module. createItems and onDataChanged reset it so values and visibility filters see the
     * module's current state.
     */
    private JsonObject animationData = null;

    @Override
    @androidx.annotation.Q_2
    protected String getSettingsKey() {
        // This key identifies where the animation settings live in the module's stored settings.
        return "internal_animations";
    }

    @Override
    protected List<PrefItem> createItems() {
        animationData = null;
        List<PrefItem> list = new ArrayList<>();
        list.add(new ListItem<>(this, "type")
                .setTitle(R.string.editor_settings_animation_type)
                .setIcon(CommunityMaterial.Icon.cmd_flash)
                .setEnumClass(AnimationType.class)
                .setGlobalsAllowed(false));

        list.add(new EnumSetItem<>(this, "trigger")
                .setTitle(R.string.editor_common_action_global)
                .setIcon(CommunityMaterial.Icon.cmd_check)
                .setGlobalType(GlobalType.SWITCH)
                .setSingleChoice()
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefTriggerFilter(this)));

        list.add(new BundlePrefItem(this, "formula")
                .setTitle(R.string.editor_common_action_formula)
                .setIcon(CommunityMaterial.Icon.cmd_calculator)
                .setHint(R.string.editor_text_formula_animation_switch)
                .setPreviewEnabled(false)
                .setVisibilityFilter(new AnimationPrefFormulaFilter(this)));

        list.add(new ListItem<>(this, "action")
                .setTitle(R.string.editor_settings_animation_action)
                .setIcon(CommunityMaterial.Icon.cmd_shuffle_variant)
                .setEnumClass(AnimationAction.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefActionFilter(this)));

        list.add(new ListItem<>(this, "ease")
                .setTitle(R.string.editor_settings_animation_ease)
                .setIcon(CommunityMaterial.Icon.cmd_notification_clear_all)
                .setEnumClass(AnimationEase.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefEaseFilter(this)));

        list.add(new DialogItem(this, "animator")
                .setTitle(R.string.editor_settings_animation_animator)
                .setIcon(CommunityMaterial.Icon.cmd_animation)
                .setFragmentClass(AnimationListFragment.class)
                .setVisibilityFilter(new AnimationPrefAnimatorFilter(this))
                .setValueFormatter(new AnimationPrefTitleMapper()));


        // The "mode" item exists only in experimental builds.
        if (BuildEnv.isExperimental()) {
            list.add(new ListItem<>(this, "mode")
                    .setTitle(R.string.editor_settings_animation_mode)
                    .setIcon(CommunityMaterial.Icon.cmd_repeat)
                    .setEnumClass(AnimationMode.class)
                    .setGlobalsAllowed(false)
                    .setVisibilityFilter(new AnimationPrefModeFilter(this)));
        }

        list.add(new ListItem<>(this, "filter")
                .setTitle(R.string.editor_settings_animation_filter)
                .setIcon(CommunityMaterial.Icon.cmd_image_filter_black_white)
                .setEnumClass(AnimationFilter.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefFilterFilter(this)));

        list.add(new ListItem<>(this, "axis")
                .setTitle(R.string.editor_settings_animation_axis)
                .setIcon(CommunityMaterial.Icon.cmd_rotate_left_variant)
                .setEnumClass(AnimationAxis.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefAxisFilter(this)));

        list.add(new ListItem<>(this, "vbars")
                .setTitle(R.string.editor_settings_animation_vbars)
                .setIcon(CommunityMaterial.Icon.cmd_barcode_scan)
                .setEnumClass(VisualizerBars.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefVBarsFilter(this)));

        list.add(new RangeItem(this, "vbaridx")
                .setTitle(R.string.editor_settings_animation_vbarsidx)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_numbers)
                .setStep(4)
                .setMin(0)
                .setMax(getEnumValue(VisualizerBars.class, "vbars").bars() - 1)
                .setVisibilityFilter(new AnimationPrefVBarsIdxFilter(this)));

        list.add(new ListItem<>(this, "rule")
                .setTitle(R.string.editor_settings_animation_rule)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_center)
                .setEnumClass(AnimationRule.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefRuleFilter(this)));

        list.add(new ListItem<>(this, "center")
                .setTitle(R.string.editor_settings_animation_center)
                .setIcon(CommunityMaterial.Icon.cmd_image_filter_center_focus)
                .setEnumClass(AnimationCenter.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefCenterFilter(this)));

        list.add(new ListItem<>(this, "anchor")
                .setTitle(R.string.editor_settings_animation_anchor)
                .setIcon(CommunityMaterial.Icon.cmd_magnet)
                .setEnumClass(AnimationAnchor.class)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefAnchorFilter(this)));

        list.add(new RangeItem(this, "duration")
                .setTitle(R.string.editor_common_action_duration)
                .setIcon(CommunityMaterial.Icon.cmd_timer)
                .setMin(1)
                .setMax(6000)
                .setStep(10)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefDurationFilter(this)));

        list.add(new SliderPrefItem(this, "speed")
                .setTitle(R.string.editor_settings_animation_speed)
                .setIcon(CommunityMaterial.Icon.cmd_speedometer)
                .setMin(1)
                .setMax(500)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefSpeedFilter(this)));

        list.add(new SliderPrefItem(this, "amount")
                .setTitle(R.string.editor_settings_animation_amount)
                .setIcon(CommunityMaterial.Icon.cmd_signal)
                .setMin(1)
                .setMax(100)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefAmountFilter(this)));

        list.add(new SliderPrefItem(this, "angle")
                .setTitle(R.string.editor_settings_animation_angle)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMin(0)
                .setMax(360)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefAngleFilter(this)));

        list.add(new RangeItem(this, "delay")
                .setTitle(R.string.editor_common_action_delay)
                .setIcon(CommunityMaterial.Icon.cmd_timer_sand)
                .setMin(0)
                .setMax(6000)
                .setStep(10)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefDelayFilter(this)));

        list.add(new RangeItem(this, "limit")
                .setTitle(R.string.editor_settings_animation_limit)
                .setIcon(CommunityMaterial.Icon.cmd_format_align_bottom)
                .setMin(0)
                .setMax(5760)
                .setStep(25)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefLimitFilter(this)));

        list.add(new RangeItem(this, "distance")
                .setTitle(R.string.editor_settings_animation_distance)
                .setIcon(CommunityMaterial.Icon.cmd_camera_metering_center)
                .setMin(-100)
                .setMax(100)
                .setGlobalsAllowed(false)
                .setVisibilityFilter(new AnimationPrefDistanceFilter(this)));

        return list;
    }

    @Override
    public void onDataChanged(@androidx.annotation.O_2 String key) {
        getEditorActivity().invalidateOptionsMenu();
        // Drop the snapshot before anything below reads values, or the refresh would show the
        // previous state.
        animationData = null;
        // The "vbars" choice may have changed, so the index range is recomputed before
        // refreshItems redraws the list.
        RangeItem vbarIdx = (RangeItem) findPrefItem("vbaridx");
        if (vbarIdx != null) {
            vbarIdx.setMax(getEnumValue(VisualizerBars.class, "vbars").bars() - 1);
        }
        refreshItems();
    }

    @Override
    public EditorFragmentBuilder getFragmentBuilder(Class<? extends ModuleEditorFragment> modeEditor) {
        // Forwards this fragment's animation index so child editors, such as the animator list,
        // edit the same animation entry.
        return super.getFragmentBuilder(modeEditor)
                .putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
    }

    private int getAnimationIndex() {
        // Without arguments, the first animation (index 0) is assumed.
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
        }
        return 0;
    }

    @Override
    public String getStringValue(String name) {
        // A key missing from the animation data reads as an empty string.
        return JsonUtils.getStringOrDefault(getAnimationData(), name, "");
    }


    @Override
    public float getFloatValue(String name) {
        // Per-key defaults used when the value is missing from the animation data
        double defaultVal = name.equalsIgnoreCase("angle") ? 0 : 100;
        defaultVal = name.equalsIgnoreCase("duration") ? 10 : defaultVal;
        defaultVal = name.equalsIgnoreCase("delay") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("limit") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("distance") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("vbaridx") ? 0 : defaultVal;
        return (float) JsonUtils.getDouble(getAnimationData(), name, defaultVal);
    }

    @Override
    public <T extends Enum<T>> T getEnumValue(Class<T> clazz, String name) {
        return JsonUtils.getEnum(clazz, getAnimationData(), name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_play) {
            // Play is only attempted when the module has a view. The update is published even if
            // no animation helper exists.
            if (getModule() != null && getModule().getView() != null) {
                if (getModule().getAnimationHelper() != null) {
                    getModule().getAnimationHelper().play(getAnimationIndex());
                }
                ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_NONE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_play);
        if (item != null) {
            item.setIcon(ThemeResources.INSTANCE.getIconDrawable(CommunityMaterial.Icon.cmd_youtube_play, getEditorActivity()));
            // Play is offered only for time-based animation types. Other types are driven by
            // something other than a manual start.
            item.setVisible(isTimeBasedAnimation());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The play item is added before super so later menu handling can find it by
        // R.id.action_play.
        new MenuBuilder(getEditorActivity(), menu)
                .addItem(R.id.action_play, R.string.action_play, CommunityMaterial.Icon.cmd_play_circle);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean isTimeBasedAnimation() {
        // The module check comes first because reading "type" goes through getAnimationData, which
        // dereferences the module.
        return getModule()!=null && getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    @Override
    public boolean setValue(String name, Object value) {
        // Writes straight to the module's animation entry and always reports success.
        getModule().setAnimationValue(getAnimationIndex(), name, value);
        // Only "type" and "action" drive the visibility filters below, so only those two need the
        // other items' visibility re-evaluated.
        if ("type".equals(name) || "action".equals(name)) {
            refreshItemVisibility(name);
        }
        return true;
    }

    private JsonObject getAnimationData() {
        return loadAnimationData();
    }

    /**
     * Builds the cache lazily, so the many filter and value reads in one refresh share one
     * snapshot. Requires getModule() to be non-null, because it is dereferenced here without a
     * check.
     */
    private JsonObject loadAnimationData() {
        if (animationData == null) {
            animationData = new AnimationModule(getKContext(), getModule().getAnimationObject(getAnimationIndex())).toJson();
        }
        return animationData;
    }

    @Override
    protected void flipToggle(String prop, int type) {
        JsonObject toggles = JsonUtils.getJsonObject(getAnimationData(), "internal_toggles");
        if (toggles == null) {
            toggles = new JsonObject();
        }
        // Flip the given bits in the stored toggle mask
        int val = JsonUtils.getInt(toggles, prop, 0);
        val ^= type;
        toggles.addProperty(prop, val);
        // The whole toggles object is written back under "internal_toggles", including one created
        // fresh when none existed.
        getModule().setAnimationValue(getAnimationIndex(), "internal_toggles", toggles);
    }

    @Override
    public boolean isToggled(String prop, int type) {
        JsonObject toggles = JsonUtils.getJsonObject(getAnimationData(), "internal_toggles");
        if (toggles == null) {
            return false;
        }
        // True only when every bit of type is set. With type 0 this is true whenever a toggles
        // object exists, but false when there is none.
        return (JsonUtils.getInt(toggles, prop, 0) & type) == type;
    }

    /**
     * Returns a count label such as "3 entries" for JSON array text. Input for which z1_2.K0 is
     * true is returned unchanged.
     */
    public static String formatEntryCount(String input) {
        if (z1_2.K0(input)) {
            return input;
        }
        try {
            int num = AppUtils.getGson().fromJson(input, JsonArray.class).size();
            return num + " entries";
        } catch (Exception e) {
            return "";
        }
    }

    //region Filters
    private boolean hasFilterOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasFilter();
    }

    private boolean hasAxisOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasAxis();
    }

    private boolean hasVisualizerBarsOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasVisualizerBars();
    }

    public static boolean showAngle(AnimationPrefFragment f, PrefItem i) {
        return f.isAngleVisible(i);
    }

    public static boolean showSpeed(AnimationPrefFragment f, PrefItem i) {
        return f.isSpeedVisible(i);
    }

    public static boolean showGravity(AnimationPrefFragment f, PrefItem i) {
        return f.isGravityVisible(i);
    }

    public static boolean showAdvanced(AnimationPrefFragment f, PrefItem i) {
        return f.isAdvancedAction(i);
    }

    public static boolean showVisualizerBars(AnimationPrefFragment f, PrefItem i) {
        return f.hasVisualizerBarsOption(i);
    }

    public static boolean showScroll(AnimationPrefFragment f, PrefItem i) {
        return f.isScrolling(i);
    }

    public static boolean showFilter(AnimationPrefFragment f, PrefItem i) {
        return f.hasFilterOption(i);
    }

    public static boolean showDistance(AnimationPrefFragment f, PrefItem i) {
        return f.isDistanceVisible(i);
    }

    public static boolean showTimeBased(AnimationPrefFragment f, PrefItem i) {
        return f.isTimeBasedOnly(i);
    }

    public static boolean showFormula(AnimationPrefFragment f, PrefItem i) {
        return f.isFormulaVisible(i);
    }

    public static boolean showBars(AnimationPrefFragment f, PrefItem i) {
        return f.isBarsVisible(i);
    }

    public static boolean showAmount(AnimationPrefFragment f, PrefItem i) {
        return f.isAmountVisible(i);
    }

    public static boolean showTimeBasedOption(AnimationPrefFragment f, PrefItem i) {
        return f.isTimeBasedSpeed(i);
    }

    public static boolean showAxis(AnimationPrefFragment f, PrefItem i) {
        return f.hasAxisOption(i);
    }

    public static boolean showTrigger(AnimationPrefFragment f, PrefItem i) {
        return f.isTriggerVisible(i);
    }

    public static boolean showScrollAction(AnimationPrefFragment f, PrefItem i) {
        return f.isScrollEnabled(i);
    }

    public static boolean showScrollRules(AnimationPrefFragment f, PrefItem i) {
        return f.isScrollRulesVisible(i);
    }

    public static boolean showTimeBasedDelay(AnimationPrefFragment f, PrefItem i) {
        return f.isTimeBasedLimit(i);
    }

    public static boolean showEnabled(AnimationPrefFragment f, PrefItem i) {
        return f.isEnabledOption(i);
    }

    public static boolean showTimeBasedTrigger(AnimationPrefFragment f, PrefItem i) {
        return f.isTimeBasedDelay(i);
    }

    private boolean isTriggerVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasTrigger();
    }

    private boolean isFormulaVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasFormula();
    }

    private boolean isBarsVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasVisualizerBars();
    }

    /**
     * Rules apply only to scroll types whose action defines rules.
     */
    private boolean isScrollRulesVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isScroll()
                && getEnumValue(AnimationAction.class, "action").hasRules();
    }

    private boolean isScrolling(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isScroll();
    }

    private boolean isGravityVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasGravity();
    }

    private boolean isTimeBasedOnly(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    /**
     * Hidden when disabled. Time-based types show speed only for scroll actions, and the action
     * must also support speed.
     */
    private boolean isSpeedVisible(PrefItem viewHolder) {
        AnimationType type = getEnumValue(AnimationType.class, "type");
        AnimationAction act = getEnumValue(AnimationAction.class, "action");
        return type != AnimationType.DISABLED && (!type.isTimeBased() || act.isScroll()) && act.hasSpeed();
    }

    private boolean isAmountVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasAmount()
                && getEnumValue(AnimationAction.class, "action").hasAmount();
    }

    private boolean isAngleVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasAngle();
    }


    private boolean isTimeBasedDelay(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    private boolean isScrollEnabled(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").isScroll();
    }

    private boolean isEnabledOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled();
    }

    private boolean isDistanceVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasDistance();
    }

    private boolean isTimeBasedLimit(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    private boolean isAdvancedAction(PrefItem viewHolder) {
        // Compared against a single action rather than a capability flag, so only ADVANCED shows
        // the dependent options.
        return getEnumValue(AnimationAction.class, "action").equals(AnimationAction.ADVANCED);
    }

    private boolean isTimeBasedSpeed(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }
}
