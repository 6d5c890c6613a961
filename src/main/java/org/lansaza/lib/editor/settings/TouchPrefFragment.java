/*
 * Edits one touch event of the current module. The event's position comes from the fragment
 * arguments under the EVENT_INDEX key and defaults to 0. Every read and write goes to that event's
 * JSON object rather than to module-level keys. Most items created in createItems carry a
 * visibility rule keyed on the chosen TouchAction, so picking an action reveals only its own
 * fields. Reads go through getString, getFloat and getEnum on the event JSON, while writes go
 * through setValue, which stores the value on the module and then reports the change. Child
 * editors receive the same index, so they keep targeting the same event.
 */
package org.lansaza.lib.editor.settings;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.EditorFragmentBuilder;
import org.lansaza.lib.editor.ModuleEditorFragment;
import org.lansaza.lib.editor.settings.items.BundlePrefItem;
import org.lansaza.lib.editor.settings.items.EnumSetItem;
import org.lansaza.lib.editor.settings.items.ListItem;
import org.lansaza.lib.editor.settings.items.MapItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.editor.settings.items.RangeItem;
import org.lansaza.lib.editor.settings.items.TogglePrefItem;
import org.lansaza.lib.editor.settings.items.TouchActionItem;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchTarget;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.render.FlowsContext;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;
import org.lansaza.lib.utils.JsonUtils;

/**
 * Touch event settings fragment
 */
public class TouchPrefFragment extends StaticRListPrefFragment {

    @Override
    protected List<PrefItem> createItems() {
        ArrayList<PrefItem> items = new ArrayList<>();
        // The type choice is shown only when the environment reports touch types.
        // setOptionSelected receives SCROLL_END together with whether this module is a
        // RootLayerModule.
        items.add(new ListItem(this, "type")
                .setSummaryResId(R.string.editor_settings_touch_type)
                .setIcon(CommunityMaterial.Icon2.cmd_mouse_variant)
                .setEnumClass(TouchType.class)
                .setVisibilityRule((item) -> AppUtils.getEnvType().hasTouchTypes())
                .setOptionSelected(TouchType.SCROLL_END, (getModule() instanceof RootLayerModule)));
        // Scroll direction is shown only for SCROLL_END touches.
        items.add(new ListItem(this, "scroll_dir")
                .setSummaryResId(R.string.editor_settings_touch_scroll_dir)
                .setIcon(CommunityMaterial.Icon.cmd_directions)
                .setEnumClass(ScrollDirection.class)
                .setVisibilityRule(this::isScrollEnd));
        items.add(new ListItem(this, "action")
                .setSummaryResId(R.string.editor_settings_touch_action)
                .setIcon(CommunityMaterial.Icon2.cmd_mouse)
                .setEnumClass(TouchAction.class)
                .setDraggable());
        // Target needs both build support for touch targets and an action whose hasTarget is true.
        // The stored target also steers isIntent below.
        items.add(new ListItem(this, "target")
                .setSummaryResId(R.string.editor_settings_touch_target)
                .setIcon(CommunityMaterial.Icon2.cmd_target)
                .setEnumClass(TouchTarget.class)
                .setVisibilityRule((item) -> BuildEnv.supportsTouchTargets() && getEnum(TouchAction.class, "action").hasTarget()));
        // Complication ids are limited to 1 through 8 and are shown only for OPEN_COMPLICATION.
        items.add(new RangeItem(this, "complication_id")
                .setSummaryResId(R.string.editor_settings_touch_complication_id)
                .setIcon(CommunityMaterial.Icon.cmd_google_circles_group)
                .setMinValue(1)
                .setMaxValue(8)
                .setVisibilityRule(this::isComplication));
        // Stream, volume action and the silent toggle all appear for CHANGE_VOLUME. The level
        // range also needs volume_action to be SET.
        items.add(new ListItem(this, "volume_stream")
                .setSummaryResId(R.string.editor_settings_touch_volume_stream)
                .setIcon(CommunityMaterial.Icon2.cmd_headphones)
                .setEnumClass(VolumeStream.class)
                .setVisibilityRule(this::isVolumeAny));
        items.add(new ListItem(this, "volume_action")
                .setSummaryResId(R.string.editor_settings_touch_volume_action)
                .setIcon(CommunityMaterial.Icon2.cmd_volume_plus)
                .setEnumClass(VolumeAction.class)
                .setVisibilityRule(this::isChangeVolume));
        items.add(new RangeItem(this, "volume_level")
                .setSummaryResId(R.string.editor_settings_touch_volume_level)
                .setIcon(CommunityMaterial.Icon2.cmd_volume_high)
                .setMinValue(0)
                .setMaxValue(100)
                .setVisibilityRule(this::isVolumeSet));
        items.add(new TogglePrefItem(this, "volume_silent")
                .setSummaryResId(R.string.editor_settings_touch_volume_silent)
                .setIcon(CommunityMaterial.Icon.cmd_alarm_off)
                .setVisibilityRule(this::isVolumeOnly));
        items.add(new ListItem(this, "kustom_action")
                .setSummaryResId(R.string.editor_settings_touch_kustom)
                .setIcon(CommunityMaterial.Icon2.cmd_launch)
                .setEnumClass(KustomAction.class)
                .setVisibilityRule(this::isKustomAction));
        // The switch picker accepts globals of type SWITCH, TEXT or LIST. Its stored name drives
        // which of switch_list and switch_text becomes visible.
        items.add(new EnumSetItem(this, "switch")
                .setSummaryResId(R.string.editor_settings_touch_switch)
                .setIcon(CommunityMaterial.Icon2.cmd_switch)
                .addGlobalType(GlobalType.SWITCH)
                .addGlobalType(GlobalType.TEXT)
                .addGlobalType(GlobalType.LIST)
                .setDraggable()
                .setVisibilityRule(this::isSwitchGlobal));
        // Entries for this map are not set here; isSwitchList fills them in each time its rule
        // runs.
        items.add(new MapItem(this, "switch_list")
                .setSummaryResId(R.string.editor_settings_touch_switch_list)
                .setIcon(CommunityMaterial.Icon2.cmd_view_list)
                .setVisibilityRule(this::isSwitchList));
        // Flow names come from the globals only when they are a FlowsContext. Otherwise an empty
        // map is used, including when getGlobals returns null, since instanceof is false for null.
        items.add(new MapItem(this, "flow_id")
                .setSummaryResId(R.string.flow)
                .setIcon(CommunityMaterial.Icon2.cmd_pipe)
                .setEntries(getKContext().getGlobals() instanceof FlowsContext ? ((FlowsContext)getKContext().getGlobals()).getFlowNames() : new HashMap<>())
                .setVisibilityRule(this::isTriggerFlow));
        items.add(new BundlePrefItem(this, "switch_text")
                .setSummaryResId(R.string.editor_settings_touch_text)
                .setIcon(CommunityMaterial.Icon.cmd_calculator)
                .setVisibilityRule(this::isSwitchText));
        // The intent editor gets no summary or icon here. isIntent also sets its numeric action
        // type whenever it is shown.
        items.add(new TouchActionItem(this, "intent")
                .setVisibilityRule(this::isIntent));
        items.add(new ListItem(this, "music_action")
                .setSummaryResId(R.string.editor_settings_touch_music)
                .setIcon(CommunityMaterial.Icon2.cmd_headphones)
                .setEnumClass(MusicAction.class)
                .setVisibilityRule(this::isMusic));
        items.add(new BundlePrefItem(this, "url")
                .setSummaryResId(R.string.editor_settings_touch_url)
                .setIcon(CommunityMaterial.Icon2.cmd_link)
                .setVisibilityRule(this::isOpenLink));
        // The notification index appears only for a KUSTOM_ACTION whose kustom_action reports
        // isNotification, and it carries a formula tip.
        items.add(new BundlePrefItem(this, "notification")
                .setSummaryResId(R.string.editor_settings_touch_nindex)
                .setIcon(CommunityMaterial.Icon2.cmd_notification_clear_all)
                .setFormulaTipResId(R.string.editor_settings_touch_nindex_tip)
                .setVisibilityRule(this::isKustomNotification));
        return items;
    }

