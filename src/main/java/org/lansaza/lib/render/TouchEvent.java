/*
 * Holds one configured touch action for a render module: it reads its settings from a JSON object,
 * writes them back with toJson, and runs them in dispatch. The constructor loads each field and
 * then calls refreshFlags, which works out which update flags, render state entries and template
 * variables the action depends on; owners gather these through mergeInvalidations and
 * usesVariable. dispatch returns early for NONE and DISABLED, plays tap feedback, lets a
 * TouchAdapter veto or take over, and then branches on the action to change globals, start
 * intents, send pending intents, call brokers or trigger flows. For OPEN_LINK the URL template is
 * evaluated lazily into resolvedUrl and evaluated again by updateResolvedUrl when matching flags
 * arrive.
 */
package org.lansaza.lib.render;

import android.app.ActivityOptions;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;

import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MusicBroker;
import org.lansaza.lib.brokers.NotificationBroker;
import org.lansaza.lib.brokers.VolumeBroker;
import org.lansaza.lib.extensions.IntentExtensionsKt;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.options.KustomAction;
import org.lansaza.lib.options.MusicAction;
import org.lansaza.lib.options.ScrollDirection;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.options.TouchTarget;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VolumeAction;
import org.lansaza.lib.options.VolumeStream;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.scheduler.NetworkUpdateJob;
import org.lansaza.lib.serialization.JsonExtensionsKt;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.LauncherProxyUtils;
import org.lansaza.lib.utils.MathUtils;

public class TouchEvent {

    private static final String TAG = AppLog.tagFor(TouchEvent.class);

    /**
     * One stateless instance is shared by all events, since it holds no per-event data.
     */
    private static final DefaultAdapter DEFAULT_ADAPTER = new DefaultAdapter();

    private final RenderModule module;
    /**
     * Position this event was created with; the string constructor always passes 0.
     */
    private final int index;
    private final KContext context;

    /**
     * Raw URL template for OPEN_LINK; resolvedUrl caches its evaluated form, filled by the first
     * getResolvedIntent call or by updateResolvedUrl.
     */
    private String url;
    private String resolvedUrl;

    /**
     * Template variable names found in the URL; refreshFlags fills this only for OPEN_LINK, and
     * usesVariable queries it.
     */
    private final HashSet<String> usedVariables = new HashSet<>();

    /**
     * Flags and render state entries this event depends on, rebuilt by refreshFlags and added to
     * the caller's sets by mergeInvalidations.
     */
    private final UpdateFlags invalidationFlags = new UpdateFlags();
    private final RenderState invalidationSet = new RenderState();

    /**
     * These defaults stay in place only when the constructor receives null JSON; in that case
     * switchText, switchList, url, flowId and notification stay null and refreshFlags never runs.
     */
    private TouchType touchType = TouchType.SINGLE_TAP;
    private TouchAction action = TouchAction.NONE;
    private TouchTarget target = TouchTarget.PHONE;
    private ScrollDirection scrollDirection = ScrollDirection.RIGHT;
    private KustomAction kustomAction = KustomAction.ADVANCED_EDITOR;

    /**
     * Name of the global that SWITCH_GLOBAL changes; switchText is a template for text globals or
     * a flow trigger name, and switchList is either a list key or PREV.
     */
    private String switchName = "";
    private String switchText;
    private String switchList;

    /**
     * Created lazily by getParser and shared by every evaluation, so each setTemplate call
     * replaces the template used by the previous caller.
     */
    private ExpressionTemplate parser;
    /**
     * Intent encoded with Intent.URI_INTENT_SCHEME and decoded by parseIntent.
     */
    private String intentUri = "";
    private MusicAction musicAction = MusicAction.PLAY_PAUSE;

    private VolumeStream volumeStream = VolumeStream.MEDIA;
    private VolumeAction volumeAction = VolumeAction.RAISE;
    private boolean volumeSilent = false;
    private int volumeLevel = 0;
    private String flowId;
    /**
     * Template that evaluates to a notification index, optionally prefixed with s for silent, used
     * by the notification kustom actions.
     */
    private String notification;
    /**
     * Defaults to 1, and toJson writes it only when it is above 1, so the default round-trips as
     * an absent key.
     */
    private int complicationId = 1;

