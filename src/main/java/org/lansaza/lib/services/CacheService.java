/*
 * Keeps a service's state in per-id JSON files in the app's private "services" directory:
 * subclasses supply readCacheEntries and writeCacheEntries, and this class decides when they run.
 * onCreate starts one background read on the file scheduler, and writes are refused until it
 * completes. markCacheDirty records an id and pushes it through a throttled subject, so disk
 * writes coalesce into at most one flush per 60-second window; onDestroy forces a final full
 * write. A Handler debounces requestBroadcast calls into a single refresh broadcast. A screen and
 * configuration receiver requests a full write when an event arrives more than 15 minutes after
 * its previous request.
 */
package org.lansaza.lib.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.RxSchedulers;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.serialization.GsonProvider;
import org.lansaza.lib.utils.DebugInfoCollector;
import org.lansaza.lib.utils.DisplayUtils;

/**
 * A base class for services that holds and writes cached information from a json file into local dir in Kustom
 */
public abstract class CacheService extends Service {

    private static final String TAG = AppLog.tagFor(CacheService.class);

    private static final String DATA_FOLDER = "services";

    /**
     * Window length in ms for throttleLast on the write subject: ids marked within one window
     * produce a single flush at the window's end.
     */
    private static final long CACHE_WRITE_THROTTLE = 60000;

    /**
     * Age in ms after which a screen or configuration event requests a full write: 1000 * 60 * 15
     * = 900000.
     */
    private static final long MAX_CACHE_WAIT = 1000 * 60 * 15; // 15 minutes

    /**
     * Dirty-list id meaning every entry; writeDirtyCache turns it into an empty write list, which
     * the log shows as [ALL] and SBNService treats as write-all.
     */
    private static final String CACHE_WRITE_ALL = "all";

    /**
     * Built lazily by getGson under the service monitor; reads and writes share the same instance.
     */
    private Gson mGson;

    /**
     * Carries dirty ids to the throttled write pipeline; toSerialized lets markCacheDirty be
     * called from several threads, since a plain PublishSubject must not receive onNext
     * concurrently.
     */
    private final io.reactivex.rxjava3.subjects.Subject<String> mCacheWriteSubject =
            io.reactivex.rxjava3.subjects.PublishSubject.<String>create().toSerialized();

    /**
     * Null until the first markCacheDirty, which recreates it whenever it is disposed, for example
     * after onDestroy or after an error ended the stream.
     */
    private Disposable mCacheWriteObserver = null;

    private final CacheWriter mCacheWriter = new CacheWriter();

    private final CacheReader mCacheReader = new CacheReader();

    /**
     * Ids waiting to be written, guarded by its own monitor; writeDirtyCache drains it, so ids
     * marked while a write is running wait for the next flush.
     */
    private final HashSet<String> mCacheDirtyList = new HashSet<>();

    /**
     * The no-argument Handler binds to the constructing thread's Looper, the main thread for an
     * Android service, so the broadcast runnable runs there.
     */
    private final Handler mBroadcastHandler = new Handler();

    /**
     * Flags accumulated since the last broadcast; sendBroadcastFlags clears them right after each
     * send.
     */
    private final UpdateFlags mBroadcastFlags = new UpdateFlags();

    /**
     * Set only after readCacheEntries returns; until then writeDirtyCache refuses to write, so
     * state not yet loaded from disk cannot overwrite the stored files.
     */
    private final AtomicBoolean mCacheReadComplete = new AtomicBoolean(false);

    private final Runnable mBroadcastRunnable = new BroadcastFlushRunnable(this);

    private final ScreenReceiver mScreenReceiver = new ScreenReceiver();

    protected abstract void readCacheEntries(CacheReader manager);

    @WorkerThread
    protected abstract void writeCacheEntries(CacheWriter manager, @androidx.annotation.NonNull Set<String> writeList);

