/*
 * Builds and backs the settings list for one animation entry of a module. createItems assembles
 * typed preference items whose visibility depends on the stored animation type and action. The get
 * and set overrides read from and write to the animation at the index passed in the fragment
 * arguments. Reads go through a lazily built JsonObject cache that createItems and
 * onModuleDataChanged drop, so the next read rebuilds it from the module. Writes go straight to
 * the module through setAnimationValue. The options menu adds a play action, shown only for
 * time-based types, that restarts this animation and publishes an update.
 */
package org.lansaza.lib.editor.settings;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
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
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.ThemeResources;

public class AnimationPrefFragment extends StaticRListPrefFragment {

    /**
     * Cached JSON form of the edited animation; null means stale, and loadAnimationData rebuilds
     * it on the next read. Only createItems and onModuleDataChanged reset it, while setValue and
     * toggleValue leave it as is.
     */
    private JsonObject animationData = null;

    @Override
    @androidx.annotation.Nullable
    protected String getKeyPrefix() {
        return "internal_animations";
    }

    @Override
    protected List<PrefItem> createItems() {
        // Dropping the cache first means the next read through getString, getFloat or getEnum
        // rebuilds from the module's current data rather than a previous build's snapshot.
        animationData = null;
        List<PrefItem> list = new ArrayList<>();
        // Each visibility rule used below ignores its PrefItem argument and decides only from the
        // stored type value, the action value, or both.
        list.add(new ListItem(this, "type")
                .setSummaryResId(R.string.editor_settings_animation_type)
                .setIcon(CommunityMaterial.Icon.cmd_flash)
                .setEnumClass(AnimationType.class));

        // Shown only when the chosen type reports hasTrigger.
        list.add(new EnumSetItem(this, "trigger")
                .setSummaryResId(R.string.editor_common_action_global)
                .setIcon(CommunityMaterial.Icon.cmd_check)
                .addGlobalType(GlobalType.SWITCH)
                .setVisibilityRule(this::isTriggerVisible));

        list.add(new BundlePrefItem(this, "formula")
                .setSummaryResId(R.string.editor_common_action_formula)
                .setIcon(CommunityMaterial.Icon.cmd_calculator)
                .setVisibilityRule(this::isFormulaVisible));

        list.add(new ListItem(this, "action")
                .setSummaryResId(R.string.editor_settings_animation_action)
                .setIcon(CommunityMaterial.Icon2.cmd_shuffle_variant)
                .setEnumClass(AnimationAction.class)
                .setVisibilityRule(this::isEnabledOption));

        list.add(new ListItem(this, "ease")
                .setSummaryResId(R.string.editor_settings_animation_ease)
                .setIcon(CommunityMaterial.Icon2.cmd_notification_clear_all)
                .setEnumClass(AnimationEase.class)
                .setVisibilityRule(this::isTimeBasedOnly));

        // Shown only for the ADVANCED action, whatever the type. formatEntryCount is passed as the
        // choice-value formatter, so stored text "[{},{}]" is rendered as "2 entries".
        list.add(new DialogItem(this, "animator")
                .setSummaryResId(R.string.editor_settings_animation_animator)
                .setIcon(CommunityMaterial.Icon.cmd_animation)
                .setDialogClass(AnimationListFragment.class)
                .setVisibilityRule(this::isAdvancedAction)
                .setChoiceValue(AnimationPrefFragment::formatEntryCount));


        // The mode item exists only in experimental builds; in other builds the list simply lacks
        // it, so nothing else here may rely on its presence.
        if (BuildEnv.isExperimental()) {
            list.add(new ListItem(this, "mode")
                    .setSummaryResId(R.string.editor_settings_animation_mode)
                    .setIcon(CommunityMaterial.Icon2.cmd_repeat)
                    .setEnumClass(AnimationMode.class)
                    .setVisibilityRule(this::isEnabledOption));
        }

        list.add(new ListItem(this, "filter")
                .setSummaryResId(R.string.editor_settings_animation_filter)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_black_white)
                .setEnumClass(AnimationFilter.class)
                .setVisibilityRule(this::hasFilterOption));

        list.add(new ListItem(this, "axis")
                .setSummaryResId(R.string.editor_settings_animation_axis)
                .setIcon(CommunityMaterial.Icon2.cmd_rotate_left_variant)
                .setEnumClass(AnimationAxis.class)
                .setVisibilityRule(this::hasAxisOption));