    @Override
    @Nullable
    public String getKeyPrefix() {
        // There is no prefix: setValue and the getters pass keys such as action and type to the
        // event JSON exactly as given.
        return null;
    }

    @Override
    public EditorFragmentBuilder getEditorFragment(Class<? extends ModuleEditorFragment> fragment) {
        // Passes the event index on, so an editor opened from here addresses the same touch event.
        return super.getEditorFragment(fragment)
                .putInt("org.lansaza.args.editor.EVENT_INDEX", getEventIndex());
    }

    /**
     * Returns false without storing anything when no module is loaded. Otherwise it writes the
     * value into the event at getEventIndex and then calls onModuleDataChanged with the key.
     */
    @Override
    public boolean setValue(String key, Object value) {
        RenderModule module = getModule();
        if (module == null) {
            return false;
        }
        module.setTouchEventValue(getEventIndex(), key, value);
        onModuleDataChanged(module, key);
        return true;
    }

    @Override
    public String getString(String key) {
        // A missing key yields the empty-string default.
        return JsonUtils.getStringOrDefault(getTouchEventJson(), key, "");
    }

    @Override
    public float getFloat(String key) {
        // Numbers are read as double with default 0.0 and narrowed to float, so very large or very
        // precise values lose precision.
        return (float) JsonUtils.getDouble(getTouchEventJson(), key, 0.0);
    }

    @Override
    public <T extends Enum<T>> T getEnum(Class<T> enumClass, String key) {
        // Enum values come from the event JSON, so every visibility rule reads the current event's
        // choices.
        return JsonUtils.getEnum(enumClass, getTouchEventJson(), key);
    }

