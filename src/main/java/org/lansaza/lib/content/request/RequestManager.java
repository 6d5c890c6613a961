/*
 * Keeps one process-wide registry of content requests, keyed by each request's key, plus a FIFO
 * queue of requests waiting to load. Static factory methods hand out builders bound to the single
 * instance, and register stores built requests. Worker-thread callers can first ask canLoad, which
 * reports whether any registered request needs refreshing. getReadyItems then loads each wanted
 * source once per group, returns the requests on loaded sources and enqueues those with the
 * ALWAYS_QUEUE strategy. getQueuedUrls drains that queue. The loading flag makes canLoad answer
 * false while a collection is running.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.AnyThread;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.SourceOptions;
import org.lansaza.lib.extensions.ContextExtensionsKt;

/**
 * General request manager
 */
public class RequestManager {

    /**
     * Created eagerly at class load, and all static methods delegate to it.
     */
    private final static RequestManager INSTANCE = new RequestManager();
    private final static String TAG = AppLog.tagFor(RequestManager.class);

    /**
     * Registering a second request with an equal key replaces the first one.
     */
    private final ConcurrentHashMap<String, ContentRequest> pendingItems;
    /**
     * Changes go through blocks synchronized on this queue, so the contains, remove and add steps
     * in enqueue cannot interleave with pollQueue.
     */
    private final ConcurrentLinkedQueue<ContentRequest> queue;
    /**
     * True only while collectReadyItems is scanning and loading sources.
     */
    private final AtomicBoolean loading;
    /**
     * Set to the current time by each hasLoadableItems check that gets past the loading flag, and
     * reset to 0 by register.
     */
    private final AtomicLong lastUpdate;

    private RequestManager() {
        this.pendingItems = new ConcurrentHashMap<>();
        this.queue = new ConcurrentLinkedQueue<>();
        this.loading = new AtomicBoolean(false);
        this.lastUpdate = new AtomicLong(0);
    }


    /**
     * Return an array of {@link ContentRequest} which can load its value
     *
     * @param context The current {@link Context}
     * @return An array of {@link ContentRequest}
     */
    @NonNull
    private ContentRequest[] collectReadyItems(@NonNull Context context, @Nullable UpdateFlags flags) {
        // Synchronizing on the instance keeps two callers from collecting and loading sources at
        // the same time.
        synchronized (this) {
            // Collect updatable items
            List<ContentRequest> results = new ArrayList<>();

            // The finally block below clears this flag even if a runtime exception escapes, so
            // canLoad is not left stuck at false.
            loading.set(true);
            try {
            HashMap<ContentSource, List<ContentRequest>> sources = groupBySource(context, flags);
            // Foreach source DOWNLOAD (now) and ENQUEUE if requested
            for (ContentSource source : sources.keySet()) {
                try {
                    // A source that loads to null contributes nothing: its requests are neither
                    // enqueued nor returned. An IOException is logged, only that source is
                    // skipped, and the loop goes on.
                    if (source.load(context, new SourceOptions.Builder()
                            .setNetworkAvailable(ContextExtensionsKt.isNetworkAvailable(context))
                            .setDownloadIfNotLocal(true)
                            .build()) != null) {
                        List<ContentRequest> sourceItems = sources.get(source);
                        if (sourceItems != null) {
                            for (ContentRequest item : sourceItems) {
                                // ALWAYS_QUEUE requests are both enqueued for getQueuedUrls and
                                // returned here.
                                if (item.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                                    enqueue(item);
                                }
                                results.add(item);
                            }
                        }
                    }
                } catch (IOException e) {
                    AppLog.warningWithThrowable(TAG, "Unable to download source", e);
                }
            }
            } finally {
                loading.set(false);
            }
            return results.toArray(new ContentRequest[0]);
        }
    }

