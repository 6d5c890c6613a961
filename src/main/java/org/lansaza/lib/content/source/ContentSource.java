package org.lansaza.lib.content.source;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;

/**
 * A {@link ContentSource} is able to generate a output type from a input key
 */
public abstract class ContentSource<OutputType> {

    private static final String TAG = AppLog.tagFor(ContentSource.class);

    /**
     * Factories are tried in this order and the first match wins, so CachedSource is checked
     * before every other factory. Moving a factory can change which source a key gets.
     */
    private static final Factory[] FACTORIES = new Factory[]{
            new CachedSource.CachedSourceFactory(),
            new DrawableSource.DrawableSourceFactory(),
            new BitmapSource.BitmapSourceFactory(),
            new ResourceSource.Factory(),
            new HttpFileSource.Factory(),
            new ContentUriSource.Factory(),
            new FileSource.FileSourceFactory()
    };

    private final String key;
    private boolean used = false;

    protected ContentSource(@NonNull String key) {
        this.key = key;
    }

    @Nullable
    public static ContentSource create(@Nullable String key, @Nullable KContext ctx) {
        // Keys that StringUtils.isEmpty accepts, and keys no factory matches, give null rather than a source.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        for (Factory factory : FACTORIES) {
            if (factory.matches(key)) {
                return factory.create(key, ctx);
            }
        }
        return null;
    }

    public abstract boolean hasContent(@NonNull Context context);

    public boolean isCacheable() {
        return false;
    }

    public abstract boolean isCached(@NonNull Context context);

    public final OutputType load(@NonNull Context context) throws IOException {
        // With every flag false, remote sources answer only from what is already local and never
        // download.
        SourceOptions opt = new SourceOptions.Builder()
                .setDownloadIfNotLocal(false)
                .setNetworkAvailable(false)
                .setForceLoad(false)
                .build();
        // The source is marked used before fetch runs, so a fetch that throws still leaves isFresh
        // false.
        used = true;
        return fetch(context, opt);
    }

    public final OutputType load(@NonNull Context context, @NonNull SourceOptions options) throws IOException {
        used = true;
        return fetch(context, options);
    }

    /**
     * Equality and hash follow the key alone, so two sources with the same key are interchangeable
     * in sets and maps whatever their class.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ContentSource) {
            ContentSource e = (ContentSource)o;
            return e.getId().equals(getId());
        }
        return false;
    }

    @NonNull
    public final String getId() {
        return getKey();
    }

    @NonNull
    public abstract Class<OutputType> getOutputType();

    @Override
    public int hashCode() {
        return getId().hashCode();
    }

    @NonNull
    public final String getKey() {
        return key;
    }

    public abstract long getLastModified(@NonNull Context context);

    /**
     * Checks whether the source has not been loaded yet
     * @return true if no load call has been made on this source, false otherwise
     */
    public boolean isFresh() {
        return !used;
    }

    public boolean isUpToDate(@NonNull Context context) {
        return true;
    }

    /**
     * If source is remote and needs a remote request
     * @return true if the source is remote, false otherwise
     */
    public abstract boolean isRemote();

    @Nullable
    protected abstract OutputType fetch(@NonNull Context context, @NonNull SourceOptions opts) throws IOException;

    @Override
    public String toString() {
        return getId();
    }

    /**
     * create is only called after matches returned true for the same key.
     */
    public abstract static class Factory {
        abstract ContentSource<?> create(@NonNull String key, @Nullable KContext ctx);
        abstract boolean matches(@NonNull String key);
    }
}