    /**
     * Instances a new TouchEvent from an encoded String
     *
     * @param module     the render module owner of this event
     * @param jsonString json string serialization as returned by {@link #toJsonString()}.
     */
    public TouchEvent(@NonNull RenderModule module, @NonNull String jsonString) {
        // If fromJsonOrNull returns null, the delegated constructor keeps every default and skips
        // refreshFlags.
        this(module, JsonExtensionsKt.fromJsonOrNull(jsonString, JsonObject.class), 0);
    }

    public TouchEvent(@NonNull RenderModule module, @Nullable JsonObject values, int index) {
        this.module = module;
        // The KContext is taken from the module once and later supplies globals, brokers, the
        // parser and the application context.
        this.context = module.getKContext();
        this.index = index;

        // Null input leaves the action at NONE, so dispatch returns false at once.
        if (values == null) {
            return;
        }

        touchType = JsonUtils.getEnum(TouchType.class, values, "type");
        action = JsonUtils.getEnum(TouchAction.class, values, "action");
        target = JsonUtils.getEnum(TouchTarget.class, values, "target");
        scrollDirection = JsonUtils.getEnum(ScrollDirection.class, values, "scroll_dir");
        kustomAction = JsonUtils.getEnum(KustomAction.class, values, "kustom_action");
        switchText = JsonUtils.getStringOrDefault(values, "switch_text", "");
        switchList = JsonUtils.getStringOrDefault(values, "switch_list", "");
        switchName = JsonUtils.getStringOrDefault(values, "switch", "");
        intentUri = JsonUtils.getStringOrDefault(values, "intent", "");
        musicAction = JsonUtils.getEnum(MusicAction.class, values, "music_action");
        url = JsonUtils.getStringOrDefault(values, "url", "");
        flowId = JsonUtils.getStringOrDefault(values, "flow_id", "");
        notification = JsonUtils.getStringOrDefault(values, "notification", "");

        volumeStream = JsonUtils.getEnum(VolumeStream.class, values, "volume_stream");
        volumeAction = JsonUtils.getEnum(VolumeAction.class, values, "volume_action");
        // volume_silent is stored as an int flag: any value above 0 means silent, which matches
        // toJson, where 1 is written only when silent.
        volumeSilent = JsonUtils.getInt(values, "volume_silent", 0) > 0;
        volumeLevel = JsonUtils.getInt(values, "volume_level", 0);

        // A missing complication_id falls back to 1, the same default as the field.
        complicationId = JsonUtils.getInt(values, "complication_id", 1);

        // Must run after all fields are read, because the flags depend on action, kustomAction,
        // intentUri and url.
        refreshFlags();
    }