    /**
     * Derives a builder from the shared GsonProvider Gson, so settings added in configureGson
     * affect only this service's instance; the service monitor prevents building it twice.
     */
    protected Gson getGson() {
        synchronized (this) {
            if (mGson == null) {
                GsonBuilder builder = GsonProvider.INSTANCE.getGson().newBuilder();
                configureGson(builder);
                mGson = builder.create();
            }
            return mGson;
        }
    }

    /**
     * Subclass hook called once before mGson is built; enableComplexMapKeySerialization writes
     * maps with non-string keys as key/value arrays, so overrides should call super to keep that.
     */
    protected void configureGson(GsonBuilder builder) {
        builder.enableComplexMapKeySerialization();
    }

    protected class CacheWriter {

        private CacheWriter() {
        }

        /**
         * Replaces <cacheId>.json with the JSON of data; null data leaves the existing file
         * untouched. Errors are logged, not thrown, so one failing entry does not stop the
         * caller's other writes.
         */
        protected void writeCache(String cacheId, Object data) {
            synchronized (this) {
                long startTime = System.currentTimeMillis();
                File outputFile = CacheService.this.getCacheFile(cacheId);
                if (data != null) {
                    try {
                        String json = getGson().toJson(data);
                        FileUtils.writeStringToFile(outputFile, json, Charset.defaultCharset(), false);
                    } catch (Exception e) {
                        AppLog.wError(getLogTag(), "Unable to write cache object", e);
                    }
                }
            }
        }

    }

    protected class CacheReader {

        private CacheReader() {
        }

        /**
         * Returns the parsed object, or a fresh instance when the file is missing, unreadable or
         * invalid, or parses to null; callers then get defaults instead of an exception.
         */
        @androidx.annotation.NonNull
        protected <T> T readCache(String cacheId, Class<T> type) {
            synchronized (this) {
                T data = null;
                File inputFile = getCacheFile(cacheId);
                if (inputFile.exists() && inputFile.canRead()) {
                    try {
                        String json = FileUtils.readFileToString(inputFile, Charset.defaultCharset());
                        data = getGson().fromJson(json, type);
                        if (data != null) {
                            AppLog.iFormat(getLogTag(), "Loaded '%s' cache: %s", cacheId, data);
                        }
                    } catch (JsonParseException jpe) {
                        AppLog.w(getLogTag(), "Invalid cache data: " + jpe.getMessage());
                    } catch (Exception e) {
                        AppLog.wError(getLogTag(), "Unable to read service cache: " + inputFile, e);
                    }
                }
                if (data == null) {
                    try {
                        // Needs an accessible no-argument constructor on type; MusicState, for
                        // example, relies on this fallback when music.json is absent.
                        data = type.newInstance();
                    } catch (Exception e) {
                        AppLog.e(getLogTag(), "Unable to create a new cache object", e);
                    }
                }
                return data;
            }
        }

    }

    /**
     * Maps an id to a file: "music" becomes music.json inside the directory returned by
     * getDir(DATA_FOLDER, 0), where mode 0 is private.
     */
    private File getCacheFile(String cacheId) {
        File cacheDir = getDir(DATA_FOLDER, 0);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String cacheFileName = String.format("%s.json", cacheId);
        return new File(cacheDir, cacheFileName);
    }

