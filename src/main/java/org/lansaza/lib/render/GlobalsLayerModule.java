/*
 * Keeps a layer's global variables. Their definitions are JSON objects under the "globals_list"
 * data key, and refreshGlobals rebuilds two case-insensitive lookup maps from that JSON whenever
 * the dirty flag is set. Values set while not queueing are also written as strings to a key-value
 * store opened for this layer's id, and those stored strings override the definition values on
 * each rebuild. The lookup methods refresh first and then read globalsByKey. Mutators edit the
 * JSON, set dirty and go through onGlobalChanged, which notifies the origin of an alias, then this
 * module's listeners, then those of the nearest GlobalsLayerModule ancestor.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.kvdb.BlockingStore;
import org.lansaza.kvdb.KvStoreFactory;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.utils.JsonUtils;


public abstract class GlobalsLayerModule extends LayerModule implements GlobalsContext {
    /**
     * Besides tagging log lines, this static string is the lock in refreshGlobals, so all
     * instances share one lock.
     */
    private static final String TAG = AppLog.tagFor(GlobalsLayerModule.class);
    /**
     * Orders globals by the int that GlobalVarIntGetter returns; getGlobalVars uses it to replace
     * the alphabetical key order of the map.
     */
    private final static Comparator<GlobalVar> ORDER_COMPARATOR = Comparator.comparingInt(new GlobalVarIntGetter());
    /**
     * Opened once in the constructor and named by the layer id, so each layer keeps its own
     * persisted values.
     */
    private final BlockingStore store;
    /**
     * addChangeListener refuses duplicates, so a listener is called at most once per notification
     * here.
     */
    private final ArrayList<GlobalChangeListener> changeListeners = new ArrayList<>();
    /**
     * Case-insensitive, so lookups for "Speed" and "speed" hit the same entry; rebuilt from the
     * JSON list and not the source of truth.
     */
    private TreeMap<String, GlobalVar> globalsByKey;
    /**
     * Maps a global's source name to the global that uses it; it holds only globals with toggle
     * 100 set.
     */
    private TreeMap<String, GlobalVar> globalsByAlias;
    /**
     * Starts true so the first accessor builds both maps.
     */
    private boolean dirty = true;

    public GlobalsLayerModule(KContext ctx, RenderModule parent, JsonObject config) {
        super(ctx, parent, config);
        store = new KvStoreFactory(ctx.getApplicationContext()).openStore(getId());
    }

    /**
     * Returns true if key is a child of given parent, false otherwise
     *
     * @param parent the potential parent
     * @param key    the potential child
     * @return true if isChild, false otherwise
     */
    public static boolean isChildOf(GlobalVar parent, String key) {
        // The slash is required: with parent key "a", the key "a/b" matches, while "ab" and "a"
        // itself do not.
        return key.startsWith(parent.getKey() + "/");
    }

    /**
     * True for the entries of a folder global, which go with it when it is removed.
     */
    static boolean matchesGlobal(GlobalVar folder, String key) {
        return isChildOf(folder, key);
    }

    /**
     * Refresh all globals processing the list.
     */
    private void refreshGlobals() {
        synchronized (TAG) {
            // Rebuilds only when dirty or before the first build; otherwise the cached maps are
            // reused as they are.
            if (dirty || globalsByKey == null || globalsByAlias == null) {
                if (globalsByKey != null) {
                    globalsByKey.clear();
                } else {
                    globalsByKey = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                }
                if (globalsByAlias != null) {
                    globalsByAlias.clear();
                } else {
                    globalsByAlias = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                }

                JsonObject globalsList = getGlobalsList();
                ArrayList<GlobalVar> globals = new ArrayList<>();
                // No stored values are applied while queueing, so definitions then keep their JSON
                // values.
                final Map<String, String> storedValues = isQueueing() || store == null ? null : store.getAll(true);
                for (Map.Entry<String, JsonElement> entry : globalsList.entrySet()) {
                    String key = entry.getKey();
                    // Entries that are not JSON objects are skipped silently; objects that
                    // GlobalVar.fromJson rejects are logged and dropped.
                    if (entry.getValue() != null && entry.getValue().isJsonObject()) {
                        GlobalVar var = GlobalVar.fromJson(key, entry.getValue().getAsJsonObject());
                        if (var != null) {
                            if (storedValues != null && storedValues.containsKey(key)) {
                                // The stored value goes in before initExpressions, so expressions
                                // are set up with the persisted value in place.
                                var.setValue(this, storedValues.get(key));
                            }
                            var.initExpressions(this);
                            globals.add(var);
                        } else {
                            AppLog.w(TAG, "Invalid global: " + entry.getValue());
                        }
                    }
                }

                // Sort order matters for the alias map below: when two globals share a source
                // name, put keeps the one that sorts last.
                globals.sort(Comparator.comparingInt(new GlobalVarIntGetter()));

                globalsByKey.clear();
                for (GlobalVar global : globals) {
                    globalsByKey.put(global.getKey(), global);
                }
                globalsByAlias.clear();
                for (GlobalVar global : globals) {
                    // A global needs toggle 100 and a non-empty source name to be reachable by
                    // alias.
                    if (global.hasFlag(100) && !StringUtils.isEmpty(global.getGlobal())) {
                        globalsByAlias.put(global.getGlobal(), global);
                    }
                }

                // Cleared while the lock is still held, so a concurrent caller waiting on it skips
                // a second rebuild.
                dirty = false;
            }
        }
    }

    /**
     * Gets the globals list stored in the preset data
     *
     * @return JsonObject of key/value globals
     */
    private JsonObject getGlobalsList() {
        return getJsonObject("globals_list");
    }

    private void notifyAllListeners() {
        // Notifies for every key in the raw JSON, including entries that failed to parse during
        // refresh.
        JsonObject globalsList = getGlobalsList();
        if (globalsList != null) {
            for (Map.Entry<String, JsonElement> globalName : globalsList.entrySet()) {
                if (changeListeners != null) {
                    for (GlobalChangeListener listener : changeListeners) {
                        listener.onGlobalsChanged(this, globalName.getKey());
                    }
                }
            }
        }
    }

    private void notifyListeners(String key) {
        for (GlobalChangeListener listener : changeListeners) {
            listener.onGlobalsChanged(this, key);
        }
        // Walks up past parents that hold no globals and forwards only to the first
        // GlobalsLayerModule found; that module then carries on upward itself.
        RenderModule parent = getParent();
        while (parent != null) {
            if (parent instanceof GlobalsLayerModule) {
                ((GlobalsLayerModule) parent).notifyListeners(key);
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Saves a new globals in the globals list
     *
     * @param globalsList the new object to replace
     */
    private void saveGlobalsList(JsonObject globalsList) {
        // A null list is ignored. Otherwise setting dirty makes the next accessor rebuild the maps
        // from the saved JSON.
        if (globalsList != null) {
            setValue("globals_list", globalsList);
            dirty = true;
        }
    }

    /**
     * Swap order of global key
     *
     * @param keyA global one
     * @param keyB global two
     */
    private void swapGlobals(String keyA, String keyB) {
        refreshGlobals();
        JsonObject globalsList = getGlobalsList();
        JsonObject globalA = globalsList.getAsJsonObject(keyA);
        JsonObject globalB = globalsList.getAsJsonObject(keyB);
        // A missing index reads as -1, and then nothing is swapped. For example, A at index 2 and
        // B at index 5 become 5 and 2. The list is saved in both cases.
        int iA = JsonUtils.getInt(globalA, "index", -1);
        int iB = JsonUtils.getInt(globalB, "index", -1);
        if (globalA != null
                && globalB != null
                && iA >= 0
                && iB >= 0) {
            globalA.addProperty("index", iB);
            globalB.addProperty("index", iA);
        }
        saveGlobalsList(globalsList);
    }

    @Override
    public final void setGlobalSource(String key, String source) {
        refreshGlobals();
        JsonObject globalsList = getGlobalsList();
        JsonObject globalJo = JsonUtils.getJsonObject(globalsList, key);
        // A key absent from the JSON list or a null source leaves everything unchanged; dirty is
        // set so the alias map picks up the new source name.
        if (globalJo != null && source != null) {
            globalJo.addProperty("global", source);
            dirty = true;
            onGlobalChanged(key);
        }
    }

    @NonNull
    @Override
    public final String getGlobalValue(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar var = globalsByKey.get(key);
            if (var != null) {
                Object value = var.getCurrentValue(getKContext());
                // Never returns null: a null current value becomes "", and so does an unknown or
                // null key below.
                return value != null ? value.toString() : "";
            }
        }
        return "";
    }

    @Override
    public boolean hasGlobalFlag(String key, int toggle) {
        refreshGlobals();
        if (key != null) {
            GlobalVar var = globalsByKey.get(key);
            if (var != null) {
                return var.hasFlag(toggle);
            }
        }
        return false;
    }

    @Override
    public final void setGlobalValue(String key, Object object) {
        refreshGlobals();
        JsonObject globalsList = getGlobalsList();
        JsonObject globalJo = JsonUtils.getJsonObject(globalsList, key);
        // A null object or an unknown key does nothing, and the "value" field is left as it was.
        if (globalJo != null && object != null) {
            JsonUtils.putValue(globalJo, "value", object);
            GlobalVar globalVar = globalsByKey.get(key);
            // Persists and notifies only when setValue reports true; while queueing the store
            // write is skipped, but listeners are still notified.
            if (globalVar != null && globalVar.setValue(this, object)) {
                if (!isQueueing()) {
                    store.putString(key, object.toString());
                }
                onGlobalChanged(key);
            }
        }
    }

    @Override
    public final GlobalVar[] getGlobalVars() {
        refreshGlobals();
        GlobalVar[] globals = globalsByKey.values().toArray(new GlobalVar[0]);
        // Returns a fresh array each call, sorted by ORDER_COMPARATOR rather than by key.
        Arrays.sort(globals, ORDER_COMPARATOR);
        return globals;
    }

    @Override
    @Nullable
    public final Object getGlobalObject(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar global = globalsByKey.get(key);
            if (global != null) {
                // Returns the evaluated result, while getGlobalValue uses getCurrentValue and
                // resolveGlobalValue may return the formula text instead.
                return global.evaluate(getKContext());
            }
        }
        return null;
    }

    @Override
    protected String getDefaultTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public com.mikepenz.iconics.typeface.IIcon getIcon() {
        return null;
    }

    @Override
    public GlobalsContext getParentGlobals() {
        // Returns the parent's context globals, or null for a module with no parent.
        if (getParent() != null) {
            return getParent().getKContext().getGlobals();
        }
        return null;
    }

    @Override
    public void setGlobalFormula(String key, String formula) {
        refreshGlobals();

        JsonObject globalsList = getGlobalsList();
        JsonObject globalJo = JsonUtils.getJsonObject(globalsList, key);
        // Same guard as setGlobalSource: an unknown key or a null formula is ignored.
        if (globalJo != null && formula != null) {
            globalJo.addProperty("global_formula", formula);
            dirty = true;
            onGlobalChanged(key);
        }
    }

    @Nullable
    @Override
    public final GlobalVar getGlobalVar(String key) {
        refreshGlobals();
        if (key != null) {
            return globalsByKey.get(key);
        }
        return null;
    }

    public final void saveGlobal(GlobalVar var) {
        refreshGlobals();
        JsonObject globalsList = getGlobalsList();
        if (var.isValid()) {
            GlobalVar gvCurrent = getGlobalVar(var.getKey());
            int newIndex;
            // A new key gets one more than the highest existing index: existing 0, 3 and 7 give 8,
            // and an empty list gives 1. An existing key keeps its index.
            if (gvCurrent == null) {
                GlobalVar[] globals = getGlobalVars();
                newIndex = 0;
                for (GlobalVar global : globals) {
                    newIndex = Math.max(newIndex, global.getIndex());
                }
                newIndex += 1;
            } else {
                newIndex = gvCurrent.getIndex();
            }
            JsonObject jsonObject = var.toJson(newIndex);
            // JsonObject.add replaces any entry that already has this key, so saving an existing
            // global overwrites its definition.
            globalsList.add(var.getKey(), jsonObject);
            saveGlobalsList(globalsList);
            onGlobalChanged(var.getKey());
        }
    }

    public void addChangeListener(@NonNull final GlobalChangeListener listener) {
        // Adding a new listener calls notifyAllListeners, so every registered listener, old ones
        // too, hears about every key in the list.
        if (!changeListeners.contains(listener)) {
            changeListeners.add(listener);
            notifyAllListeners();
        }
    }

    /**
     * Removes an existing global from globals list
     *
     * @param key of the global to remove
     */
    public final void removeGlobal(String key) {
        refreshGlobals();

        JsonObject globalsList = getGlobalsList();
        GlobalVar var = getGlobalVar(key);
        // Nothing happens unless the key was in the JSON list. var was read from the cached map
        // beforehand, so its type is still known after the JSON entry is gone.
        if (globalsList.remove(key) != null) {
            if (var != null) {
                if (var.getType() == GlobalType.FOLDER) {
                    // For a folder, the keys that GlobalsLayerFilter accepts for it are removed
                    // from the same list before saving.
                    globalsList.keySet().removeIf(new GlobalsLayerFilter(var));
                }
            }
            saveGlobalsList(getGlobalsList());
        }
    }

    @Override
    public boolean hasGlobal(String key) {
        refreshGlobals();
        return key != null && globalsByKey.containsKey(key) && globalsByKey.get(key) != null;
    }

    @Nullable
    @Override
    public String getGlobalFormula(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar var = globalsByKey.get(key);
            // The formula is returned only for globals with toggle 10; others give null, even if
            // they have a formula.
            if (var != null && var.hasFlag(10)) {
                return var.getGlobalFormula();
            }
        }
        return null;
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Special key for globals_list
        if (key.equals("globals_list")) {
            // The list changed outside these methods, so the maps are rebuilt lazily and all
            // listeners are told about each key; super is not called for this key.
            dirty = true;
            notifyAllListeners();
            return false;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onGetResources(List<KFile> resources, boolean withHidden) {
        super.onGetResources(resources, withHidden);
        refreshGlobals();
        // Only parsed globals add resources; entries dropped during refresh add nothing.
        for (GlobalVar globalVar : globalsByKey.values()) {
            globalVar.collectResources(resources);
        }
    }

    @Override
    protected View onGetView() {
        return null;
    }

    @CallSuper
    @Override
    protected void onGlobalChanged(@NonNull String globalName) {
        super.onGlobalChanged(globalName);
        refreshGlobals();
        // Unknown names skip the re-evaluation, but alias and listener notification still run.
        GlobalVar globalVar = globalsByKey.get(globalName);
        if (globalVar != null) {
            Objects.toString(globalVar.evaluate(getKContext()));
        }
        // The global that uses this name as its source changes too
        if (globalsByAlias.containsKey(globalName)) {
            String originName = globalsByAlias.get(globalName).getKey();
            if (!globalName.equalsIgnoreCase(originName)) {
                super.onGlobalChanged(originName);
            }
        }
        // Listeners run last, after the module and any alias origin have been updated.
        notifyListeners(globalName);
    }

    @CallSuper
    @Override
    protected boolean onUpdate(UpdateFlags updatedData) {
        // This local dirty is the result returned from onUpdate, separate from the field that
        // drives rebuilds.
        boolean dirty = super.onUpdate(updatedData);
        for (GlobalVar globalVar : getGlobalVars()) {
            if (globalVar != null && globalVar.hasGlobalFormula()) {
                // Only formula globals whose update flags match the update are re-signalled; each
                // match forces a true result.
                if (globalVar.getUpdateFlags().matches(updatedData)) {
                    onGlobalChanged(globalVar.getKey());
                    dirty = true;
                }
            }
        }
        return dirty;
    }

    @NonNull
    @Override
    public final UpdateFlags getGlobalData(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar var = globalsByKey.get(key);
            if (var != null) {
                return var.getUpdateFlags();
            }
        }
        // Unknown or null keys get PRESET_NONE rather than null.
        return UpdateFlags.PRESET_NONE;
    }

    @Deprecated
    protected int getEditorSettingsResId() {
        return R.string.editor_settings_layer_globals;
    }

    public final void moveGlobal(String key, int dir) {
        // dir -1 swaps with the previous global in sorted order and dir 1 with the next; other
        // values, or a move past either end, change nothing. The key match here is case-sensitive.
        GlobalVar[] globals = getGlobalVars();
        for (int i = 0; i < globals.length; i++) {
            if (globals[i].getKey().equals(key)) {
                if (dir == -1 && i > 0) {
                    swapGlobals(globals[i].getKey(), globals[i - 1].getKey());
                    break;
                }
                if (dir == 1 && i < globals.length - 1) {
                    swapGlobals(globals[i].getKey(), globals[i + 1].getKey());
                    break;
                }
            }
        }
    }

    public void removeChangeListener(@NonNull final GlobalChangeListener listener) {
        changeListeners.remove(listener);
    }

    public final void setGlobalToggle(String key, int toggle, boolean enabled) {
        refreshGlobals();
        JsonObject globalsList = getGlobalsList();
        JsonObject globalJo = JsonUtils.getJsonObject(globalsList, key);
        GlobalVar globalVar = globalsByKey.get(key);
        if (globalJo != null && globalVar != null) {
            // Builds a copy with only the toggle changed and puts it straight into the map, so
            // lookups see it before any rebuild.
            GlobalVar newVar = new GlobalVar.Builder(globalVar)
                    .setToggleFlag(toggle, enabled)
                    .build();
            globalsByKey.put(key, newVar);

            JsonObject jsonObject = newVar.toJson(newVar.getIndex());
            getGlobalsList().add(key, jsonObject);

            // Toggle 100 decides membership in the alias map, so only that toggle forces a
            // rebuild.
            if (toggle == 100) {
                dirty = true;
            }

            if (globalVar.getToggles() != 0) {
                globalJo.addProperty("toggles", globalVar.getToggles());
            } else {
                globalJo.remove("toggles");
            }
        }
    }

    @NonNull
    @Override
    public final org.lansaza.lib.RenderState getGlobalStyle(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar global = globalsByKey.get(key);
            if (global != null) {
                return global.getResources();
            }
        }
        // Unknown or null keys give RenderState.EMPTY rather than null.
        return org.lansaza.lib.RenderState.EMPTY;
    }

    @Nullable
    @Override
    public final Object resolveGlobalValue(String key) {
        refreshGlobals();
        if (key != null) {
            GlobalVar global = globalsByKey.get(key);
            if (global != null) {
                // With toggle 10 set this returns the formula text itself, not its evaluated
                // result.
                if (global.hasFlag(10)) {
                    return global.getGlobalFormula();
                }
                return global.getCurrentValue(getKContext());
            }
        }
        return null;
    }

}
