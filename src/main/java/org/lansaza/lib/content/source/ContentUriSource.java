package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import org.lansaza.lib.KContext;

public class ContentUriSource extends ContentSource<InputStream> {

    private final Uri uri;

    private ContentUriSource(@NonNull String key) {
        super(key);
        uri = Uri.parse(key);
    }

    @Override
    public boolean hasContent(@NonNull Context context) {
        // Always true, with last-modified 0: availability is known only when fetch opens the
        // stream.
        return true;
    }

    @Override
    public boolean isCached(@NonNull Context context) {
        return false;
    }

    @NonNull
    @Override
    public Class<InputStream> getOutputType() {
        return InputStream.class;
    }

    @Override
    public long getLastModified(@NonNull Context context) {
        return 0;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    protected InputStream fetch(@NonNull Context context, @NonNull SourceOptions opts) throws IOException {
        // SourceOptions are ignored; each call opens a new stream that the caller must close, as
        // the text requests do with try-with-resources.
        return context.getContentResolver().openInputStream(uri);
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public ContentSource create(@NonNull String key, @Nullable KContext ctx) {
            return new ContentUriSource(key);
        }

        @Override
        public boolean matches(@NonNull String key) {
            // This is a plain, case-sensitive prefix test on the raw key.
            return key.startsWith("content://");
        }
    }
}
