package org.lansaza.lib.content.request;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.config.NotificationSettings;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.cache.CacheEntry;
import org.lansaza.lib.content.cache.MemoryCacheManager;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.utils.StringUtils;

/**
 * Base class for cached content requests. Identity is the cache key alone: equals and hashCode
 * ignore source, strategy and options, so two requests built differently but with the same key
 * compare equal.
 */
public abstract class ContentRequest<OutputType,
        CacheType extends CacheEntry<OutputType>,
        RequestType extends ContentRequest<OutputType, CacheType, ?>> {

    private static final String logTag = AppLog.tagFor(ContentRequest.class);

    @NonNull private final RequestManager queue;
    @NonNull private final String key;
    @Nullable private final String name;
    @NonNull private final UpdateFlags options;
    private final int freshSeconds;
    private final int minRefreshSeconds;
    private final boolean disabled;
    private final boolean noCache;
    private final int maxAgeMillis;
    @NonNull private final LoadStrategy loadStrategy;
    @NonNull private final ContentSource<?> source;
    @Nullable private final ContentSource<?> fallbackSource;
    @Nullable private final CacheListener listener;
    /**
     * Wall-clock millis of the last loadEntry call that returned an entry. 0 means never loaded:
     * isExpired then skips the age test, and hasNewerData counts any cached entry with a positive
     * creation time as newer.
     */
    private long lastLoadTime = 0;

    /**
     * Creates a new {@link ContentRequest} for the request queue, base class to create specific
     * content requests.
     *
     * The request is based on a {@link ContentSource} identified by the selector passed in the
     * {@link ContentRequestBuilder}, the key of the request is used as key for the cache.
     *
     * Sub classes should implement:
     *
     * - A Caching class - extends CacheEntry
     * - A Builder Class - extends ContentRequestBuilder
     * - Methods for loading and parsing source data:
     *      - createDefaultSource(): Creates a default source (last resort)
     *      - createFromSource(): Create a CacheEntry (will be placed in the MemoryCacheManager)
     *      - createEntry(): Create a CacheEntry from a source and an output
     *
     * @param context the current UI Context
     * @param builder Holding all the parameters
     */
    protected ContentRequest(@NonNull Context context, ContentRequestBuilder<?, OutputType, RequestType> builder) {
        name = ContentRequestBuilder.getName(builder);
        key = ContentRequestBuilder.getKey(builder);
        queue = ContentRequestBuilder.getQueue(builder);
        options = ContentRequestBuilder.getOptions(builder);
        noCache = ContentRequestBuilder.isNoCache(builder);
        disabled = ContentRequestBuilder.isDisabled(builder);
        listener = ContentRequestBuilder.getListener(builder);
        maxAgeMillis = ContentRequestBuilder.getMaxAgeMillis(builder);
        // A builder value of 0 or less means unset and takes the overridable default. This is
        // computed before minRefreshSeconds because that fallback may reuse it.
        freshSeconds = ContentRequestBuilder.getFreshSeconds(builder) > 0 ?
                        ContentRequestBuilder.getFreshSeconds(builder) : getDefaultFreshSeconds(context);
        // An unset min refresh reuses freshSeconds for a queueing KContext, otherwise the default
        // max age. With a null KContext the max-age default is always used.
        minRefreshSeconds = ContentRequestBuilder.getMinRefreshSeconds(builder) > 0 ?
                        ContentRequestBuilder.getMinRefreshSeconds(builder) :
                        ((builder.context != null && builder.context.isQueueing()) ? freshSeconds :
                                getDefaultMaxAgeSeconds(context));

        // Load strategy
        loadStrategy = ContentRequestBuilder.getLoadStrategy(builder) != null ? ContentRequestBuilder.getLoadStrategy(builder) :
                AppUtils.getEnvType().getDefaultLoadStrategy(builder.context);


        // Source comes from the builder
        KContext requestKContext = builder.context;
        // Either source may come back null. The checks below first promote the fallback, then fall
        // back to the default source.
        ContentSource<?> src = ContentSource.create(ContentRequestBuilder.getSourceName(builder), requestKContext);
        ContentSource<?> fallbackSrc = ContentSource.create(ContentRequestBuilder.getFallbackSourceName(builder), requestKContext);

        // No src, fallback is main
        if (src == null) {
            // The fallback is cleared after promotion so loadContent never tries the same source
            // twice.
            src = fallbackSrc;
            fallbackSrc = null;
        }

        // No src... create an empty one
        if (src == null) {
            // Last resort, so source is never null after construction. Subclasses must return a
            // non-null EmptySource here.
            src = createDefaultSource(requestKContext);
        }

        source = src;
        fallbackSource = fallbackSrc;

        // This runs inside the base constructor. Subclass fields are not yet assigned, so a
        // SampledRequest logs its size as 0x0.
        if (requestKContext == null) {
            AppLog.warning(logTag, "Content source with no KContext: " + this);
        }
    }

    @Nullable
    private CacheType getCachedEntry(@NonNull Context context) {
        // The memory cache is shared and keyed only by key. An entry of another cache type under
        // the same key is logged and treated as a miss.
        CacheEntry entry = MemoryCacheManager.getInstance(context).get(getKey());
        //noinspection unchecked
        if (getCacheClass().isInstance(entry)) {
            return getCacheClass().cast(entry);
        }
        if (entry != null) {
            AppLog.warning(logTag, "Found invalid cache entry for key: " + getKey());
        }
        return null;
    }

    @Nullable
    private ContentSource<?> getFallbackSource() {
        return fallbackSource;
    }

    private boolean isDisabled() {
        return disabled;
    }

    /**
     * Override to specify the {@link OutputType} class
     * @return Returns the Class for {@link OutputType}
     */
    @NonNull
    protected abstract Class<OutputType> getOutputClass();

    /**
     * Override to specify the {@link CacheType} class
     * @return Returns the Class for {@link CacheType}
     */
    @NonNull
    protected abstract Class<CacheType> getCacheClass();

    /**
     * Creates the entry, this can be from a Source or even a source fallback
     * @param context the current ui context or application one
     * @param source will be the valid source provided for the builder
     * @return the {@link CacheType} entry to be cached
     */
    @NonNull
    protected abstract CacheType createFromSource(@NonNull Context context, @NonNull ContentSource<?> source) throws Exception;

    /**
     * Creates the entry for a source and a given output
     * @param source the source of the entry
     * @param output may be null
     * @return the {@link CacheType} entry to be cached
     */
    @NonNull
    protected abstract CacheType createEntry(@NonNull ContentSource<?> source, @Nullable OutputType output);

    /**
     * Creates a default source. Used when the builder does not specify a source
     * @param context the current {@link KContext}
     */
    @NonNull
    protected abstract EmptySource<?> createDefaultSource(@Nullable KContext context);

    /**
     * Returns null when nothing is cached and nothing was loaded. A returned entry may also hold a
     * null value after an invalid load.
     */
    @Nullable
    public final OutputType loadOutput(@NonNull Context context) {
        CacheType entry = loadEntry(context);
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    /**
     * Loads with the request's own strategy and without forcing. The listener gets whatever
     * exception the entry carries, and a cached entry keeps the exception from the load that
     * stored it, so the same error is reported on each call until the entry is replaced.
     * lastLoadTime moves even when the entry comes unchanged from cache.
     */
    @Nullable
    public final CacheType loadEntry(@NonNull Context context) {
        CacheType entry = loadContent(context, loadStrategy, false);
        if (listener != null && entry != null && entry.getException() != null) {
            listener.onError(entry.getException());
        }
        if (entry != null) {
            lastLoadTime = System.currentTimeMillis();
        }
        return entry;
    }

    /**
     * Checks if this instance equals a given object. Note, equality is defined
     * as same key.
     *
     * @param obj The object to be compared.
     *
     * @return true if {@code obj} equals this object.
     */
    @Override
    public boolean equals(Object obj) {
        // Any subclass counts: a GifDrawableRequest and a GifTextureRequest with the same key are
        // equal.
        return obj instanceof ContentRequest
                && ((ContentRequest<?,?,?>)obj).getKey().equals(getKey());
    }

    /**
     * Returns the hash code of the {@link ContentRequest#getKey()}
     *
     * @return The hash code for this request.
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * @return a user defined name for this request (if any).
     */
    @Nullable
    public final String getName() {
        return name;
    }

    /**
     * Returns the string representation of the current request
     *
     * @return the Id of this request
     */
    @Override
    public String toString() {
        return getSource().getId()
                + "?output=" + getOutputClass().getSimpleName()
                + "&request=" + getKey()
                + "&strategy=" + loadStrategy
                + "&nocache="+ noCache;
    }

    /**
     * How many seconds (approx) should we check for a newer version. Feel free to override this
     * value.
     * @param context a valid UI or App context
     * @return how many seconds between forced refresh since last successful source refresh
     */
    protected int getDefaultFreshSeconds(@NonNull Context context) {
        // The setting is in millis. Integer division truncates, e.g. 1,800,000 ms gives 1800 s.
        return (int)NotificationSettings.Companion.getInstance(context).getWeatherRefreshInterval()/1000;
    }

    /**
     * How long (approx) should we wait until allowing a source refresh. Feel free to override this
     * value.
     * @param context a valid UI or App context
     * @return how many seconds between forced refresh since last source refresh
     */
    protected int getDefaultMaxAgeSeconds(@NonNull Context context) {
        // E.g. 60,000 ms gives 60 s. A value under 1000 ms gives 0, which leaves minRefreshSeconds
        // at 0 and turns off the remote throttle in shouldRefresh.
        return (int)NotificationSettings.Companion.getInstance(context).getShortRefreshMillis()/1000;
    }

    /**
     * @return true if the source is cacheable or if the last load is older than the max age
     */
    public final boolean isExpired() {
        // A request that never loaded (lastLoadTime 0) is not expired by age.
        return source.isCacheable() || (lastLoadTime != 0 && (System.currentTimeMillis() - lastLoadTime) > maxAgeMillis);
    }

    /**
     * Override this method to make a request be updated on cache based on some parameters
     *
     * Subclass overrides should call super.needsReload(context, cacheEntry)
     *
     * @param context a valid UI or App context
     * @param cacheEntry the potential cache entry being cached
     * @return true, if the entry needs reloading, false otherwise
     */
    @CallSuper
    protected boolean needsReload(@NonNull Context context, @Nullable CacheType cacheEntry) {
        // A missing entry always needs a reload. Otherwise the entry decides staleness against the
        // current source. Overrides add conditions on top of this.
        return cacheEntry == null || cacheEntry.isStale(context, source);
    }

    protected boolean shouldRefresh(@NonNull Context context) {
        // Checks run in order, and a disabled request never refreshes, whatever the source state.
        if (isDisabled()) {
            return false;
        }
        if (!source.hasContent(context)) {
            return source.isUpToDate(context);
        }
        long lastModified = source.getLastModified(context);
        long sourceAge = (System.currentTimeMillis() - lastModified)/1000;
        if (sourceAge > freshSeconds) {
            return source.isUpToDate(context);
        }
        // A remote source whose age is still within minRefreshSeconds is not refreshed. When
        // minRefreshSeconds is 0, this throttle is skipped.
        if (source.isRemote() && minRefreshSeconds > 0 && sourceAge <= minRefreshSeconds) {
            return false;
        }
        if (!source.isRemote() && source.isFresh()) {
            return true;
        }
        if (source.isCached(context)) {
            return source.isUpToDate(context);
        }
        return false;
    }

    public final boolean isAvailable(@NonNull Context context) {
        // && binds tighter than ||, so a cache hit is enough. Without one, only NEVER_QUEUE with
        // source content counts, since only that strategy loads synchronously in loadContent.
        return getCachedEntry(context) != null || loadStrategy == LoadStrategy.NEVER_QUEUE && getSource().hasContent(context);
    }

    /**
     * Returns the cached entry. With NEVER_QUEUE the content is loaded from the source (or from
     * the fallback source) right away when needed, with ALWAYS_QUEUE a reload is queued instead.
     *
     * @param context a valid context
     * @param strategy the loading strategy for this call
     * @param forceReload true to reload even if the cached entry is still valid
     * @return the loaded or cached entry, if any
     */
    @Nullable
    protected final CacheType loadContent(@NonNull Context context, LoadStrategy strategy, boolean forceReload) {
        CacheType cachedEntry = getCachedEntry(context);
        // A synchronous load happens only when the caller's strategy is NEVER_QUEUE and either a
        // reload is due or noCache is set. noCache leaves no output in cache, so each such call
        // loads again. Every other path returns the cached entry, which may be stale or null.
        boolean reload = forceReload || needsReload(context, cachedEntry);
        if ((!reload && !noCache) || strategy != LoadStrategy.NEVER_QUEUE) {
            // Queueing follows the request's own strategy, not the strategy argument. A due reload
            // is enqueued only under ALWAYS_QUEUE.
            if (reload && loadStrategy == LoadStrategy.ALWAYS_QUEUE) {
                queue.enqueue(this);
            }
        } else {
            CacheType entry = null;
            Exception error = null;
            // A main source without content is skipped without an error, so error stays null.
            if (getSource().hasContent(context)) {
                try {
                    entry = createFromSource(context, getSource());
                } catch (Exception e) {
                    AppLog.warning(logTag, "Source available but invalid: " + this, e);
                    error = e;
                }
            }

            // Main source failed or had no content, try the fallback
            if (entry == null) {
                // error keeps the main source's exception unless the fallback also throws, in
                // which case the fallback's exception replaces it.
                ContentSource<?> fallback = getFallbackSource();
                if (fallback != null && fallback.hasContent(context)) {
                    try {
                        entry = createFromSource(context, getFallbackSource());
                    } catch (Exception e) {
                        error = e;
                        AppLog.warning(logTag, "Fallback available but invalid: " + getFallbackSource(), e);
                    }
                }
            }

            // An entry built from the fallback still carries the main source's exception.
            if (entry != null) {
                entry.setException(error);
                if (noCache) {
                    // Cache an entry without the loaded output
                    CacheType emptyEntry = createEntry(getSource(), null);
                    emptyEntry.setException(error);
                    MemoryCacheManager.getInstance(context).put(getKey(), emptyEntry);
                } else {
                    MemoryCacheManager.getInstance(context).put(getKey(), entry);
                }
                return entry;
            }

            // Both sources failed or had no content. An invalid entry is stored only if the main
            // source has content, and it keeps the previous output so callers still see the last
            // good value. Otherwise the old cached entry, possibly null, comes back untouched.
            if (getSource().hasContent(context)) {
                AppLog.warning(logTag, "Source failed, marking as invalid: " + this);
                CacheType invalidEntry = createEntry(getSource(), cachedEntry != null ? cachedEntry.getValue() : null);
                invalidEntry.setException(error);
                MemoryCacheManager.getInstance(context).put(getKey(), invalidEntry);
                return invalidEntry;
            }
        }
        return cachedEntry;
    }

    /**
     * @return the loading strategy
     * @see LoadStrategy for more details
     */
    @NonNull
    protected final LoadStrategy getLoadStrategy() {
        return loadStrategy;
    }

    @NonNull
    protected final ContentSource<?> getSource() {
        return source;
    }

    /**
     * @return the key for the content cache
     */
    public final String getKey() {
        return key;
    }

    /**
     * @return Returns the source Id
     * @see ContentSource
     */
    public final String getSourceName() {
        return source.getId();
    }

    /**
     * Optional configuration bits
     * @return the flags pertaining to this Request
     */
    @NonNull
    public final UpdateFlags getOptions() {
        return options;
    }

    /**
     * Abstract Builder class for constructing a {@link ContentRequest}
     *
     * @param <OutputType> the final result of the loading operation
     * @param <RequestType> The final implementation type for this request.
     */
    @SuppressWarnings("unchecked")
    public static abstract class ContentRequestBuilder<B extends ContentRequestBuilder<B, OutputType, RequestType>,
            OutputType,
            RequestType extends ContentRequest<OutputType, ?, ?>> {

        @NonNull private final RequestManager queue;
        @NonNull private final String key;
        @NonNull private final UpdateFlags options;
        @Nullable private String name = null;
        @Nullable private String sourceName;
        @Nullable private String fallbackSourceName;
        /**
         * Protected so subclass constructors can read it. It may stay null, in which case the
         * request logs a warning.
         */
        @Nullable protected KContext context = null;
        @Nullable private LoadStrategy loadStrategy = null;
        /**
         * 0 means unset, and the request substitutes a default for each of these two values.
         */
        private int freshSeconds = 0;
        private int minRefreshSeconds = 0;
        private boolean noCache = false;
        /**
         * One day, 86,400,000 ms, which fits in an int.
         */
        private int maxAgeMillis = (int) DateUtils.DAY_IN_MILLIS;
        @Nullable private CacheListener listener = null;
        private boolean disabled;

        protected ContentRequestBuilder(@NonNull RequestManager queue, @NonNull String key) {
            this.disabled = false;
            this.options = new UpdateFlags();
            this.queue = queue;
            this.key = key;
        }

        static String getFallbackSourceName(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.fallbackSourceName;
        }

        static RequestManager getQueue(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.queue;
        }

        static String getSourceName(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.sourceName;
        }

        static String getName(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.name;
        }

        static boolean isDisabled(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.disabled;
        }

        static boolean isNoCache(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.noCache;
        }

        static int getMaxAgeMillis(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.maxAgeMillis;
        }

        static LoadStrategy getLoadStrategy(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.loadStrategy;
        }

        static int getFreshSeconds(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.freshSeconds;
        }

        static int getMinRefreshSeconds(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.minRefreshSeconds;
        }

        static CacheListener getListener(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.listener;
        }

        static String getKey(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.key;
        }

        static UpdateFlags getOptions(ContentRequestBuilder<?, ?, ?> builder) {
            return builder.options;
        }

        /**
         * Sets the maximum age of this content
         * @param maxAgeMillis maximum allowed cache resolution
         * @return {@see Builder}
         */
        @NonNull
        public B setMaxAgeMillis(int maxAgeMillis) {
            this.maxAgeMillis = maxAgeMillis;
            return self();
        }

        /**
         * Sets a name for this request
         * @param name does not need to be unique, a user friendly name for this request
         * @return {@see Builder}
         */
        @NonNull
        public B setName(String name) {
            this.name = name;
            return self();
        }

        /**
         * @param disabled true to disable this request
         * @return {@see Builder}
         */
        @NonNull
        public B setDisabled(boolean disabled) {
            this.disabled = disabled;
            return self();
        }

        @NonNull
        public B setNoCache(boolean noCache) {
            this.noCache = noCache;
            return self();
        }

        /**
         * @param sourceName the identifier for the source
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setSourceName(@Nullable String sourceName) {
            this.sourceName = StringUtils.normalize(sourceName);
            return self();
        }

        /**
         * If the main source is missing or fails, then the fall back source is used (if content exists)
         * @param fallbackSourceName the source to be used to fall back
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setFallbackSourceName(@Nullable String fallbackSourceName) {
            this.fallbackSourceName = StringUtils.normalize(fallbackSourceName);
            return self();
        }

        /**
         * @param context the {@link KContext} of this request
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setContext(KContext context) {
            this.context = context;
            return self();
        }

        /**
         * Sets the loading strategy
         * @see LoadStrategy
         * @param strategy load strategy to use
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setLoadStrategy(LoadStrategy strategy) {
            this.loadStrategy = strategy;
            return self();
        }

        /**
         * @param freshSeconds minimum fresh seconds
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setFreshSeconds(int freshSeconds) {
            this.freshSeconds = freshSeconds;
            return self();
        }

        /**
         * @param minRefreshSeconds minimum seconds to wait until a check for newer version
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setMinRefreshSeconds(int minRefreshSeconds) {
            this.minRefreshSeconds = minRefreshSeconds;
            return self();
        }

        /**
         * Adds some options to this request
         *
         * @param options valid options
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B addOptions(UpdateFlags options) {
            // Flags merge into the builder's own set, so repeated calls accumulate.
            this.options.addAll(options);
            return self();
        }

        /**
         * A listener that will allow error handling on load
         *
         * @param listener A listener that will receive errors
         * @return {@link ContentRequestBuilder}
         */
        @NonNull
        public B setListener(CacheListener listener) {
            this.listener = listener;
            return self();
        }

        @SuppressWarnings("unchecked")
        protected final B self() {
            // The unchecked cast holds as long as each concrete builder passes itself as B.
            return (B) this;
        }

        /**
         * Creates the {@code ContentRequest} with the set parameters and registers it in the
         * queue. If LoadStrategy is set to ALWAYS_QUEUE and the cached entry needs a reload
         * the request is also enqueued.
         *
         * @param context the current UI context
         * @return The final request.
         */
        @NonNull
        public final RequestType build(@NonNull Context context) {
            RequestType request = createRequest(context);
            // The request is registered even when no load is queued. Only ALWAYS_QUEUE enqueues
            // here, and only when the cached entry is missing or stale.
            queue.register(request);

            if (request.getLoadStrategy() == LoadStrategy.ALWAYS_QUEUE) {
                boolean shouldLoad = request.shouldReloadCached(context);
                if (shouldLoad) {
                    queue.enqueue(request);
                }
            }
            return request;
        }

        /**
         * Creates the correct type of {@code ContentRequest} with the parameters provided.
         *
         * You should not use this method directly, call {@link #build(Context)} instead.
         *
         * @param context Context to obtain the state from
         * @return The final request.
         */
        @NonNull
        protected abstract RequestType createRequest(@NonNull Context context);
    }

    public final long getEntryTimestamp(@NonNull Context context) {
        CacheEntry<?> entry = getCachedEntry(context);
        // 0 when no entry of the cache type is stored.
        return entry != null ? entry.getCreationTime() : 0;
    }

    /**
     * Returns true if the cached entry is newer than the last load of this request or if
     * the cached entry needs a reload.
     *
     * @param context valid app or ui context
     * @return true if new data is available
     */
    public final boolean hasNewerData(@NonNull Context context) {
        CacheType entry = getCachedEntry(context);
        // An entry created after this request last loaded counts as new data even if it is not
        // stale.
        if (entry != null && entry.getCreationTime() > lastLoadTime) {
            return true;
        }
        return needsReload(context, entry);
    }

    /**
     * Returns true if we should reload the current cached entry for this request.
     * @param context a valid context
     * @return true if the source is stale or needs reload
     */
    public final boolean shouldReloadCached(@NonNull Context context) {
        CacheType entry = getCachedEntry(context);
        return needsReload(context, entry);
    }

}
