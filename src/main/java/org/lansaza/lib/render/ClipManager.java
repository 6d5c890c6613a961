/*
 * Moves module trees and selected settings between instances through the Android clipboard as
 * plain text. Each clip is a JSON object with a version header, framed by CLIP_MARKER lines and
 * labelled with a ClipType name. readClip accepts the clip only when that label matches the
 * requested type, then removes the markers and parses the JSON. A single instance holds the
 * application context and a cutMode flag. When cutMode is set before copyModules or
 * createShareIntent, the clip also lists the source module ids, and pasteModules removes those
 * modules from their parents.
 */
package org.lansaza.lib.render;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.utils.SettingsCopier;

/**
 * Manage some clipboard utilities for easy import/export between different instances/devices
 */
public class ClipManager {
    /**
     * Clip text is the marker, the JSON and the marker again, each on its own line, then passed
     * through StringUtils.strip.
     */
    private static final String CLIP_MARKER = "##KUSTOMCLIP##";
    /**
     * Top-level JSON keys of a clip: settings payload, module array, format version and ids of
     * modules to cut.
     */
    private static final String SETTINGS_KEY = "clip_settings";
    private static final String MODULES_KEY = "clip_modules";
    private static final String VERSION_KEY = "clip_version";
    private static final String CUT_KEY = "clip_cut";
    private static final int CLIP_VERSION = 1;
    private static final String LOG_TAG = AppLog.tagFor(ClipManager.class);
    /**
     * Keys left out of module copies, so pasted modules do not carry the source's internal_id.
     */
    private static final HashSet<String> IGNORED_KEYS;

    static {
        IGNORED_KEYS = new HashSet<>();
        IGNORED_KEYS.add("internal_id");
    }

    /**
     * Created by the first getInstance call; context arguments passed to later calls are ignored.
     */
    private static ClipManager instance = null;

    private final Context context;
    /**
     * Stays set across later copies until setCutMode changes it, because the instance is shared.
     */
    private boolean cutMode = false;

    private ClipManager(Context context) {
        // Keeps the application context, not the caller's, since the instance can outlive any one
        // screen.
        this.context = context.getApplicationContext();
    }


    private String encode(JsonObject clip) {
        // For example a header-only clip becomes the marker, a newline, {"clip_version":1}, a
        // newline and the marker again.
        return StringUtils.strip(String.format("%s\n%s\n%s", CLIP_MARKER, AppUtils.getGsonAlt().toJson(clip), CLIP_MARKER));
    }

    private JsonObject createHeader() {
        JsonObject clip = new JsonObject();
        clip.addProperty(VERSION_KEY, CLIP_VERSION);
        return clip;
    }

    private String buildSettingsClip(RenderModule module, String[] keys) {
        JsonObject algoClip = createHeader();
        JsonObject settingsClip = new JsonObject();
        // A null module still gives a valid clip with an empty clip_settings object. Requested
        // keys missing from the settings are skipped, so keys {"a","b"} with only "a" set copy
        // just "a".
        if (module != null) {
            JsonObject settings = module.getSettings();
            for (String key : keys) {
                JsonElement val = settings.get(key);
                if (val != null) {
                    settingsClip.add(key, val);
                }
            }
        }
        algoClip.add(SETTINGS_KEY, settingsClip);
        return encode(algoClip);
    }

    private String buildModulesClip(RenderModule[] modules) {
        JsonObject algoClip = createHeader();
        JsonArray selected = new JsonArray();
        JsonArray modulesJsonArray = new JsonArray();
        for (RenderModule module : modules) {
            // An IOException from the copier is logged and that module is skipped; its id is not
            // added to the cut list either, since that happens after the copy.
            try (SettingsCopier copier = new SettingsCopier() ) {
                module.getSettingsCopy(copier, Collections.unmodifiableSet(IGNORED_KEYS),
                        null, false, false, false);
                modulesJsonArray.add(copier.getResult());
                if (cutMode) {
                    selected.add(new JsonPrimitive(module.getId()));
                }
            } catch (IOException e) {
                AppLog.warningWithThrowable(LOG_TAG, "Unable to copy data", e);
            }
        }
        // The cut array is always written and stays empty unless cutMode is on.
        algoClip.add(CUT_KEY, selected);
        algoClip.add(MODULES_KEY, modulesJsonArray);
        return encode(algoClip);
    }