        list.add(new ListItem(this, "vbars")
                .setSummaryResId(R.string.editor_settings_animation_vbars)
                .setIcon(CommunityMaterial.Icon.cmd_barcode_scan)
                .setEnumClass(VisualizerBars.class)
                .setVisibilityRule(this::isBarsVisible));

        // The upper bound is the chosen vbars value's bar count minus one, so indices are
        // zero-based: a choice whose bars() is 32 gives 0..31. The bound is fixed here at build
        // time and recomputed in onModuleDataChanged when data changes.
        list.add(new RangeItem(this, "vbaridx")
                .setSummaryResId(R.string.editor_settings_animation_vbarsidx)
                .setIcon(CommunityMaterial.Icon.cmd_format_list_numbered)
                .setStepValue(4)
                .setMinValue(0)
                .setMaxValue(getEnumValue(VisualizerBars.class, "vbars").bars() - 1)
                .setVisibilityRule(this::hasVisualizerBarsOption));

        list.add(new ListItem(this, "rule")
                .setSummaryResId(R.string.editor_settings_animation_rule)
                .setIcon(CommunityMaterial.Icon.cmd_format_horizontal_align_center)
                .setEnumClass(AnimationRule.class)
                .setVisibilityRule(this::isScrollRulesVisible));

        list.add(new ListItem(this, "center")
                .setSummaryResId(R.string.editor_settings_animation_center)
                .setIcon(CommunityMaterial.Icon2.cmd_image_filter_center_focus)
                .setEnumClass(AnimationCenter.class)
                .setVisibilityRule(this::isGravityVisible));

        list.add(new ListItem(this, "anchor")
                .setSummaryResId(R.string.editor_settings_animation_anchor)
                .setIcon(CommunityMaterial.Icon2.cmd_magnet)
                .setEnumClass(AnimationAnchor.class)
                .setVisibilityRule(this::isGravityVisible));

        // When duration is missing, getFloat supplies 10, which lies inside this 1..6000 range.
        list.add(new RangeItem(this, "duration")
                .setSummaryResId(R.string.editor_common_action_duration)
                .setIcon(CommunityMaterial.Icon2.cmd_timer)
                .setMinValue(1)
                .setMaxValue(6000)
                .setStepValue(10)
                .setVisibilityRule(this::isTimeBasedSpeed));

        // A missing speed reads as 100 through getFloat's fallback, inside the 1..500 slider
        // range.
        list.add(new SliderPrefItem(this, "speed")
                .setSummaryResId(R.string.editor_settings_animation_speed)
                .setIcon(CommunityMaterial.Icon2.cmd_speedometer)
                .setMinValue(1)
                .setMaxValue(500)
                .setVisibilityRule(this::isSpeedVisible));

        // A missing amount also reads as 100, which is exactly this slider's maximum.
        list.add(new SliderPrefItem(this, "amount")
                .setSummaryResId(R.string.editor_settings_animation_amount)
                .setIcon(CommunityMaterial.Icon2.cmd_signal)
                .setMinValue(1)
                .setMaxValue(100)
                .setVisibilityRule(this::isAmountVisible));

        list.add(new SliderPrefItem(this, "angle")
                .setSummaryResId(R.string.editor_settings_animation_angle)
                .setIcon(CommunityMaterial.Icon.cmd_format_rotate_90)
                .setMinValue(0)
                .setMaxValue(360)
                .setVisibilityRule(this::isAngleVisible));

        list.add(new RangeItem(this, "delay")
                .setSummaryResId(R.string.editor_common_action_delay)
                .setIcon(CommunityMaterial.Icon2.cmd_timer_sand)
                .setMinValue(0)
                .setMaxValue(6000)
                .setStepValue(10)
                .setVisibilityRule(this::isTimeBasedDelay));

        list.add(new RangeItem(this, "limit")
                .setSummaryResId(R.string.editor_settings_animation_limit)
                .setIcon(CommunityMaterial.Icon.cmd_format_align_bottom)
                .setMinValue(0)
                .setMaxValue(5760)
                .setStepValue(25)
                .setVisibilityRule(this::isTimeBasedLimit));

        // The only signed range in the list; a missing value reads as 0, its midpoint.
        list.add(new RangeItem(this, "distance")
                .setSummaryResId(R.string.editor_settings_animation_distance)
                .setIcon(CommunityMaterial.Icon.cmd_camera_metering_center)
                .setMinValue(-100)
                .setMaxValue(100)
                .setVisibilityRule(this::isDistanceVisible));