    @NonNull
    private HashMap<ContentSource, List<ContentRequest>> groupBySource(@NonNull Context context, @Nullable UpdateFlags flags) {

        // Grouping uses ContentSource as a HashMap key, so requests whose sources are equal share
        // one list and cause a single load.
        HashMap<ContentSource, List<ContentRequest>> sources = new HashMap<>();
        List<String> toBeDeleted = new ArrayList<>();
        // Collect all sources which are requested for an update.
        for (ContentRequest request : pendingItems.values()) {
            // Check if it's still valid
            if (request.isExpired()) {
                // Expired requests are not grouped. Their keys are gathered and removed from the
                // registry after the scan.
                toBeDeleted.add(request.getKey());
                // If is not expired check if options were updated
            } else if (request.getOptions().matches(flags) || request.shouldRefresh(context)) {
                ContentSource source = request.getSource();
                // Put in the result if is not already there
                if (!sources.containsKey(source)) {
                    source.getId();
                    sources.put(source, new ArrayList<>());
                }
                List<ContentRequest> items = sources.get(source);
                if (items != null) {
                    items.add(request);
                }
            }
        }
        for (String key : toBeDeleted) {
            AppLog.i(TAG, "Removing content from queue, not available anymore: " + key);
            pendingItems.remove(key);
        }

        return sources;
    }

    @AnyThread
    public static boolean hasQueuedItems() {
        return !INSTANCE.queue.isEmpty();
    }

    /**
     * Return true when any registered content needs to be updated
     */
    @WorkerThread
    public static boolean canLoad(@NonNull final Context context) {
        return INSTANCE.hasLoadableItems(context);
    }

    /**
     * Returns true at the first registered request that needs a refresh. It returns false for an
     * empty registry, and also while a collection is running, without checking any request.
     */
    private boolean hasLoadableItems(@NonNull final Context context) {
        if (loading.get()) {
            return false;
        }
        lastUpdate.set(System.currentTimeMillis());

        // Check if we have any request in the pendingItems which is NOT up to date;
        for (ContentRequest item : pendingItems.values()) {
            if (item.shouldRefresh(context)) {
                return true;
            }
        }
        return false;
    }

    private ContentRequest pollQueue() {
        synchronized (queue) {
            return queue.poll();
        }
    }

    public static String[] getUrls(@NonNull Context context,
                                   @NonNull final String path,
                                   Boolean forceReload) {
        return INSTANCE.findUrls(context, path, forceReload);
    }

    @NonNull
    private String[] findUrls(@NonNull Context context, @NonNull String take, Boolean forceReload) {
        List<String> files = new ArrayList<>();
        for (ContentRequest request : pendingItems.values()) {
            if (take.equals(request.getName())) {
                if (request.loadContent(context, LoadStrategy.NEVER_QUEUE, forceReload) != null) {
                    files.add(request.getKey());
                }
            }
        }
        return files.toArray(new String[0]);
    }

    @NonNull
    private String[] takeQueuedUrls(@NonNull Context context, @Nullable UpdateFlags flags) {
        List<String> files = new ArrayList<>();
        // Drains the whole queue. A polled request whose cached value needs no reload leaves the
        // queue and is not loaded.
        for (ContentRequest request = pollQueue(); request != null; request = pollQueue()) {
            // Loading uses NEVER_QUEUE, so draining the queue cannot add requests back into it.
            if (request.shouldReloadCached(context) && request.loadContent(context, LoadStrategy.NEVER_QUEUE, false) != null) {
                files.add(request.getKey());
                if (flags != null) {
                    // Merges the options of each successfully loaded request into the caller's
                    // flags.
                    flags.addAll(request.getOptions());
                }
            }
        }
        return files.toArray(new String[0]);
    }

    /**
     * Retrieve a list of ready to load content from the queue
     */
    @NonNull
    @WorkerThread
    public static String[] getQueuedUrls(@NonNull Context context, @Nullable UpdateFlags flags) {
        return INSTANCE.takeQueuedUrls(context, flags);
    }