    private int getEventIndex() {
        // Without fragment arguments the index falls back to 0, the first event. Bundle.getInt
        // also returns 0 when the key is absent.
        return getArguments() != null ? getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX") : 0;
    }

    private JsonObject getTouchEventJson() {
        RenderModule module = getModule();
        // With no module there is no event object, and null is handed on to the JsonUtils readers.
        if (module == null) {
            return null;
        }
        return module.getTouchEventObject(getEventIndex());
    }

    private boolean isScrollEnd(PrefItem item) {
        return getEnum(TouchType.class, "type") == TouchType.SCROLL_END;
    }

    private boolean isSwitchList(PrefItem item) {
        // Applies only to SWITCH_GLOBAL when the selected global exists and is of LIST type. Any
        // other case returns false and leaves the item's entries as they were.
        if (getEnum(TouchAction.class, "action") == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext globalsContext = getKContext().getGlobals();
            String switchName = getString("switch");
            if (globalsContext != null && switchName != null) {
                GlobalVar global = globalsContext.getGlobalVar(switchName);
                if (global != null && global.getType().equals(GlobalType.LIST)) {
                    // A LinkedHashMap keeps insertion order, so NEXT and PREV are listed first,
                    // followed by the global's own parameters. A parameter keyed NEXT or PREV
                    // would replace that label but keep its first position.
                    AbstractMap<String, String> options = new LinkedHashMap<>();
                    options.put("NEXT", getKContext().getApplicationContext().getString(R.string.option_touchaction_switch_list_next));
                    options.put("PREV", getKContext().getApplicationContext().getString(R.string.option_touchaction_switch_list_prev));
                    options.putAll(global.getParameters());
                    ((MapItem)item).setEntries(options);
                    // This rule decides visibility and refreshes the map entries in the same call.
                    // The cast requires the item to be a MapItem, as switch_list is.
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTriggerFlow(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.TRIGGER_FLOW;
    }

    private boolean isSwitchText(PrefItem item) {
        TouchAction action = getEnum(TouchAction.class, "action");
        // Example: SWITCH_GLOBAL with a TEXT global returns true, and with a SWITCH or missing
        // global it returns false. SWITCH_GLOBAL with no globals context or no switch name falls
        // through to the last line, which also yields false. TRIGGER_FLOW returns true.
        if (action == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext globalsContext = getKContext().getGlobals();
            String switchName = getString("switch");
            if (globalsContext != null && switchName != null) {
                GlobalVar global = globalsContext.getGlobalVar(switchName);
                return (global != null && global.getType().equals(GlobalType.TEXT));
            }
        }
        return action == TouchAction.TRIGGER_FLOW;
    }


    private boolean isKustomNotification(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.KUSTOM_ACTION &&
                getEnum(KustomAction.class, "kustom_action").isNotification();
    }

    private boolean isOpenLink(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.OPEN_LINK;
    }

    private boolean isComplication(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.OPEN_COMPLICATION;
    }

    private boolean isChangeVolume(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    /**
     * Shares its condition with isChangeVolume and isVolumeAny.
     */
    private boolean isVolumeOnly(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    private boolean isVolumeSet(PrefItem item) {
        // Both conditions must hold. For example, CHANGE_VOLUME with a volume_action other than
        // SET hides the level range.
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME &&
                getEnum(VolumeAction.class, "volume_action") == VolumeAction.SET;
    }

    private boolean isVolumeAny(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.CHANGE_VOLUME;
    }

    private boolean isKustomAction(PrefItem item) {
        return (getEnum(TouchAction.class, "action") == TouchAction.KUSTOM_ACTION);
    }

    private boolean isMusic(PrefItem item) {
        return (getEnum(TouchAction.class, "action") == TouchAction.MUSIC);
    }

    private boolean isSwitchGlobal(PrefItem item) {
        return getEnum(TouchAction.class, "action") == TouchAction.SWITCH_GLOBAL;
    }

    private boolean isIntent(PrefItem item) {
        TouchAction action = getEnum(TouchAction.class, "action");
        TouchTarget target = getEnum(TouchTarget.class, "target");
        // The item is shown for actions whose isIntent is true unless the target is WATCH. When
        // shown, the item receives the numeric action type from intentCode before true is
        // returned.
        if (action.isIntent() && target != TouchTarget.WATCH) {
            ((TouchActionItem)item).setActionType(intentCode(action));
            return true;
        }
        return false;
    }

    /**
     * Maps LAUNCH_ACTIVITY to 1 and LAUNCH_SHORTCUT to 2; every other action gets 0.
     */
    private int intentCode(TouchAction action) {
        if (action == TouchAction.LAUNCH_ACTIVITY) {
            return 1;
        } else if (action == TouchAction.LAUNCH_SHORTCUT) {
            return 2;
        }
        return 0;
    }

}