        return list;
    }

    @Override
    public void onModuleDataChanged(RenderModule module, String key) {
        // The menu is invalidated because the play item's visibility depends on the type, and
        // Android calls onPrepareOptionsMenu again afterwards.
        getEditorActivity().invalidateOptionsMenu();
        // Drop the cache so the reads below and the refresh see the changed data.
        animationData = null;
        // The "vbars" choice may have changed, so the index range is recomputed before
        // refreshList redraws the list.
        RangeItem vbarIdx = (RangeItem) findItem("vbaridx");
        // Guarded so a list without this item is left alone.
        if (vbarIdx != null) {
            vbarIdx.setMaxValue(getEnumValue(VisualizerBars.class, "vbars").bars() - 1);
        }
        refreshList(false);
    }

    @Override
    public EditorFragmentBuilder getEditorFragment(Class<? extends ModuleEditorFragment> modeEditor) {
        // Passes the same animation index on, so an editor opened from here works on the same
        // animation entry.
        return super.getEditorFragment(modeEditor)
                .putInt("org.lansaza.args.editor.ANIMATION_INDEX", getAnimationIndex());
    }

    private int getAnimationIndex() {
        // Without arguments the first animation, index 0, is edited; Bundle.getInt also yields 0
        // when the key is absent.
        if (getArguments() != null) {
            return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
        }
        return 0;
    }

    @Override
    public String getString(String name) {
        // A missing key reads as an empty string.
        return JsonUtils.getStringOrDefault(getAnimationData(), name, "");
    }


    @Override
    public float getFloat(String name) {
        // Per-key defaults used when the value is missing from the animation data
        double defaultVal = name.equalsIgnoreCase("angle") ? 0 : 100;
        // Each line replaces the earlier choice only when its key matches, ignoring case. For
        // example, "Duration" gives 10, "speed" or "amount" keep 100, and "angle" gives 0.
        defaultVal = name.equalsIgnoreCase("duration") ? 10 : defaultVal;
        defaultVal = name.equalsIgnoreCase("delay") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("limit") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("distance") ? 0 : defaultVal;
        defaultVal = name.equalsIgnoreCase("vbaridx") ? 0 : defaultVal;
        // The stored value is a double and is narrowed to float here.
        return (float) JsonUtils.getDouble(getAnimationData(), name, defaultVal);
    }

    @Override
    public <T extends Enum<T>> T getEnum(Class<T> clazz, String name) {
        // No default is chosen here; what a missing or unknown name yields is decided by
        // JsonUtils.getEnum.
        return JsonUtils.getEnum(clazz, getAnimationData(), name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The animation is restarted only when the module has a live view. super still runs for
        // every item, including play, and its result is returned.
        if (item.getItemId() == R.id.action_play) {
            if (getModule() != null && getModule().getView() != null) {
                if (getModule().getAnimationHelper() != null) {
                    getModule().getAnimationHelper().resetModuleAt(getAnimationIndex());
                }
                ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_NONE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Menu.findItem returns null when the menu has no play entry, hence the guard. The icon
        // set here replaces the one added in onCreateOptionsMenu.
        MenuItem item = menu.findItem(R.id.action_play);
        if (item != null) {
            item.setIcon(ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon2.cmd_youtube, getEditorActivity()));
            item.setVisible(isTimeBasedAnimation());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the play item; onPrepareOptionsMenu later sets its icon and visibility.
        new MenuBuilder(getEditorActivity(), menu)
                .addIconItem(R.id.action_play, R.string.action_play, CommunityMaterial.Icon2.cmd_play_circle);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private boolean isTimeBasedAnimation() {
        // The module check runs first, so before a module is attached the play item stays hidden.
        return getModule()!=null && getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    @Override
    public boolean setValue(String name, Object value) {
        // Writes go directly to the module, so getModule() must be non-null here. The cached
        // animationData is not cleared, and the method always reports success.
        getModule().setAnimationValue(getAnimationIndex(), name, value);
        // Type and action are the only values the visibility rules read, so only they trigger a
        // refresh.
        if ("type".equals(name) || "action".equals(name)) {
            refreshList(false);
        }
        return true;
    }

    private JsonObject getAnimationData() {
        return loadAnimationData();
    }

    private JsonObject loadAnimationData() {
        // Builds the cache by wrapping the module's animation object at the current index in an
        // AnimationModule and converting it to JSON; this needs a non-null module.
        if (animationData == null) {
            animationData = new AnimationModule(getKContext(), getModule().getAnimationObject(getAnimationIndex())).toJson();
        }
        return animationData;
    }

    @Override
    protected void toggleValue(String prop, int type) {
        // Toggles are kept under "internal_toggles" as an object that maps each property name to
        // an integer bit mask.
        JsonObject toggles = JsonUtils.getJsonObject(getAnimationData(), "internal_toggles");
        // With no stored toggles, a fresh object is started and written back below.
        if (toggles == null) {
            toggles = new JsonObject();
        }
        // Flip the given bits in the stored toggle mask
        int val = JsonUtils.getInt(toggles, prop, 0);
        // XOR flips exactly the bits in type: mask 5 with type 4 becomes 1, and toggling again
        // restores 5.
        val ^= type;
        toggles.addProperty(prop, val);
        // The whole toggles object is written back to the module, not just the changed property.
        getModule().setAnimationValue(getAnimationIndex(), "internal_toggles", toggles);
    }

    @Override
    public boolean isToggleEnabled(String prop, int type) {
        JsonObject toggles = JsonUtils.getJsonObject(getAnimationData(), "internal_toggles");
        // No toggles object means no bit is considered set.
        if (toggles == null) {
            return false;
        }
        // Every bit of type must be set. Mask 5 with type 4 gives true, while type 6 gives 5 & 6 =
        // 4, which is not 6, so false. Type 0 is always true once toggles exist.
        return (JsonUtils.getInt(toggles, prop, 0) & type) == type;
    }

    /**
     * Returns a count label such as "3 entries" for JSON array text. Input for which StringUtils.isEmpty is
     * true is returned unchanged.
     */
    public static String formatEntryCount(String input) {
        // Null or "" input is passed back as is, so an empty choice stays empty.
        if (StringUtils.isEmpty(input)) {
            return input;
        }
        try {
            // "[1,2,3]" yields "3 entries", "[]" yields "0 entries" and "[5]" yields "1 entries".
            // Text that does not parse as a JSON array falls into the catch and shows as "".
            int num = AppUtils.getGson().fromJson(input, JsonArray.class).size();
            return num + " entries";
        } catch (Exception e) {
            return "";
        }
    }

    //region Filters
    private boolean hasFilterOption(PrefItem viewHolder) {
        // Filter appears only when the type is enabled and the chosen action supports a filter.
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasFilter();
    }

    private boolean hasAxisOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasAxis();
    }

    private boolean hasVisualizerBarsOption(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").hasVisualizerBars();
    }

    /**
     * These static forms take the fragment explicitly and forward to the private rule in their
     * body. The target does not always share the name: showTimeBasedDelay calls isTimeBasedLimit,
     * showTimeBasedTrigger calls isTimeBasedDelay, and showScroll calls isScrolling.
     */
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
     * Rules need both a scrolling type and an action that reports hasRules.
     */
    private boolean isScrollRulesVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isScroll()
                && getEnumValue(AnimationAction.class, "action").hasRules();
    }

    private boolean isScrolling(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isScroll();
    }

    /**
     * Shared by the center and anchor items, so both appear or hide together.
     */
    private boolean isGravityVisible(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isEnabled()
                && getEnumValue(AnimationAction.class, "action").hasGravity();
    }

    /**
     * isTimeBasedOnly, isTimeBasedDelay, isTimeBasedLimit and isTimeBasedSpeed have the same body.
     * Editing one changes only the items that reference it.
     */
    private boolean isTimeBasedOnly(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }

    private boolean isSpeedVisible(PrefItem viewHolder) {
        AnimationType type = getEnumValue(AnimationType.class, "type");
        AnimationAction act = getEnumValue(AnimationAction.class, "action");
        // Speed needs a non-DISABLED type and an action with speed. Time-based types also require
        // a scrolling action, so a time-based type with a non-scroll action hides speed, while a
        // non-time-based type shows it whenever the action has speed.
        return type != AnimationType.DISABLED && (!type.isTimeBased() || act.isScroll()) && act.hasSpeed();
    }

    private boolean isAmountVisible(PrefItem viewHolder) {
        // Both the type and the action must report hasAmount.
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

    /**
     * Of the shown code, only showScrollAction uses this rule; no item in createItems references
     * it.
     */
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

    /**
     * Unlike most rules, this one reads only the action and ignores the type.
     */
    private boolean isAdvancedAction(PrefItem viewHolder) {
        return getEnumValue(AnimationAction.class, "action").equals(AnimationAction.ADVANCED);
    }

    private boolean isTimeBasedSpeed(PrefItem viewHolder) {
        return getEnumValue(AnimationType.class, "type").isTimeBased();
    }
}
