/*
 * Serializes preset loads and saves for the editor and reports their progress as a stream of
 * EditorPresetState snapshots. Callers enqueue PresetLoadRequest or PresetSaveRequest objects.
 * Each request first runs prepare on the main thread, and that state is emitted at once; it then
 * runs execute on a worker scheduler, and the resulting state follows. A second subscription
 * watches every emitted state and updates the shared bookkeeping: the loaded config name, the
 * reload flag, and the last load and auto-save times. loadPreset, savePreset and isReloadNeeded
 * consult that bookkeeping to decide whether to enqueue work.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.documentfile.provider.DocumentFile;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KContextDelegate;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.caching.KFileCache;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.editor.EditorPresetState.State;
import org.lansaza.lib.extensions.DocumentFileKt;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.PresetException;
import org.lansaza.lib.render.PresetExporter;
import org.lansaza.lib.render.PresetSerializer;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.utils.FileHelper;
import org.lansaza.storage.FileStorage;

/**
 * A controller that centralize and manages I/O operations with preset
 */
public class PresetEditor {

    private static final String LOG_TAG = AppLog.tagFor(PresetEditor.class);

    /**
     * Process-wide singleton, created on the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak") // only the application context is held
    private static PresetEditor INSTANCE = null;

    /**
     * Behavior subject: a new observer of observeState receives the latest snapshot at once,
     * starting with READY from the constructor. It is serialized because states arrive both from
     * prepare on the main thread and from execute on the worker.
     */
    private final Subject<EditorPresetState> presetStateSubject = BehaviorSubject.<EditorPresetState>create().toSerialized();
    private final Subject<PresetRequest> requestSubject = PublishSubject.<PresetRequest>create().toSerialized();
    /**
     * Config name of the preset most recently reported as loaded. It is null until the first
     * PRESET_LOADED and after clearLoadedPreset, which makes loadPreset treat the current config
     * as a different preset.
     */
    private String loadedPresetPath = null;
    private boolean reloadRequired = false;
    /**
     * Millisecond wall-clock times compared with the root module's lastModified: lastLoadTime is
     * set on load and explicit save, lastAutoSaveTime on load and auto-save.
     */
    private long lastLoadTime = 0;
    private long lastAutoSaveTime = 0;
    private final Disposable stateDisposable;
    private final Disposable requestDisposable;

    private final Context appContext;

    /**
     * Keeps only the application context, so the static instance holds no activity. The request
     * chain emits each prepare state on the main thread, then runs execute on the worker scheduler
     * and emits its result. A Throwable escaping that chain goes to onLoadError and ends the
     * subscription, since Rx terminates a chain after onError. READY is emitted after both
     * subscriptions exist, so it is the subject's first value.
     */
    private PresetEditor(@NonNull Context context) {
        appContext = context.getApplicationContext();
        getStorage();

        // Prepare the requests on the main thread, then execute them on the worker scheduler
        stateDisposable = requestSubject
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::executeRequest)
                .observeOn(RxSchedulers.singleThreadScheduler())
                .map(this::executeSafely)
                .subscribe(presetStateSubject::onNext, throwable -> onLoadError(appContext, throwable));

        // Track the state changes
        requestDisposable = presetStateSubject.subscribe(
                this::onStateChanged,
                throwable -> Observable.empty()
        );

