/*
 * Turns a preset JSON document into a tree of render modules, and writes that tree back when it is
 * saved. The document holds a "preset_info" object and a "preset_root" object. Every constructor
 * ends in loadFromStream, which inflates the root layer module, upgrades older versions and falls
 * back to a built-in default root if parsing fails. save() serializes the tree to the config
 * output, records the archive path, purges unused stored resources, persists global variables and
 * then broadcasts a reload. Static helpers insert a komponent archive under a parent layer and
 * write global values into a key-value store opened by the root module's id.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;


import org.apache.commons.io.IOUtils;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.AppSettings;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.kvdb.BlockingStore;
import org.lansaza.kvdb.KvStoreFactory;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.options.GlobalPersistenceMode;
import org.lansaza.lib.utils.AnalyticsManager;
import org.lansaza.lib.utils.BitmapUtils;
import org.lansaza.lib.utils.JsonUtils;

public class Preset {
    /**
     * Action of the broadcast built by createReloadIntent and sent as the last step of save; the
     * intent is limited to this app's package.
     */
    public static final String ACTION_RELOAD = "org.lansaza.actions.RELOAD";
    public static final String EXTRA_PRESET_ARCHIVE = "org.lansaza.extra.PRESET_ARCHIVE";
    public static final String EXTRA_PRESET_EXTERNAL_LOAD = "org.lansaza.extra.PRESET_EXTERNAL_LOAD";
    public static final String ACTION_REFRESH = "org.lansaza.actions.REFRESH";
    public static final String EXTRA_UPDATE_FLAGS = "org.lansaza.extra.UPDATE_FLAGS";
    public static final String EXTRA_UPDATE_TAG = "org.lansaza.extra.UPDATE_TAG";
    public static final String EXTRA_NOTIFICATION_ID = "org.lansaza.extra.notificationId";
    protected static final String PRESET_ROOT_KEY = "preset_root";
    protected static final String PRESET_INFO_KEY = "preset_info";
    /**
     * Presets whose info version is below this are upgraded after inflation, and the fallback
     * infos are stamped with it.
     */
    protected static final int CURRENT_VERSION = 15;
    private static final String TAG = AppLog.tagFor(Preset.class);
    private PresetInfo info;
    /**
     * Null until loadFromStream runs; once any constructor returns it is non-null, because
     * loadFromStream's fallback assigns a default root whenever inflation left it null.
     */
    private RootLayerModule rootModule = null;

    @WorkerThread
    public Preset(KContext ctx) {
        AppLog.i(TAG, "Loading new preset");
        // Starts from the preset_empty string resource, encoded as UTF-8 so the bytes can be read
        // back by the reader in loadFromStream.
        String initialPresetJson = ctx.getApplicationContext().getString(R.string.preset_empty);
        loadFromStream(ctx, new ByteArrayInputStream(initialPresetJson.getBytes(StandardCharsets.UTF_8)));
    }

    @WorkerThread
    public Preset(KContext ctx, InputStream inputStream) {
        loadFromStream(ctx, inputStream);
    }

    @WorkerThread
    public Preset(KContext ctx, String inputStream) {
        // Encodes with the default charset, which matches the InputStreamReader in loadFromStream
        // that also decodes with the default charset.
        loadFromStream(ctx, IOUtils.toInputStream(inputStream, Charset.defaultCharset()));
    }

    @WorkerThread
    public Preset(KContext ctx, ResourceLoader presetRecord, KFile presetFile) throws IOException {
        AppLog.i(TAG, "Loading preset from: " + presetFile.getUriString() + ", thread: " + Thread.currentThread().getName());

        // The variant is chosen from the archive's file name and supplies the entry names for both
        // the config JSON and the portrait thumbnail.
        PresetVariant variant = PresetVariant.findByFileName(presetFile.getUriString());
        InputStream is = presetRecord.openStreamByPath(variant.getConfigJsonFileName());
        loadFromStream(ctx, is);

        // If dimensions are missing from info and screen size is variable, read them from the thumbnail
        if (info != null
                && (info.getWidth() == 0 || info.getHeight() == 0)
                && AppUtils.getEnvType().hasVariableScreenSize()) {
            Rect bitmapBounds = new Rect();
            is = presetRecord.openStreamByPath(variant.getConfigThumbPortraitFileName());
            // The size is replaced only when the bounds were read successfully; for example, an
            // info with width 0 and a 720x1280 thumbnail becomes an info sized 720x1280 through
            // withSize.
            if (BitmapUtils.readBitmapBounds(is, bitmapBounds))  {
                info = info.withSize(bitmapBounds.width(), bitmapBounds.height());
            }
        }
    }

    public static void storeGlobals(Context context, RootLayerModule rootModule, GlobalPersistenceMode mode,
            GlobalsLayerModule globalsModule) {
        // One store is opened per call, keyed by the root module's id, so globals from every
        // module in a preset land in the same store.
        BlockingStore store = new KvStoreFactory(context).openStore(rootModule.getId());
        Arrays.stream(globalsModule.getGlobalVars())
                .forEach(globalVar -> storeGlobal(mode, globalsModule, store, globalVar));
    }

    public static void storeGlobal(GlobalPersistenceMode mode, GlobalsLayerModule globalsModule,
            BlockingStore store, GlobalVar globalVar) {
        // The last change time serves both as the gate below and as the timestamp stored with the
        // value; 0 means the variable has not changed.
        long ttl = globalVar.getLastChangeTime();
        // A variable is stored if it has changed or if the mode is ALWAYS: with ttl 0 and a mode
        // other than ALWAYS, nothing is written. Null current values are always skipped.
        if (ttl > 0L || mode == GlobalPersistenceMode.ALWAYS) {
            String key = globalVar.getKey();
            Object value = globalVar.getCurrentValue(globalsModule);
            if (value != null) {
                globalVar.getKey();
                store.putWithTimestamp(key, value.toString(), ttl);
            }
        }
    }

    private static void persistGlobals(Context ctx, RootLayerModule rootModule, GlobalPersistenceMode mode) {
        // NEVER skips all writes, so nothing persists between saves.
        if (mode == GlobalPersistenceMode.NEVER) {
            return;
        }
        // Copies into a mutable list so the root module, which is itself passed as a
        // GlobalsLayerModule, can be appended and stored after the nested globals modules.
        List<GlobalsLayerModule> globals = new LinkedList<>(rootModule.findModulesByType(GlobalsLayerModule.class));
        globals.add(rootModule);
        globals.forEach(globalsModule -> storeGlobals(ctx, rootModule, mode, globalsModule));
    }

    private void refreshResources() {

        Set<String> updateKeys = new HashSet<>();
        // Collects the names of every resource the root tree still references, after rewriting
        // each file to the provider authority, so that purgeUnused deletes only files outside this
        // set.
        for (KFile file : rootModule.getResources(false)) {
            updateKeys.add(file.withProviderAuthority().getName());
        }

        rootModule.getKContext().getEnvironment().getStorage()
                .purgeUnused(rootModule.getKContext().getApplicationContext(), updateKeys);

    }

    @androidx.annotation.NonNull
    private static Intent createReloadIntent(Context ctx, String presetArchive, KContext.RenderState renderState) {
        Intent reloadAction = new Intent();
        reloadAction.setPackage(ctx.getPackageName());
        reloadAction.setAction(ACTION_RELOAD);
        reloadAction.putExtra(EXTRA_UPDATE_TAG, TAG);
        reloadAction.putExtra(EXTRA_PRESET_ARCHIVE, presetArchive);
        // A widget id takes priority over a pack id; if both are 0, the intent carries no target
        // extra.
        if (renderState.getContentId() != 0) {
            reloadAction.putExtra("org.lansaza.extra.widgetId", renderState.getContentId());
        } else if (renderState.getPackId() != 0) {
            reloadAction.putExtra(EXTRA_NOTIFICATION_ID, renderState.getPackId());
        }
        return reloadAction;
    }

    @WorkerThread
    private void loadFromStream(KContext ctx, InputStream inputStream) {

        // A null stream skips parsing entirely and goes straight to the default root below.
        if (inputStream != null) {
            Reader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(inputStream));
                // Throws if the text is not a JSON object, or if either of the expected keys is
                // missing; the catch below absorbs this.
                JsonObject preset = AppUtils.getGson().fromJson(reader, JsonElement.class).getAsJsonObject();
                info = PresetInfo.fromJson(preset.getAsJsonObject(PRESET_INFO_KEY).toString());
                if (info == null) {
                    // A missing or unparseable info falls back to an "Unknown" info at the current
                    // version, so no upgrade runs.
                    info = new PresetInfo("Unknown").withVersion(CURRENT_VERSION);
                }
                JsonObject initialJson = preset.getAsJsonObject(PRESET_ROOT_KEY);
                // Tags the root config so the inflater builds a RootLayerModule, which the cast on
                // the next line relies on.
                initialJson.addProperty("internal_type", "RootLayerModule");

                rootModule = (RootLayerModule) new RenderModuleInflater(ctx)
                        .withParent(null)
                        .withConfig(initialJson)
                        .withInfo(info)
                        .inflate();

                // For example, an info at version 12 triggers rootModule.upgrade(12) to bring the
                // tree up to version 15.
                if (info.getVersion() < CURRENT_VERSION) {
                    AppLog.iFormat(TAG, "Upgrading: v%d => v%d", info.getVersion(), CURRENT_VERSION);
                    if (rootModule != null) {
                        rootModule.upgrade(info.getVersion());
                    }
                }

            } catch (Exception e) {
                // Every failure is only logged; info may already hold the parsed value while
                // rootModule is still null, and the fallback below then replaces both.
                AppLog.e(TAG, "Unable to read preset", e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }
        }

        // Builds the tree from the preset_default resource with an empty-named info, so callers
        // always get a usable root.
        if (rootModule == null) {
            String initialPresetJson = ctx.getApplicationContext().getString(R.string.preset_default);
            JsonObject initialJson = AppUtils.getGson().fromJson(initialPresetJson, JsonElement.class).getAsJsonObject();
            info = new PresetInfo("").withVersion(CURRENT_VERSION);
            rootModule = new RootLayerModule(ctx, null, initialJson, info);
        }

        // Runs on every load path so the flag getters below reflect the inflated tree.
        rootModule.fillFlags(null, null, null);

        AppLog.i(TAG, "RootModule created: " + getUpdateFlags());
    }

    /**
     * Reads the komponent's config JSON through a ResourceLoader built from the parent's
     * render-state config item, wraps its root in a KomponentModule and appends it to the parent.
     * Any failure, including the parse, is rethrown as a PresetException that carries only the
     * message.
     */
    public static void addKomponent(Context ctx, KFile preset, LayerModule parent) throws PresetException {
        try {
            AnalyticsManager.getInstance(ctx).logError(KEnvType.KOMPONENT.getExtension(), preset);
            JsonObject preset_json;
            String presetString = new ResourceLoader.Builder(ctx, parent.getKContext().getRenderState().getConfigItem())
                    .withFile(preset).build()
                    .readText(PresetVariant.getKomponent().getConfigJsonFileName());
            preset_json = AppUtils.getGson().fromJson(presetString, JsonElement.class).getAsJsonObject();

            JsonElement presetInfoJson = JsonUtils.getJsonObject(preset_json, PRESET_INFO_KEY);
            PresetInfo presetInfo = PresetInfo.Companion.fromJson(presetInfoJson.toString());
            JsonObject rootObject = JsonUtils.getJsonObject(preset_json, PRESET_ROOT_KEY);

            if (rootObject != null) {
                // Records the source archive on the module and drops its stored id before the
                // module is built.
                rootObject.addProperty("internal_archive", preset.getUriString());
                rootObject.remove("internal_id");
                KomponentModule komponentModule = new KomponentModule(parent, parent, rootObject);
                // The upgrade runs only when the info parsed; otherwise the komponent is added as
                // read.
                if (presetInfo != null) {
                    komponentModule.upgrade(presetInfo.getVersion());
                }
                parent.addModule(komponentModule);
            }
        } catch (Exception e) {
            throw new PresetException(e.getMessage());
        }
    }

    /**
     * Gets the info parameter for current preset
     *
     * @return the info parameter
     */
    public PresetInfo getInfo() {
        return info;
    }

    /**
     * Gets required features information
     *
     * @return RenderState object or empty flags if there is no root module
     */
    public RenderState getFeatureFlags() {
        return rootModule != null ? rootModule.getFeatureFlags() : RenderState.EMPTY;
    }

    /**
     * Gets update flags information
     *
     * @return UpdateFlag set or empty flags if there is no root module
     */
    public UpdateFlags getUpdateFlags() {
        return rootModule != null ? rootModule.getUpdateFlags() : UpdateFlags.PRESET_NONE;
    }

    /**
     * Gets the root module for this preset.
     *
     * @return the root module
     */
    public RootLayerModule getRootModule() {
        return rootModule;
    }

    /**
     * Save the preset back to the stored archive.
     */
    public void save() throws PresetException, IOException {
        // Relies on the constructor invariant that rootModule is non-null. The steps run in a
        // fixed order: flags are refreshed, the config is serialized, the archive path is
        // recorded, unused resources are purged and globals are persisted. The reload broadcast is
        // sent only after all of these have been written.
        Context ctx = rootModule.getContext();
        KContext ctxGroup = rootModule.getKContext();
        final AppPrefs prefs = AppPrefs.getInstance(ctx);

        String presetArchive = rootModule.getEnvironment().getArchivePath();

        KContext.RenderState renderState = ctxGroup.getRenderState();

        // Recomputes the flags before serialization, so the saved preset carries the current
        // flags.
        rootModule.fillFlags(null, null, null);

        OutputStream is = prefs.openConfigOutput(ctxGroup.getRenderState());
        try {
            new PresetSerializer.Builder(rootModule, info, is)
                    .withArchive(presetArchive)
                    .build()
                    .serialize();
        } finally {
            // Closed in finally, so a serializer failure still releases the config output before
            // the exception propagates and the later steps are skipped.
            is.close();
        }

        // Store the archive name
        prefs.setArchive(ctxGroup.getRenderState(), presetArchive);

        // Reload
        Intent reloadAction = createReloadIntent(ctx, presetArchive, renderState);

        // Refresh resources
        refreshResources();

        // Persist the globals, depending on user prefs
        persistGlobals(ctx, rootModule, AppSettings.Companion.getInstance(ctx).getGlobalPersistenceMode());

        // Broadcast the reload
        ctx.sendBroadcast(reloadAction);

        AppLog.i(TAG, "Preset stored");
    }

}