    /**
     * Update the invalidation set
     */
    private void refreshFlags() {
        // Clears all three sets first, under the instance lock, so entries from earlier settings
        // never remain.
        synchronized (this) {
            invalidationFlags.clear();
            invalidationSet.clear();
            usedVariables.clear();

            // MUSIC actions depend on playback state, so MUSIC_STATUS is added to the flags this
            // event reports.
            if (action == TouchAction.MUSIC) {
                invalidationFlags.addFlags(UpdateFlags.MUSIC_STATUS);
            }

            if (action == TouchAction.SWITCH_GLOBAL) {
                invalidationFlags.addFlags(UpdateFlags.GLOBAL);
            }

            // kustomAction is checked regardless of the action, so a notification kustom action,
            // including closing all, adds NOTIFICATIONS even when the action is not KUSTOM_ACTION.
            if (kustomAction.isNotification() || kustomAction == KustomAction.NOTIF_CLOSE_ALL) {
                invalidationFlags.addFlags(UpdateFlags.NOTIFICATIONS);
            }

            // For shortcuts that place calls, the value 65536 is added to the render state set;
            // any parse failure is ignored, so a bad URI only skips this step.
            if (action == TouchAction.LAUNCH_SHORTCUT) {
                try {
                    Intent i = parseIntent();
                    if (i != null) {
                        if (Intent.ACTION_CALL.equals(i.getAction())
                                || "android.intent.action.CALL_PRIVILEGED".equals(i.getAction())) {
                            invalidationSet.add(65536);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            // For links, the URL template's variables, data store entries and used names are
            // collected, so the link can be evaluated again when any of them changes.
            if (action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
                ExpressionTemplate parser = getParser().setTemplate(url);
                invalidationFlags.addAll(parser.getVariables());
                invalidationSet.addAll(parser.getDataStore());
                usedVariables.addAll(parser.getUsedNames());
            }
        }
    }

    /**
     * @return our parser (lazy loaded)
     */
    private ExpressionTemplate getParser() {
        // Built on first use from the module's KContext and reused by every later template
        // evaluation.
        if (parser == null) {
            parser = new ExpressionTemplate(context);
        }
        return parser;
    }

    /**
     * @return an Json Object with the encoded parameters
     */
    public JsonObject toJson() {
        // type and action are always written with toString, while strings are written only when
        // non-empty; an absent string key is read back by getStringOrDefault with an empty
        // default.
        JsonObject pairs = new JsonObject();

        pairs.addProperty("type", touchType.toString());
        pairs.addProperty("action", action.toString());
        JsonUtils.putEnum("scroll_dir", scrollDirection, pairs);
        JsonUtils.putEnum("target", target, pairs);
        JsonUtils.putEnum("kustom_action", kustomAction, pairs);
        JsonUtils.putEnum("music_action", musicAction, pairs);
        JsonUtils.putEnum("volume_stream", volumeStream, pairs);
        JsonUtils.putEnum("volume_action", volumeAction, pairs);

        JsonUtils.putNonEmptyString("switch_text", switchText, pairs);
        JsonUtils.putNonEmptyString("switch_list", switchList, pairs);
        JsonUtils.putNonEmptyString("switch", switchName, pairs);
        JsonUtils.putNonEmptyString("intent", intentUri, pairs);
        JsonUtils.putNonEmptyString("url", url, pairs);
        JsonUtils.putNonEmptyString("flow_id", flowId, pairs);
        JsonUtils.putNonEmptyString("notification", notification, pairs);

        if (volumeSilent) {
            pairs.addProperty("volume_silent", 1);
        }
        // Levels of 0 or less are left out, and the constructor reads a missing volume_level as 0,
        // so a negative level is not preserved.
        if (volumeLevel > 0) {
            pairs.addProperty("volume_level", volumeLevel);
        }
        if (complicationId > 1) {
            pairs.addProperty("complication_id", complicationId);
        }
        return pairs;
    }

    /**
     * @return a String with all the parameters encoded
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * merge the invalidation set with another set provided as parameter. The in/out parameter will
     * now contain all update flags used by this event plus the ones provided.
     *
     * @param flags     in/out {@link UpdateFlags} to be merged
     * @param invsState in/out {@link RenderState} to be merged
     */
    public void mergeInvalidations(UpdateFlags flags, RenderState invsState) {
        // Only adds entries and never clears the caller's sets, so one pair of sets can gather the
        // dependencies of many events.
        flags.addAll(invalidationFlags);
        invsState.addAll(invalidationSet);
    }

    /**
     * @return the index this event was created with
     */
    public int getIndex() {
        return index;
    }

    /**
     * @return the flow id associate to this touch events (if has a trigger_flow action).
     */
    public String getFlowId() {
        return flowId;
    }

    /**
     * @return the global switch id if action is {@link org.lansaza.lib.options.TouchAction#SWITCH_GLOBAL}.
     */
    public String getSwitchName() {
        return switchName;
    }

    /**
     * @return the intent parsed from the encoded intent Uri.
     */
    public Intent parseIntent() throws URISyntaxException {
        // Decodes an intent: URI; a malformed URI throws URISyntaxException to the caller.
        Intent i = Intent.parseUri(intentUri, Intent.URI_INTENT_SCHEME);
        // CALL_PRIVILEGED is mapped to plain ACTION_CALL before the intent is returned.
        if ("android.intent.action.CALL_PRIVILEGED".equals(i.getAction())) {
            i.setAction(Intent.ACTION_CALL);
        }
        // LAUNCH_APP replaces any encoded action with MAIN and adds the LAUNCHER category.
        if (action == TouchAction.LAUNCH_APP) {
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        return i;
    }

    /**
     * @return the {@link KustomAction} value if action == {@link org.lansaza.lib.options.TouchAction#KUSTOM_ACTION}.
     */
    public KustomAction getKustomAction() {
        return kustomAction;
    }

    /**
     * @return the {@link org.lansaza.lib.options.MusicAction} value if action == {@link org.lansaza.lib.options.TouchAction#MUSIC}
     */
    public MusicAction getMusicAction() {
        return musicAction;
    }

    /**
     * @return the {@link org.lansaza.lib.render.RenderModule} owner of this event.
     */
    public RenderModule getModule() {
        return module;
    }

    /**
     * @return The scroll direction value of this event.
     */
    public ScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @NonNull
    public TouchAction getAction() {
        return action;
    }

    @NonNull
    public TouchTarget getTarget() {
        return target;
    }

    /**
     * @return the touch type
     */
    public TouchType getTouchType() {
        return touchType;
    }

    /**
     * @return the stored URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return a {@link Intent} instance ready to be sent if the resolved URL of this event is valid,
     * null otherwise.
     */
    @Nullable
    public Intent getResolvedIntent() {
        // The URL template is evaluated against the module on the first call and cached; after
        // that only updateResolvedUrl replaces it, though an empty result is evaluated again on
        // each call.
        if (StringUtils.isEmpty(resolvedUrl)) {
            resolvedUrl = getParser().setTemplate(url).evaluateFor(getModule());
        }
        // A null from urlToIntent is returned as null; otherwise NEW_TASK is added so the intent
        // can start from a non-activity context.
        Intent i = IntentExtensionsKt.urlToIntent(resolvedUrl);
        if (i != null) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return i;
        }
        return null;
    }

    /**
     * @return the {@link VolumeAction} value to execute if the action is {@link org.lansaza.lib.options.TouchAction#CHANGE_VOLUME}
     */
    public VolumeAction getVolumeAction() {
        return volumeAction;
    }

    /**
     * @return the {@link VolumeStream} value to use if the action is {@link org.lansaza.lib.options.TouchAction#CHANGE_VOLUME}
     */
    public VolumeStream getVolumeStream() {
        return volumeStream;
    }

    /**
     * @param flags   a {@link UpdateFlags} to be updates
     * @param adapter a {@link TouchAdapter} used to delegate actions to another context
     * @param recurse true if an earlier event of the same touch has already been handled
     * @return true if the event has been handled. Returns false if {@link #hasAction()} returns
     * false or if {@link TouchAdapter#shouldDispatch(TouchEvent)} returns false, true if
     * {@link TouchAdapter#onDispatch(TouchEvent)} returns true.
     */
    @AnyThread
    public boolean dispatch(@NonNull UpdateFlags flags, @Nullable TouchAdapter adapter, boolean recurse) {

        // NONE reports unhandled and DISABLED reports handled, both before any tap feedback or
        // adapter call, so a disabled area takes the touch without doing anything.
        if (action == TouchAction.NONE) {
            return false;
        }
        if (action == TouchAction.DISABLED) {
            return true;
        }

        Context ctx = context.getApplicationContext();
        // Feedback runs for each event until one has reported handled; after that the
        // TouchListener caller passes recurse true and feedback is skipped.
        if (!recurse) {
            DeviceConfig.Companion.getInstance(ctx).getTapFeedback().execute(ctx);
        }

        if (adapter == null) {
            adapter = DEFAULT_ADAPTER;
        }

        // A veto returns false; onDispatch returning true means the adapter took the event, and
        // none of the built-in handling below runs.
        if (!adapter.shouldDispatch(this)) {
            return false;
        }

        if (adapter.onDispatch(this)) {
            return true;
        }

        // SWITCH_GLOBAL always reports handled and adds GLOBAL, even when the global is missing or
        // of another type and nothing changes.
        if (action == TouchAction.SWITCH_GLOBAL) {
            GlobalsContext globals = context.getGlobals();
            if (globals != null && globals.hasGlobal(switchName)) {
                GlobalVar gvar = globals.getGlobalVar(switchName);
                if (gvar != null && GlobalType.SWITCH.equals(gvar.getType())) {
                    // Switch mode
                    Object currentV = globals.getGlobalObject(switchName);
                    // Switch mode toggles: a current value that is missing, unparseable or 0
                    // becomes 1, and any other number becomes 0; for example 1 becomes 0 and abc
                    // becomes 1.
                    int cv = MathUtils.parseIntOr(currentV != null ? currentV.toString() : "0", 0);
                    globals.setGlobalValue(switchName, (cv == 0 ? 1 : 0));

                } else if (gvar != null && GlobalType.LIST.equals(gvar.getType())) {
                    // List mode
                    Object currentV = globals.getGlobalValue(switchName);
                    Map<String, String> items = gvar.getParameters();
                    // A switch_list key present in the list's parameters is set directly; PREV or
                    // an unknown key falls through to stepping.
                    if (!TextUtils.isEmpty(switchList) && items.containsKey(switchList)) {
                        // Use provided Key
                        globals.setGlobalValue(switchName, switchList);
                    } else {
                        // Use next (or previous) Item
                        boolean prev = "PREV".equals(switchList);
                        // Walks keys in the parameter map's iteration order. With keys A, B, C:
                        // forward from B sets C and back from B sets A, while forward from C and
                        // back from A find no neighbour and reach the wrap below, giving A and C.
                        boolean selected = false;
                        String firstK = null;
                        String prevK = null;
                        // A null current value skips the walk and leaves firstK and prevK null, so
                        // the global is set to null below; an empty list does the same.
                        if (currentV != null) {
                            boolean found = false;
                            for (String key : items.keySet()) {
                                if (firstK == null) {
                                    firstK = key;
                                }
                                if (currentV.equals(key)) {
                                    if (prev && prevK != null) {
                                        globals.setGlobalValue(switchName, prevK);
                                        selected = true;
                                        break;
                                    }
                                    found = true;
                                } else if (found && !prev) {
                                    globals.setGlobalValue(switchName, key);
                                    selected = true;
                                    break;
                                }
                                prevK = key;
                            }
                        }
                        // This also covers a current value that is not in the list: forward picks
                        // the first key and back picks the last.
                        if (!selected) {
                            // Wrap around: first item going forward, last item going back
                            if (!prev) {
                                globals.setGlobalValue(switchName, firstK);
                            } else {
                                globals.setGlobalValue(switchName, prevK);
                            }
                        }
                    }

                } else if (!TextUtils.isEmpty(switchText)) {
                    // Text mode
                    String text = getParser().setTemplate(switchText).evaluateFor(getModule());
                    // The evaluated template text, not the raw switchText, becomes the global's
                    // value.
                    globals.setGlobalValue(switchName, text);
                }
            }
            flags.addFlags(UpdateFlags.GLOBAL);
            return true;
        }

        if (action == TouchAction.KUSTOM_ACTION) {
            // ADVANCED_EDITOR reports handled; the update, toggle, close-all and crash actions
            // return false even after doing their work, and notification open or dismiss returns
            // whether the pending intent was sent.
            if (kustomAction == KustomAction.ADVANCED_EDITOR) {
                Intent intent = AppUtils.getEditorIntent(context.getApplicationContext(), context.getRenderState());
                intent.putExtra("kustom.editor.CALLING_ACTION", "TOUCH_ACTION");
                launchIntent(ctx, intent);
                return true;
            }
            if (kustomAction == KustomAction.WEATHER_UPDATE) {
                // The four booleans select which update runs: weather, bitmap and text each set a
                // different one of the first three, and the fourth is always true.
                NetworkUpdateJob.Companion.enqueueUpdate(context.getApplicationContext(), true, false, false, true);
                return false;
            }
            if (kustomAction == KustomAction.BITMAP_UPDATE) {
                NetworkUpdateJob.Companion.enqueueUpdate(context.getApplicationContext(), false, true, false, true);
                return false;
            }
            if (kustomAction == KustomAction.TEXT_UPDATE) {
                NetworkUpdateJob.Companion.enqueueUpdate(context.getApplicationContext(), false, false, true, true);
                return false;
            }
            if (kustomAction == KustomAction.NOTIF_CLOSE_ALL) {
                NotificationBroker nb = (NotificationBroker) context.getBroker(BrokerType.NOTIFICATION);
                // All dismiss intents are fetched by index before any is sent, and
                // sendPendingIntent skips null entries.
                ArrayList<PendingIntent> intents = new ArrayList<>();
                int count = nb.getCount(false);
                for (int i = 0; i < count; i++) {
                    PendingIntent pi = nb.getDismissIntent(i, false);
                    intents.add(pi);
                }
                for (PendingIntent pendingIntent : intents) {
                    sendPendingIntent(pendingIntent);
                }
                return false;
            }
            if (kustomAction.isNotification()) {
                String evaluatedTemplate = getParser().setTemplate(notification).evaluateFor(getModule());
                boolean silent = false;
                // A leading s or S marks a silent action and is stripped; for example s3 gives
                // silent id 3, while a lone s is kept as it is and then fails to parse.
                if (evaluatedTemplate.length() > 1 && evaluatedTemplate.toLowerCase().charAt(0) == 's') {
                    silent = true;
                    evaluatedTemplate = evaluatedTemplate.substring(1);
                }
                int id = MathUtils.parseIntOr(evaluatedTemplate, -1);
                // A negative or unparseable id does nothing and reports false.
                if (id >= 0) {
                    NotificationBroker nb = (NotificationBroker) context.getBroker(BrokerType.NOTIFICATION);
                    if (kustomAction == KustomAction.NOTIF_OPEN) {
                        // NOTIF_OPEN sends the open intent; every other notification action sends
                        // the dismiss intent for that id.
                        return sendPendingIntent(nb.getOpenIntent(id, silent));
                    } else {
                        return sendPendingIntent(nb.getDismissIntent(id, silent));
                    }
                }
                return false;
            }
            // Toggles run on the application context and report false.
            if (kustomAction.isToggle()) {
                kustomAction.doToggle(ctx);
                return false;
            }
            // CRASH records a forced exception through DebugInfoCollector rather than throwing it,
            // so dispatch still returns normally.
            if (kustomAction == KustomAction.CRASH) {
                DebugInfoCollector.INSTANCE.recordException(ctx, new RuntimeException("Forced Crash"));
            }
            return false;
        }
        if (action == TouchAction.MUSIC) {
            // Opening the music app uses the package the music broker reports; any exception,
            // including a failed cast or lookup, is swallowed, and the action still reports
            // handled.
            if (musicAction == MusicAction.OPEN_APP) {
                try {
                    MusicBroker broker = (MusicBroker) context.getBroker(BrokerType.MUSIC);
                    String pkg = broker.getPackageName();
                    if (!StringUtils.isEmpty(pkg)) {
                        Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
                        if (launchIntent != null) {
                            launchIntent(ctx, launchIntent);
                        } else {
                            AppLog.warning(TAG, "Null intent for pkg: " + pkg);
                        }
                    }
                } catch (Exception ignored) {
                }
            } else if (musicAction == MusicAction.VOLUME_DOWN || musicAction == MusicAction.VOLUME_UP) {
                // The music volume keys always adjust the MEDIA stream with level 0 and silent
                // off, ignoring this event's own volume settings.
                VolumeBroker broker = (VolumeBroker) context.getBroker(BrokerType.VOLUME);
                broker.adjustVolume(VolumeStream.MEDIA,
                        musicAction == MusicAction.VOLUME_UP ? VolumeAction.RAISE : VolumeAction.LOWER,
                        0,
                        false);
            } else {
                // Other music actions go to the broker and add MUSIC_STATUS, so the caller can
                // redraw the playback state.
                MusicBroker broker = (MusicBroker) context.getBroker(BrokerType.MUSIC);
                broker.sendAction(musicAction);
                flags.addFlags(UpdateFlags.MUSIC_STATUS);
            }
            return true;
        }
        // A link that resolves to no intent returns false, and an empty url falls through to the
        // later checks.
        if (action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
            try {
                Intent intent = getResolvedIntent();
                if (intent != null) {
                    launchIntent(ctx, intent);
                    return true;
                }
            } catch (Exception e) {
                // Exceptions from resolving or launching are logged with the raw url and reported
                // as false.
                AppLog.warning(TAG, "Unable to open Uri: " + url + ", " + e.getMessage());
            }
            return false;
        }
        if (action == TouchAction.CHANGE_VOLUME) {
            VolumeBroker broker = (VolumeBroker) context.getBroker(BrokerType.VOLUME);
            // Volume changes use the configured stream, action, level and silent flag, and report
            // false.
            broker.adjustVolume(volumeStream, volumeAction, volumeLevel, volumeSilent);
            return false;
        }
        if (action == TouchAction.TRIGGER_FLOW && !TextUtils.isEmpty(flowId)) {
            GlobalsContext globals = context.getGlobals();
            // Flows are triggered only when the globals context also implements FlowsContext;
            // false is returned either way.
            if (globals instanceof FlowsContext) {
                FlowsContext flows = (FlowsContext) globals;
                HashMap<String, String> args = new HashMap<>();
                // With a switchText template, its evaluated text is passed as the trigger
                // argument; otherwise the args map stays empty.
                if (!TextUtils.isEmpty(switchText)) {
                    // Use text as trigger name
                    String text = getParser().setTemplate(switchText).evaluateFor(getModule());
                    args.put("trigger", text);
                }
                flows.trigger(flowId, args);
            }
            return false;
        }

        // The remaining intent-based actions decode intentUri and launch it; a decode or launch
        // failure is logged and reports false.
        if (action.isIntent()) {
            try {
                Intent path = parseIntent();
                launchIntent(ctx, path);
                return true;
            } catch (Exception e) {
                AppLog.warningWithThrowable(TAG, "Invalid Intent uri: " + intentUri, e);
            }
            return false;
        }

        return false;
    }

    /**
     * Evaluates the link template again when the incoming flags match this event's dependencies or
     * include PRESET_GLOBAL; unlike getResolvedIntent, it calls evaluate without the module
     * argument.
     */
    protected void updateResolvedUrl(UpdateFlags flags) {
        if (invalidationFlags.matches(flags) || flags.matches(UpdateFlags.PRESET_GLOBAL)) {
            if (action == TouchAction.OPEN_LINK && !TextUtils.isEmpty(url)) {
                resolvedUrl = getParser().setTemplate(url).evaluate();
            }
        }
    }

    /**
     * Handle sending the {@link Intent} to the proper {@link android.content.Context}
     * according to the current environment
     *
     * @param ctx    the method context.
     * @param intent the intent to send
     */
    private void launchIntent(@NonNull Context ctx, @NonNull Intent intent) {
        // Intents aimed at the KProxyShortcut class go through KProxyShortcut.sendIntent instead
        // of a normal activity start.
        if (intent.getComponent() != null) {
            if (intent.getComponent().getClassName().equals(KProxyShortcut.class.getCanonicalName())) {
                KProxyShortcut.sendIntent(ctx, intent);
                return;
            }
        }
        // In a service environment the launch goes through LauncherProxyUtils; elsewhere NEW_TASK
        // is added, because dispatch passes the application context rather than an activity.
        if (AppUtils.getEnvType().isService()) {
            // Launch intent with LauncherProxy
            LauncherProxyUtils.launchIntent(ctx, intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

    /**
     * Returns true only when a non-null pending intent was sent; a null or cancelled one returns
     * false, and a cancellation is logged.
     */
    private boolean sendPendingIntent(PendingIntent pi) {
        if (pi != null) {
            // Environments that report this need get the launcher start delay reset before the
            // send.
            if (AppUtils.getEnvType().requires5SecsResetOnLauncher()) {
                LauncherProxyUtils.resetLauncherDelay(context.getApplicationContext());
            }
            try {
                // From UPSIDE_DOWN_CAKE on, the send passes ActivityOptions that allow a
                // background activity start; older versions use the plain send.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ActivityOptions options = ActivityOptions.makeBasic();
                    options.setPendingIntentBackgroundActivityStartMode(
                            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
                    // Request code 0 is used with no fill-in intent, callback or handler, so only
                    // the options bundle differs from the plain send.
                    pi.send(context.getApplicationContext(), 0, null, null, null, null, options.toBundle());
                } else {
                    pi.send();
                }

                return true;
            } catch (PendingIntent.CanceledException e) {
                AppLog.warningWithThrowable(TAG, "Unable to execute notification pending intent", e);
            }
        }
        return false;
    }

    /**
     * @param variable the variable identifier (with leading #)
     * @return true if the variable is used in this events
     */
    public boolean usesVariable(String variable) {
        // Filled only for OPEN_LINK events with a URL, so every other event returns false.
        return usedVariables.contains(variable);
    }

    /**
     * @return true if there are actions to execute
     */
    public boolean hasAction() {
        // DISABLED counts as an action, though dispatch does nothing for it except report handled.
        return action != TouchAction.NONE;
    }

    /**
     * @return true if there is an intent defined
     */
    public boolean isIntent() {
        return action.isIntent();
    }

    public int getComplicationId() {
        return complicationId;
    }

    /**
     * Fallback used when dispatch gets no adapter: it allows every dispatch and never consumes
     * touch-down, touch-up or dispatch, so the built-in handling always runs.
     */
    private static class DefaultAdapter implements TouchAdapter {
        @Override
        public boolean onDispatch(TouchEvent event) {
            return false;
        }

        @Override
        public boolean shouldDispatch(TouchEvent event) {
            return true;
        }

        @Override
        public boolean onTouchDown(TouchEvent event) {
            return false;
        }

        @Override
        public boolean onTouchUp(TouchEvent event) {
            return false;
        }
    }
}