    @Override
    public void onCreate() {
        AppLog.i(TAG, "OnCreate: " + getClass().getSimpleName() + " [" + this + "] ");
        super.onCreate();
        // The emitted Boolean is discarded; the read matters only for what readCacheEntries loads
        // and for setting mCacheReadComplete.
        Observable.fromCallable(new CacheReadTask(this))
                .subscribeOn(RxSchedulers.fileScheduler())
                .subscribe();
        // Registration also sets mLastCacheWrite, so the first 15-minute check counts from service
        // creation.
        ScreenReceiver.registerReceiver(mScreenReceiver);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onDestroy() {
        AppLog.i(TAG, "OnDestroy: " + getClass().getSimpleName() + " [" + this + "] ");
        // Disposing first keeps a pending throttled flush from firing after the service is
        // destroyed.
        if (mCacheWriteObserver != null && !mCacheWriteObserver.isDisposed()) {
            mCacheWriteObserver.dispose();
        }
        // Marking all makes the final write cover every entry, whatever was dirty; it still writes
        // nothing if the initial read has not finished.
        synchronized (mCacheDirtyList) {
            mCacheDirtyList.add(CACHE_WRITE_ALL);
        }
        // Runs on the calling thread and waits for any write in progress on the file scheduler,
        // because both take the service monitor.
        writeDirtyCache();
        ScreenReceiver.unregisterReceiver(mScreenReceiver);
        super.onDestroy();
    }

    /**
     * Drains the dirty list and hands it to writeCacheEntries under the service monitor, so two
     * flushes never overlap. Example: a dirty list {music, all} gives an empty list, meaning write
     * all; {music} gives {music}.
     */
    @WorkerThread
    private HashSet<String> writeDirtyCache() {
        synchronized (this) {
            if (!mCacheReadComplete.get()) {
                // Returning early leaves the dirty list untouched, so the queued ids are written
                // by a later flush once the read has finished.
                AppLog.w(TAG, "Cache read not performed yet, will not write");
                return new HashSet<>();
            }

            final HashSet<String> writeList;
            synchronized (mCacheDirtyList) {
                // The copy and clear happen under the list's own lock, so markCacheDirty can keep
                // adding ids while the slower write below proceeds.
                writeList = new HashSet<>(mCacheDirtyList);
                mCacheDirtyList.clear();
                if (writeList.contains(CACHE_WRITE_ALL)) {
                    writeList.clear();
                }
            }

            AppLog.iFormat(TAG, "CacheWrite: %s", writeList.size() == 0 ? "[ALL]" : writeList);
            writeCacheEntries(mCacheWriter, writeList);
            return writeList;
        }
    }

    /**
     * Uses a 200 ms debounce; a burst of requests becomes one broadcast.
     */
    protected final void requestBroadcast(UpdateFlags updateFlags) {
        requestBroadcastDelayed(updateFlags, 200);
    }

    /**
     * Each call cancels the pending run, adds its flags and reposts, so the broadcast goes out
     * delay ms after the last call. Example: flags A at t=0 and B at t=150 give one broadcast at
     * t=350 carrying both.
     */
    protected final void requestBroadcastDelayed(UpdateFlags updateFlags, long delay) {
        mBroadcastHandler.removeCallbacks(mBroadcastRunnable);
        mBroadcastFlags.addAll(updateFlags);
        mBroadcastHandler.postDelayed(mBroadcastRunnable, delay);
    }

    /**
     * The flush triggered here writes the whole dirty list, so the emitted id serves only as a
     * trigger; a null or empty id means all entries.
     */
    protected final void markCacheDirty(@Nullable String writeId) {
        // The subscription must exist before onNext, because a PublishSubject drops items sent
        // while it has no observer.
        if (mCacheWriteObserver == null || mCacheWriteObserver.isDisposed()) {
            mCacheWriteObserver =
                    mCacheWriteSubject.observeOn(RxSchedulers.fileScheduler())
                            .throttleLast(CACHE_WRITE_THROTTLE, TimeUnit.MILLISECONDS)
                            .subscribe(new CacheWriteConsumer(this), new CacheErrorConsumer(this));
        }
        if (StringUtils.isEmpty(writeId)) {
            writeId = CACHE_WRITE_ALL;
        }
        // The id is added before onNext, so it is already in the list when the flush it triggers
        // drains the list.
        synchronized (mCacheDirtyList) {
            mCacheDirtyList.add(writeId);
        }
        mCacheWriteSubject.onNext(writeId);
    }

    /**
     * Sends, then clears, so flags added by a later requestBroadcast go into the next broadcast.
     */
    private void sendBroadcastFlags() {
        AppUtils.sendRefreshBroadcast(this, TAG, mBroadcastFlags);
        mBroadcastFlags.clear();
    }

    /**
     * Treats screen on/off and configuration broadcasts as occasional wake-ups for a full cache
     * write, and as the trigger for a visibility refresh.
     */
    private class ScreenReceiver extends BroadcastReceiver {

        /**
         * Epoch ms of this receiver's last full-write request or of registration; writes made
         * through other paths do not update it.
         */
        private long mLastCacheWrite = 0;

        private void registerFilters() {
            mLastCacheWrite = System.currentTimeMillis();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
            CacheService.this.registerReceiver(this, intentFilter);
        }

        /**
         * unregisterReceiver throws IllegalArgumentException for a receiver that is not
         * registered; ignoring it lets onDestroy always finish.
         */
        private void unregisterFilters() {
            try {
                CacheService.this.unregisterReceiver(this);
            } catch (IllegalArgumentException ignore) {
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Example: registered at t=0, a screen-on at 16 minutes exceeds 15 and marks all
            // dirty, then the timer restarts; a further event at 20 minutes does nothing.
            if (System.currentTimeMillis() - mLastCacheWrite > MAX_CACHE_WAIT) {
                markCacheDirty(CACHE_WRITE_ALL);
                mLastCacheWrite = System.currentTimeMillis();
            }
            // Refreshes only on a configuration change after which the two getScreenPoint readings
            // differ.
            if (Intent.ACTION_CONFIGURATION_CHANGED.equals(intent.getAction())
                    && !DisplayUtils.getScreenPoint(CacheService.this)
                    .equals(DisplayUtils.getScreenPoint(CacheService.this, true))) {
                requestBroadcast(UpdateFlags.PRESET_VISIBILITY);
            }
        }

        static void registerReceiver(ScreenReceiver receiver) {
            receiver.registerFilters();
        }

        static void unregisterReceiver(ScreenReceiver receiver) {
            receiver.unregisterFilters();
        }
    }

    static String getLogTag() {
        return TAG;
    }

    static File getCacheFile(CacheService cacheService, String cacheId) {
        return cacheService.getCacheFile(cacheId);
    }

    /**
     * Bridge for CacheReadTask, whose call declares no checked exceptions; anything thrown by
     * readCacheEntries is rethrown unchanged through sneakyThrow.
     */
    public static Boolean loadCache(CacheService cacheService) {
        try {
            return cacheService.readCache();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The completion flag is set only when readCacheEntries returns normally; if it throws, writes
     * stay disabled for this service instance.
     */
    private Boolean readCache() throws Exception {
        readCacheEntries(mCacheReader);
        mCacheReadComplete.set(true);
        return true;
    }

    /**
     * Bridge for CacheErrorConsumer, which passes stream errors on to DebugInfoCollector.
     */
    public static void handleError(CacheService cacheService, Throwable throwable) {
        try {
            cacheService.logCacheError(throwable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void logCacheError(Throwable throwable) throws Exception {
        DebugInfoCollector.INSTANCE.reportException(this, throwable);
    }

    /**
     * Bridge for CacheWriteConsumer; the flush covers the full dirty list, not just this
     * identifier.
     */
    public static void flushCacheWrites(CacheService cacheService, String writeIdentifier) {
        try {
            cacheService.onCacheFlush(writeIdentifier);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void onCacheFlush(String writeIdentifier) throws Exception {
        writeDirtyCache();
    }

    /**
     * Bridge for BroadcastFlushRunnable, running on mBroadcastHandler's thread.
     */
    public static void flushBroadcasts(CacheService cacheService) {
        cacheService.sendBroadcastFlags();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as an unchecked type, so the checked throwable escapes
        // undeclared; this never returns, and the caller's throw only tells the compiler the
        // branch ends.
        throw (T) thrown;
    }
}