    public static ClipManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ClipManager(context);
        }
        return instance;
    }

    @Nullable
    private ClipboardManager getClipboardManager() {
        if (context == null) {
            return null;
        }
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Add a listener to clipboard manager
     */
    public void addClipListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            try {
                clipboard.addPrimaryClipChangedListener(listener);
            } catch (Exception e) {
                AppLog.warningWithThrowable(LOG_TAG, "Unable to add clipboard listener", e);
            }
        }
    }


    /**
     * Relabels a clip holding Kustom data but no known clip type with the matching type
     */
    public boolean detectClipType() {
        // Only relabels when the current label is not a ClipType name. Modules take precedence
        // over settings when both keys are present.
        if (getClipType() == ClipType.NONE) {
            try {
                ClipboardManager clipboard = getClipboardManager();
                if (clipboard == null) {
                    return false;
                }
                if (!clipboard.hasPrimaryClip()) {
                    return false;
                }
                String clip = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (clip.contains(CLIP_MARKER)) {
                    // Takes the text between the first marker and the next one; a missing closing
                    // marker, missing text or invalid JSON throws and ends in false.
                    String json = clip.substring(clip.indexOf(CLIP_MARKER) + CLIP_MARKER.length());
                    json = json.substring(0, json.indexOf(CLIP_MARKER));
                    JsonElement element = AppUtils.getGson().fromJson(json, JsonElement.class);
                    JsonObject obj = element.getAsJsonObject();
                    String newType = null;
                    if (obj.has(MODULES_KEY)) {
                        newType = ClipType.KUSTOM_MODULES.toString();
                    } else if (obj.has(SETTINGS_KEY)) {
                        newType = ClipType.KUSTOM_PROPERTIES.toString();
                    }
                    if (newType != null) {
                        // Rewrites the same text under the detected label, so a later getClipType
                        // or readClip accepts it.
                        ClipData data = ClipData.newPlainText(newType, clip);
                        clipboard.setPrimaryClip(data);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return false;
    }

    public void copyModule(JsonObject module) throws ClipException {
        String type = ClipType.KUSTOM_MODULES.toString();

        JsonObject algoClip = createHeader();
        JsonArray array = new JsonArray();
        // A single module with no cut array, so pasting this clip never removes anything.
        array.add(module);
        algoClip.add(MODULES_KEY, array);
        ClipData data = ClipData.newPlainText(type, encode(algoClip));
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            clipboard.setPrimaryClip(data);
        }
    }

    public void copyWithType(ClipType clipType, JsonObject data) throws ClipException {
        JsonObject algoClip = createHeader();
        String type = clipType.toString();
        // The payload is stored under the type's own name, which is where getClip reads it back;
        // KUSTOM_GLOBAL gives {"clip_version":1,"KUSTOM_GLOBAL":{...}}.
        algoClip.add(type, data);
        ClipData clipData = ClipData.newPlainText(type, encode(algoClip));
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Copy the properties (represented by the <code>keys</code> from <code>engine</code> to the
     * clipboard.
     */
    public void copyProperties(RenderModule engine, String[] keys) throws ClipException {
        String type = ClipType.KUSTOM_PROPERTIES.toString();
        String algoClip = buildSettingsClip(engine, keys);
        ClipData data = ClipData.newPlainText(type, algoClip);
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            clipboard.setPrimaryClip(data);
        }
    }

    public void copyModules(RenderModule[] modules) throws ClipException {
        String type = ClipType.KUSTOM_MODULES.toString();
        String algoClip = buildModulesClip(modules);
        ClipData data = ClipData.newPlainText(type, algoClip);
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            try {
                // Here a failure to set the clip is caught, shown as a toast and logged, while the
                // other copy methods let it propagate.
                clipboard.setPrimaryClip(data);
            } catch (Exception e) {
                AppUtils.postErrorToast(context, e);
                AppLog.warningWithThrowable(LOG_TAG, "Unable to copy", e);
            }
        }
    }

    public ClipType getClipType() {
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            try {
                // The label must equal a ClipType name exactly; no clip, a null label or any other
                // text all yield NONE.
                String description = clipboard.getPrimaryClipDescription().getLabel().toString();
                return ClipType.valueOf(description);
            } catch (Exception e) {
                // not of type ClipType
            }
        }
        return ClipType.NONE;
    }

    public JsonObject getClip(ClipType clipType) throws ClipException {
        JsonObject obj = readClip(clipType);
        // A clip without an object under the type's name throws, and the message becomes "preset:
        // Clip Empty" through ClipException.
        JsonObject target = JsonUtils.getJsonObject(obj, clipType.toString());

        if (target == null) {
            throw new ClipException("Clip Empty");
        }

        return target;
    }

    public JsonObject readClip(ClipType clipType) throws ClipException {
        ClipboardManager clipboard = getClipboardManager();

        ClipData clipData = null;
        if (clipboard != null) {
            clipData = clipboard.getPrimaryClip();
        }

        // The type check comes before the empty check, so an empty clipboard is reported as
        // "invalid type: NONE".
        if (getClipType() != clipType) {
            throw new ClipException("invalid type: " + getClipType());
        }
        if (clipData == null) {
            throw new ClipException("clipboard empty");
        }
        CharSequence charSequence = clipData.getItemAt(0).getText();
        // Text shorter than 3 characters is rejected before parsing.
        if (charSequence == null || charSequence.length() < 3) {
            throw new ClipException("clipboard empty");
        }

        // Removes every marker occurrence, leaving the JSON between newlines for Gson to parse;
        // any parse or cast error is rethrown as ClipException.
        charSequence = charSequence.toString().replaceAll(CLIP_MARKER, "");

        try {

            JsonElement element = AppUtils.getGson().fromJson(charSequence.toString(), JsonElement.class);
            return element.getAsJsonObject();

        } catch (Exception e1) {
            throw new ClipException(e1.getMessage());
        }
    }

    public void removeClipListener(ClipboardManager.OnPrimaryClipChangedListener listener) {
        ClipboardManager clipboard = getClipboardManager();
        if (clipboard != null) {
            try {
                clipboard.removePrimaryClipChangedListener(listener);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Constant names double as clipboard labels and, for copyWithType, as payload keys, so
     * renaming one breaks clips already on the clipboard.
     */
    public enum ClipType {
        KUSTOM_MODULES,
        KUSTOM_PROPERTIES,
        KUSTOM_ANIMATION,
        KUSTOM_GLOBAL,
        KUSTOM_FLOW,
        NONE
    }

    public static class ClipException extends Exception {

        public ClipException(String detailMessage) {
            // Every message gets the "preset: " prefix.
            super("preset: " + detailMessage);
        }
    }

    public Intent createShareIntent(RenderModule[] modules) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Uses the same text as copyModules, including cut ids when cutMode is on.
        shareIntent.putExtra(Intent.EXTRA_TEXT, buildModulesClip(modules));
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    public void pasteModules(LayerModule target) throws ClipException {
        if (target == null) throw new ClipException("null target module");
        JsonObject obj = readClip(ClipType.KUSTOM_MODULES);

        boolean anyMove = false;

        if (obj.has(CUT_KEY)) {
            JsonArray array = JsonUtils.getJsonArray(obj, CUT_KEY);
            // Cut ids are looked up from the target's root, so only modules in the same tree are
            // removed. Modules without a parent are left in place.
            LayerModule toCutRoot = target.getRoot();

            if (toCutRoot != null && array != null) {
                for (JsonElement ele : array) {
                    RenderModule toCut = toCutRoot.getModule(ele.getAsString());
                    if (toCut != null && toCut.getParent() != null) {
                        // Assumes every parent of a cut module is a LayerModule.
                        LayerModule parent = (LayerModule) toCut.getParent();
                        parent.removeModule(toCut);
                        anyMove = true;
                    }
                }
            }
        }

        if (obj.has(MODULES_KEY)) {
            JsonArray array = JsonUtils.getJsonArray(obj, MODULES_KEY);
            // Removal happens before the copies are added, so a cut moves modules instead of
            // duplicating them.
            target.addModulesFromJson(array);
        }

        ClipboardManager clipboard = getClipboardManager();
        if (anyMove && clipboard != null) {
            // After a move the clipboard is replaced with an unlabelled empty clip, whose type
            // reads as NONE, so the same cut cannot be pasted twice.
            ClipData clipData = ClipData.newPlainText("", "");
            clipboard.setPrimaryClip(clipData);
        }
    }

    /**
     * Paste the properties defined in the current clipboard to <code>engines</code>
     */
    public void pasteProperties(RenderModule[] engines) throws ClipException {
        if (engines == null) throw new ClipException("null target module");
        JsonObject obj = readClip(ClipType.KUSTOM_PROPERTIES);

        // A clip without clip_settings passes the type check and then changes nothing; otherwise
        // each engine receives the same settings object.
        if (obj.has(SETTINGS_KEY)) {
            JsonObject settingsObj = JsonUtils.getJsonObject(obj, SETTINGS_KEY);
            for (RenderModule engine: engines) {
                engine.copyValues(settingsObj);
            }
        }
    }

    public ClipManager setCutMode(boolean cutMode) {
        this.cutMode = cutMode;
        // Returns this so the mode can be chained with a copy call.
        return this;
    }
}
