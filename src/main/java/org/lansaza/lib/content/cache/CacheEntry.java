/*
 * Adds to CacheItem a key taken from the content source, a creation time and an optional
 * exception, and decides staleness against a source. Subclasses supply the value, its size and how
 * it is recycled, and are built through a CacheEntryBuilder subclass.
 */
package org.lansaza.lib.content.cache;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.content.source.ContentSource;

public abstract class CacheEntry<OutputType> extends CacheItem<OutputType> {

    private final String key;
    /**
     * This timestamp, not the one in CacheItem, is what getCreationTime reports and what isStale
     * compares against.
     */
    private long timestamp = System.currentTimeMillis();
    private Exception exception;

    protected CacheEntry(CacheEntryBuilder<?, OutputType> builder) {
        // The key is the source ID at build time; a later source with another ID makes isStale
        // return true.
        this.key = CacheEntryBuilder.getSource(builder).getId();
    }

    @Override
    public abstract int sizeBytes();

    @Override
    public long getCreationTime() {
        return timestamp;
    }

    @Override
    @Nullable
    public abstract OutputType getValue();

    public boolean isStale(@NonNull Context context, @NonNull ContentSource source) {
        long staleTimestamp = source.getLastModified(context);
        // The source's last-modified time is compared against the creation timestamp. An entry
        // created at 1000 is stale once the source was modified at 1500, or whenever the source ID
        // no longer matches.
        return this.timestamp < staleTimestamp || !source.getId().equals(key);
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Records a failure alongside the entry and returns this so it can be chained after build();
     * null clears it.
     */
    public CacheEntry setException(@Nullable Exception e) {
        this.exception = e;
        return this;
    }

    /**
     * The self-typed B parameter lets setters declared in subclasses return the subclass type
     * during chaining.
     */
    public static abstract class CacheEntryBuilder<B extends CacheEntryBuilder<B, OutputType>, OutputType> {
        private ContentSource source;

        protected CacheEntryBuilder(@NonNull ContentSource source) {
            this.source = source;
        }

        static ContentSource getSource(CacheEntryBuilder builder) {
            return builder.source;
        }

        /**
         * The cast is only sound when each subclass passes its own type as B, as every builder in
         * this package does.
         */
        protected final B self() {
            //noinspection unchecked
            return (B) this;
        }
    }
}