    @NonNull
    @WorkerThread
    public static ContentRequest[] getReadyItems(@NonNull Context context, @Nullable UpdateFlags flags) {
        return INSTANCE.collectReadyItems(context, flags);
    }

    void register(ContentRequest item) {
        pendingItems.put(item.getKey(), item);
        lastUpdate.set(0);
    }

    /**
     * Re-enqueuing a request moves it to the tail instead of adding a duplicate, so a queue of [A,
     * B] followed by enqueue(A) becomes [B, A].
     */
    void enqueue(ContentRequest item) {
        synchronized (queue) {
            if (queue.contains(item)) {
                queue.remove(item);
            }
            queue.add(item);
        }
    }

    @Keep
    @NonNull
    public static BitmapRequest.Builder newBitmapBuilder(@NonNull String name) {
        // Each factory appends its own type suffix. For example, "weather" becomes
        // "weather/type:bitmap" here, so one name passed to different factories gives distinct
        // builder names.
        return new BitmapRequest.Builder(INSTANCE, name + "/type:bitmap");
    }

    @Keep
    @NonNull
    public static GifDrawableRequest.GifDrawableRequestBuilder newGifDrawableBuilder(@NonNull String name) {
        return new GifDrawableRequest.GifDrawableRequestBuilder(INSTANCE, name + "/type:gifdraw");
    }

    @Keep
    @NonNull
    public static GifMetaDataRequest.GifMetaDataRequestBuilder newGifMetaBuilder(@NonNull String name) {
        return new GifMetaDataRequest.GifMetaDataRequestBuilder(INSTANCE, name + "/type:gifmeta");
    }

    @Keep
    @NonNull
    public static GifTextureRequest.GifTextureRequestBuilder newGifTextureBuilder(@NonNull String name) {
        return new GifTextureRequest.GifTextureRequestBuilder(INSTANCE, name + "/type:giftex");
    }

    @Keep
    @NonNull
    public static ContentRequest.ContentRequestBuilder newIconBuilder(@NonNull String name) {
        // Icon requests are built with the TextContentRequest builder and returned as the general
        // ContentRequestBuilder type.
        return new TextContentRequest.Companion.Builder(INSTANCE, name + "/type:icon");
    }

    @Keep
    @NonNull
    public static JsonRequest.JsonRequestBuilder newJsonBuilder(@NonNull String name) {
        return new JsonRequest.JsonRequestBuilder(INSTANCE, name + "/type:json");
    }

    @Keep
    @NonNull
    public static HtmlContentRequest.Builder newJsoupBuilder(@NonNull String name) {
        return new HtmlContentRequest.Builder(INSTANCE, name + "/type:jsoup");
    }

    @Keep
    @NonNull
    public static PaletteRequest.PaletteRequestBuilder newPaletteBuilder(@NonNull String name) {
        return new PaletteRequest.PaletteRequestBuilder(INSTANCE, name + "/type:palette");
    }

    @Keep
    @NonNull
    public static FeedRequest.FeedRequestBuilder newRssBuilder(@NonNull String name) {
        return new FeedRequest.FeedRequestBuilder(INSTANCE, name + "/type:rss");
    }

    @Keep
    @NonNull
    public static TextRequest.TextRequestBuilder newRegexpBuilder(@NonNull String name) {
        return new TextRequest.TextRequestBuilder(INSTANCE, name + "/type:regexp");
    }

    @Keep
    @NonNull
    public static HtmlTextRequest.Builder newTextBuilder(@NonNull String name) {
        return new HtmlTextRequest.Builder(INSTANCE, name + "/type:text");
    }

    @Keep
    @NonNull
    public static UrlRequest.Builder newUrlBuilder(@NonNull String name) {
        return new UrlRequest.Builder(INSTANCE, name + "/type:url");
    }

    @Keep
    @NonNull
    public static XPathRequest.Builder newXpathBuilder(@NonNull String name) {
        return new XPathRequest.Builder(INSTANCE, name + "/type:xpath");
    }
}