        // Emit Ready state
        presetStateSubject.onNext(new EditorPresetState.Builder(State.READY).build());
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static PresetEditor getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PresetEditor(context);
        }
        return INSTANCE;
    }

    private EditorContextHelper getStorage() {
        return EditorContextHelper.getInstance(appContext);
    }

    private KContext.RenderState getKContext() {
        return getStorage().getRenderState();
    }

    /**
     * Runs on the main thread inside the request chain: it publishes the request's progress state,
     * such as LOADING, before passing the request on to the worker.
     */
    private PresetRequest executeRequest(PresetRequest request) throws Throwable {
        presetStateSubject.onNext(request.prepare());
        return request;
    }

    /**
     * Runs the request and turns a failure into an ERROR state, so later requests still run.
     */
    private EditorPresetState executeSafely(PresetRequest request) {
        try {
            return request.execute();
        } catch (Exception e) {
            AppLog.warningWithThrowable(LOG_TAG, "Unable to execute IO request", e);
            DebugInfoCollector.INSTANCE.reportException(appContext, e);
            return new EditorPresetState.Builder(State.ERROR).setError(e).build();
        }
    }

    /**
     * Any throwable that escapes a request's prepare, or an error that escapes its execute, ends
     * up here. The ERROR state hands the throwable to observers.
     */
    private void onLoadError(Context context, Throwable throwable) throws Throwable {
        presetStateSubject.onNext(new EditorPresetState.Builder(State.ERROR).setError(throwable).build());
        AppLog.warningWithThrowable(LOG_TAG, "Unable to execute IO request", throwable);
        DebugInfoCollector.INSTANCE.reportException(context, throwable);
    }

    /**
     * Runs synchronously as each state is emitted. Example: after a load at t=1000 and a
     * root-module change at t=1500, isReloadNeeded is true until a PRESET_SAVED moves lastLoadTime
     * past 1500 and clears reloadRequired. Other states, including ERROR, leave the bookkeeping
     * unchanged.
     */
    private void onStateChanged(EditorPresetState state) throws Throwable {
        switch (state.getState()) {
            case PRESET_LOADED:
                setLoadedPath(getStorage().getRenderState().getConfigName());
                reloadRequired = state.isReloadRequired();
                lastLoadTime = System.currentTimeMillis();
                lastAutoSaveTime = System.currentTimeMillis();
                break;
            case PRESET_AUTO_SAVED:
                lastAutoSaveTime = System.currentTimeMillis();
                break;
            case PRESET_SAVED:
                reloadRequired = false;
                lastLoadTime = System.currentTimeMillis();
                break;
        }
    }

    /**
     * The request is only queued here; its prepare and execute follow asynchronously, in enqueue
     * order.
     */
    private void enqueue(@NonNull PresetRequest request) {
        requestSubject.onNext(request);
        AppLog.infoArgs(LOG_TAG, "Queued IO request: %s", request);
    }

    private void setLoadedPath(@Nullable String loadedPresetPath) {
        this.loadedPresetPath = loadedPresetPath;
    }

    /**
     * Removes stale restore-point files, then forgets the loaded name. The next loadPreset without
     * force then treats the config as new and restores from a newer state file if one exists.
     */
    void clearLoadedPreset() {
        EditorStateFiles.pruneStaleStates(appContext, getKContext());
        setLoadedPath(null);
    }

    public Observable<EditorPresetState> observeState() {
        return presetStateSubject.hide();
    }

    /**
     * When no restore-point stream can be opened for the key, nothing is enqueued and no state is
     * emitted.
     */
    protected void loadRestorePoint(int pointKey) {
        InputStream inputStream = EditorStateFiles.openStateStream(appContext, getKContext(), pointKey);
        if (inputStream != null) {
            enqueue(new PresetLoadRequest.Builder(getStorage(), inputStream)
                    .setRestore(true)
                    .build());
        }
    }

    /**
     * The KFile builder marks the load as a restore and sets the location from the file; force
     * also lets the preset's own archive metadata replace that location.
     */
    protected void loadArchive(@NonNull KFile source, boolean force) {
         enqueue(new PresetLoadRequest.Builder(getStorage(), source)
                 .setForceReload(force)
                 .build());
    }

    /**
     * Here isSamePreset means the current config is the one last loaded. Same and not forced does
     * nothing. Same and forced reloads the saved config with restore false. Different and not
     * forced restores, preferring a newer state file (key 0) over the saved config. Different and
     * forced restores from the saved config and skips the state file. Every load enqueued here
     * sets forceReload, so the location is taken from the preset's metadata.
     */
    protected void loadPreset(boolean force) {
        boolean isSamePreset = getKContext().getConfigName().equals(loadedPresetPath);

        if (force || !isSamePreset) {
            boolean restore = false;
            InputStream content = null;
            if (!isSamePreset) {
                restore = true;
                if (!force) {
                    // Check if we have a newer state to load in the device
                    if (EditorStateFiles.hasNewerState(appContext, getKContext())) {
                        content = EditorStateFiles.openStateStream(appContext, getKContext(), 0);
                    }
                }
            }
            if (content == null) {
                content = AppPrefs.getInstance(getStorage().getApplicationContext())
                        .openConfigInput(getKContext());
            }
            enqueue(new PresetLoadRequest.Builder(getStorage(), content)
                    .setForceReload(true)
                    .setRestore(restore)
                    .build());
        }
    }

    /**
     * A null stream with no source makes the load request build an empty Preset; the location
     * stays unset unless the new preset's metadata names a KFile archive.
     */
    protected void loadBlankPreset() {
        enqueue(new PresetLoadRequest.Builder(getStorage(), (InputStream) null)
                .setRestore(true)
                .build());
    }

    /**
     * Example: lastLoadTime 1000 with the root module modified at 1200 gives true; modified at 900
     * gives false unless reloadRequired is set.
     */
    protected boolean isReloadNeeded() {
        return reloadRequired || lastLoadTime < getStorage().getPreset().getRootModule().lastModified();
    }

    public void disposeSubscriptions() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }

        if (stateDisposable != null && !stateDisposable.isDisposed()) {
            stateDisposable.dispose();
        }
    }

    /**
     * Example: a restore point with forceSave false, lastAutoSaveTime 2000 and the root module
     * modified at 1800 is skipped; modified at 2100, it is enqueued. Non-restore saves are always
     * enqueued. forceSave becomes the request's forceSave, which picks PRESET_SAVED over
     * PRESET_AUTO_SAVED only for non-restore saves.
     */
    protected void savePreset(boolean isRestorePoint, boolean forceSave, boolean interactive, @Nullable String savedName) {
        // Restore points are skipped when nothing changed since the last auto save
        if (!isRestorePoint || forceSave || lastAutoSaveTime < getStorage().getPreset().getRootModule().lastModified()) {
            enqueue(new PresetSaveRequest.Builder(getStorage())
                    .setRestore(isRestorePoint)
                    .setInteractive(interactive)
                    .setAutoSave(forceSave)
                    .setSavedName(savedName)
                    .build());
        }
    }

    /**
     * Emits directly instead of through the request queue, so READY can appear while queued
     * requests are still pending.
     */
    public void resetToReady() {
        presetStateSubject.onNext(new EditorPresetState.Builder(State.READY).build());
    }

    /**
     * Two-phase request: prepare's result is emitted on the main thread first, then execute's
     * result on the worker. An Exception from execute becomes an ERROR state.
     */
    interface PresetRequest {

        @UiThread
        EditorPresetState prepare();

        @WorkerThread
        EditorPresetState execute() throws PresetException, IOException;
    }

    /**
     * The Builder captures the helper's environment and preset when the request is built, so the
     * request writes that preset even if a later load replaces the current one before it runs.
     * Restore requests serialize the preset to a restore-point file. Other requests back up the
     * last saved config, save the preset and write its preview. Where the environment type
     * supports auto-save, they also export a backup copy.
     */
    public static class PresetSaveRequest extends KContextDelegate implements PresetRequest {

        private final EditorContextHelper storage;
        private final boolean restore;
        private final boolean interactive;
        private final ResourceLoader location;
        private final Preset preset;
        @Nullable
        private final String savedName;
        private final boolean forceSave;
        /**
         * Set in prepare and read in execute; it is null when thumbnail creation failed, which
         * skips the preview and the backup export.
         */
        private PresetExporter exporter;

        private PresetSaveRequest(Builder builder) {
            super(builder.storage);
            this.storage = builder.storage;
            this.restore = builder.restore;
            this.interactive = builder.interactive;
            this.location = builder.location;
            this.forceSave = builder.autoSave;
            this.preset = builder.preset;
            this.savedName = builder.savedName;
        }

        /**
         * Asks EditorStateFiles for a state file for the current render state and the interactive
         * flag.
         */
        private File getRestorePointFile(@NonNull Context context) {
            return EditorStateFiles.createStateFile(context, getRenderState(), interactive);
        }

        /**
         * Order matters: the config still on disk is copied to a restore point before preset.save
         * overwrites it, so the previous saved version stays recoverable. A failed copy is only
         * logged, while a failure in preset.save propagates and becomes an ERROR state.
         */
        private void backupPreset() throws PresetException, IOException {
            Context context = storage.getApplicationContext();
            // Let's first make a backup of the latest saved state
            try (InputStream content = AppPrefs.getInstance(context)
                    .openConfigInput(storage.getRenderState())) {
                FileHelper.copyStreamToFile(content, getRestorePointFile(context));
            } catch (Exception e) {
                AppLog.warning(LOG_TAG, "Unable to copy preset to restore point");
            }

            // Save the preset
            preset.save();

            DeviceConfig deviceConfig = DeviceConfig.Companion.getInstance(context);

            // Save the preview
            if (exporter != null) {
                // The preview is resolved in the current config's storage; a thumbnail failure is
                // logged and does not fail the save.
                File preview = FileStorage.forConfig(storage.getRenderState().getConfigItem())
                        .resolveFile(context, "preview.png", true);
                try {
                    exporter.saveThumbnail(preview, false);
                } catch (Exception e) {
                    AppLog.warningWithThrowable(LOG_TAG, "Unable to save thumb", e);
                }
            }

            // Save preset to backup directory
            if (exporter != null && !restore) {
                if (AppUtils.getEnvType().hasAutoSave()) {
                    if (deviceConfig.getStorageDocumentFile(null) != null) {
                        // Zero-padded to six digits: content id 42 gives backup_000042 plus the
                        // environment's extension, and ids longer than six digits are written in
                        // full.
                        String backupName = String.format(Locale.US, "backup_%06d.%s", getRenderState().getContentId(), AppUtils.getEnvType().getExtension());
                        // Any failure from here through the export is logged and leaves the save
                        // itself successful.
                        try {
                            DocumentFile mainDocument = deviceConfig.getStorageDocumentFile(null);
                            if (mainDocument == null) {
                                throw new FileNotFoundException("Cant get main storage");
                            }
                            DocumentFile folder = DocumentFileKt.findOrCreateDirectory(mainDocument, "autosave");
                            if (folder == null) {
                                throw new FileNotFoundException("Cant create backup folder");
                            }
                            if (folder.isFile()) {
                                folder.delete();
                            }
                            DocumentFile backupFile = DocumentFileKt.findOrCreateFile(folder, "application/octet-stream", backupName);
                            if (backupFile == null) {
                                throw new FileNotFoundException("Cant create backup file");
                            }
                            Uri backupFileUri = backupFile.getUri();
                            try (OutputStream out = context.getContentResolver().openOutputStream(backupFileUri)) {
                                exporter.export(out);
                            }
                        } catch (Exception e) {
                            AppLog.warningWithThrowable(LOG_TAG, "Unable to save backup preset", e);
                        }
                    }
                }
            }
        }

        /**
         * Writes the whole root module with its info to a restore-point file, compact rather than
         * pretty-printed, and records the archive path of the helper's current environment.
         */
        private void writePresetFile() throws PresetException, IOException {
            Preset preset = this.preset;
            // Write the preset to the restore point
            File outputFile = getRestorePointFile(storage.getApplicationContext());
            try (OutputStream outputStream = new FileOutputStream(outputFile)) {
                PresetInfo presetInfo = preset.getInfo();
                PresetSerializer serializer = new PresetSerializer.Builder(this.preset.getRootModule(), presetInfo, outputStream)
                        .withArchive(storage.getEnvironment().getArchivePath())
                        .withPrettyPrint(false)
                        .build();
                serializer.serialize();
            }

        }

        /**
         * Resources are resolved against the environment captured at build time.
         */
        @Override
        public ResourceLoader getEnvironment() {
            return location;
        }

        /**
         * Runs on the main thread before execute. Thumbnails are created with true only for
         * non-restore saves where the environment type supports auto-save. Returns BG_SAVING for
         * restore points and SAVING otherwise.
         */
        @UiThread
        @Override
        public EditorPresetState prepare() {
            exporter = new PresetExporter.Builder(preset)
                    .withArchive(AppPrefs.getInstance(storage.getApplicationContext())
                            .getArchive(getRenderState()))
                    .build();
            try {
                if (!restore && AppUtils.getEnvType().hasAutoSave()) {
                    exporter.createThumbnails(true);
                } else {
                    exporter.createThumbnails(false);
                }
            } catch (Exception e) {
                AppLog.warningWithThrowable(LOG_TAG, "Unable to generate thumbnails", e);
                exporter = null;
            }
            return new EditorPresetState.Builder(restore ? State.BG_SAVING : State.SAVING).build();
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("SaveRequest [restore %b] [force %b] [interactive %b]",
                    restore, interactive, forceSave);
        }

        /**
         * Example: a non-restore save with forceSave true yields PRESET_SAVED; the same save
         * without forceSave, or any restore point, yields PRESET_AUTO_SAVED. The source is the
         * captured location's default file, and savedName is passed through unchanged.
         */
        @WorkerThread
        @Override
        public EditorPresetState execute() throws PresetException, IOException {
            if (restore) {
                writePresetFile();
            } else {
                backupPreset();
            }
            return new EditorPresetState.Builder(!restore && forceSave ? State.PRESET_SAVED : State.PRESET_AUTO_SAVED)
                    .setSource(location.getDefaultFileRef())
                    .setSavedName(savedName)
                    .build();
        }

        public final static class Builder {

            private final EditorContextHelper storage;
            private final ResourceLoader location;
            private final Preset preset;
            private boolean restore;
            private boolean interactive;
            private boolean autoSave;
            @Nullable
            private String savedName = null;

            /**
             * Reads the environment and preset from the helper here, at build time; restore,
             * interactive and autoSave default to false.
             */
            public Builder(@NonNull EditorContextHelper helper) {
                this.storage = helper;
                this.location = helper.getEnvironment();
                this.preset = helper.getPreset();
            }


            public PresetSaveRequest build() {
                return new PresetSaveRequest(this);
            }

            public Builder setInteractive(boolean interactive) {
                this.interactive = interactive;
                return this;
            }

            public Builder setAutoSave(boolean autoSave) {
                this.autoSave = autoSave;
                return this;
            }

            public Builder setRestore(boolean restore) {
                this.restore = restore;
                return this;
            }

            public Builder setSavedName(@Nullable String savedName) {
                this.savedName = savedName;
                return this;
            }
        }
    }

    /**
     * Loads a preset from a KFile, a stream or nothing (a blank preset), then sets the helper's
     * location and preset. It reports PRESET_LOADED, whose reload flag carries restore. A source
     * file that cannot be read, or a missing root module, comes back as an ERROR state rather than
     * an exception.
     */
    private static class PresetLoadRequest extends KContextDelegate implements PresetRequest {

        private final EditorContextHelper storage;
        private final KFile source;
        private final boolean restore;
        /**
         * Not final: execute may replace it with a location built from the preset's archive
         * metadata.
         */
        private ResourceLoader location;
        private final boolean forceReload;
        private final InputStream stream;

        private PresetLoadRequest(Builder builder) {
            super(builder.storage);
            this.storage = builder.storage;
            this.restore = builder.restore;
            this.source = builder.source;
            this.location = builder.location;
            this.stream = builder.stream;
            this.forceReload = builder.forceReload;
        }

        /**
         * Falls back to the delegate's environment while no location is set.
         */
        @Override
        public ResourceLoader getEnvironment() {
            return location != null ? location : super.getEnvironment();
        }

        /**
         * The message is the source file name, or empty for stream and blank loads.
         */
        @UiThread
        @Override
        public EditorPresetState prepare() {
            return new EditorPresetState.Builder(State.LOADING)
                    .setMessage(source != null ? source.getName() : "")
                    .build();
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("LoadRequest [source %s]", source != null ? source : stream);
        }

        /**
         * Steps run in order: preload the archive, build the preset, settle the location, reject a
         * preset without a root module, run two updates, then publish the preset to the helper.
         * The helper's location is set even when the root-module check then fails.
         */
        @WorkerThread
        @Override
        public EditorPresetState execute() {
            long startTime = System.currentTimeMillis();

            Context context = storage.getApplicationContext();

            KFile fileToPreload = source == null && location != null ?
                    location.getDefaultFileRef() : source;

            // Preload the archive the preset comes from
            if (fileToPreload != null) {
                // A preload failure is logged and loading continues.
                try {
                    KFileCache.get(context).preload(context, fileToPreload);
                } catch (IOException e) {
                    AppLog.warningWithThrowable(LOG_TAG, "Unable to preload archive: " + fileToPreload, e);
                }
            }

            // Let's load the requested preset
            Preset preset;
            // An IOException from reading the source file becomes an ERROR state carrying the
            // source, so observers can tell which file failed.
            if (source != null) {
                try {
                    preset = new Preset(this, location, source);
                } catch (IOException e) {
                    DebugInfoCollector.INSTANCE.reportException(context, e);
                    return new EditorPresetState.Builder(State.ERROR)
                            .setError(new PresetException("load failed, " + e.getMessage()))
                            .setSource(source).build();
                }
            } else if (stream != null) {
                preset = new Preset(this, stream);
            } else {
                preset = new Preset(this);
            }

            // Try to get the preset location from the preset metadata
            if (location == null || forceReload) {
                PresetInfo info = preset.getInfo();
                if (KFile.isKfileString(info.getArchive())) {
                    // The location is replaced only when the metadata's archive is a KFile string;
                    // otherwise the existing location, possibly null, stays.
                    location = new ResourceLoader.Builder(context, getRenderState().getConfigItem())
                            .withPath(info.getArchive())
                            .build();
                }
            }
            // This is the current environment used by this preset
            storage.setLocation(location);

            // If the preset has no root module
            if (preset.getRootModule() == null) {
                return new EditorPresetState.Builder(State.ERROR)
                        .setError(new PresetException("unknown error"))
                        .setSource(source).build();
            }

            // Initial synced update with all the flags
            preset.getRootModule().update(UpdateFlags.PRESET_ALL);

            // Update again with the flags of the queued requests
            UpdateFlags updateFlags = new UpdateFlags();
            // The flags are collected after the full update and applied before storage.setPreset,
            // so the helper receives the preset only after both updates have run.
            RequestManager.getQueuedUrls(storage.getApplicationContext(), updateFlags);
            preset.getRootModule().update(updateFlags);

            // Preset loaded
            storage.setPreset(preset);

            AppLog.infoArgs(LOG_TAG, "Loaded in: %sms from %s", System.currentTimeMillis() - startTime, source);
            // restore becomes the state's reload flag, which onStateChanged stores as
            // reloadRequired.
            return new EditorPresetState.Builder(State.PRESET_LOADED).setReload(restore).setSource(source).build();
        }

        public final static class Builder {

            private ResourceLoader location;
            private final EditorContextHelper storage;
            private boolean restore;
            private KFile source;
            private boolean forceReload;
            private InputStream stream;

            /**
             * Stream loads start with restore false and no location; the stream may be null for a
             * blank preset.
             */
            public Builder(@NonNull EditorContextHelper storage, @Nullable InputStream inputStream) {
                this.storage = storage;
                this.stream = inputStream;
            }

            /**
             * File loads default to restore true and build a location from the file; the file is
             * also the archive that execute preloads.
             */
            public Builder(@NonNull EditorContextHelper storage, @NonNull KFile file) {
                this.storage = storage;
                this.source = file;
                this.location = new ResourceLoader.Builder(storage.getApplicationContext(), storage.getRenderState().getConfigItem())
                        .withFile(source)
                        .build();
                this.restore = true;
            }


            public PresetLoadRequest build() {
                return new PresetLoadRequest(this);
            }

            public Builder setRestore(boolean restore) {
                this.restore = restore;
                return this;
            }

            public Builder setForceReload(boolean forceReload) {
                this.forceReload = forceReload;
                return this;
            }
        }
    }
}
