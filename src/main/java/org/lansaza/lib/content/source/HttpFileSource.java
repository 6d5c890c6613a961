/*
 * Represents an http, https, ftp or ftps URL whose content is kept as a File in HttpDiskCache.
 * Availability, freshness and last-modified are all asked of the disk cache by Uri, and any
 * IOException from obtaining the cache becomes false or 0. fetch either downloads through the
 * cache or returns only the cached copy, depending on the options.
 */
package org.lansaza.lib.content.source;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.http.HttpDiskCache;
import org.lansaza.http.KustomHttp;
import org.lansaza.lib.KContext;

public class HttpFileSource extends ContentSource<File> {

    private final Uri uri;

    private HttpFileSource(@NonNull String key) {
        super(key);
        uri = Uri.parse(getKey());
    }

    @Override
    public boolean hasContent(@NonNull Context context) {
        // True only when the disk cache reports a last-modified time above 0 for this URL.
        return getLastModified(context) > 0;
    }

    @Override
    public boolean isCached(@NonNull Context context) {
        try {
            return HttpDiskCache.obtain(context).isExpired(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    @Override
    public Class<File> getOutputType() {
        return File.class;
    }

    @Override
    public long getLastModified(@NonNull Context context) {
        try {
            return HttpDiskCache.obtain(context).getLastModified(uri);
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isUpToDate(@NonNull Context context) {
        try {
            return HttpDiskCache.obtain(context).canFetch(uri);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    protected File fetch(@NonNull Context context, @NonNull SourceOptions opts) throws IOException {
        // Both flags must be true to allow a download. The plain load(context) in ContentSource
        // sets both to false, so it only ever returns the cached copy.
        if (opts.getDownloadIfNotLocal() && opts.getNetworkAvailable()) {
            return HttpDiskCache.obtain(context).getOrFetch(uri);
        }
        else {
            return HttpDiskCache.obtain(context).getCachedFile(uri);
        }
    }

    protected static class Factory extends ContentSource.Factory {

        @Override
        public ContentSource create(@NonNull String key, @Nullable KContext ctx) {
            // The key is normalized before construction, so getId, equals and hashCode compare
            // normalized URLs.
            key = KustomHttp.normalizeUrl(key);
            return new HttpFileSource(key);
        }

        @Override
        public boolean matches(@NonNull String key) {
            if (!StringUtils.startsWith(key, "http") && !StringUtils.startsWith(key, "ftp")) {
                return false;
            }
            try {
                if (!URLUtil.isValidUrl(key)) {
                    return false;
                }
                Uri uri = Uri.parse(key);
                return "http".equalsIgnoreCase(uri.getScheme()) ||
                        "https".equalsIgnoreCase(uri.getScheme()) ||
                        "ftp".equalsIgnoreCase(uri.getScheme()) ||
                        "ftps".equalsIgnoreCase(uri.getScheme());
            }
            catch (Exception e) {
                return false;
            }
        }
    }
}
