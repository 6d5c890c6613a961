/*
 * Extracts one string value from JSON content with a JsonPath expression and caches it as a
 * StringEntry. createFromSource loads the source by its declared output type and parses it with
 * Jayway JsonPath. It reads the configured path through JsonPathExtensions.readString, and
 * createEntry wraps the result. The path is copied from the builder when the request is created,
 * so later builder changes do not reach an existing request.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;

import java.io.File;
import java.io.InputStream;

import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.StringSource;
import org.lansaza.lib.extensions.JsonPathExtensions;

public class JsonRequest extends ContentRequest<String, StringEntry, JsonRequest> {

    private final String jsonPath;

    protected JsonRequest(
            @NonNull Context context, JsonRequestBuilder builder) {
        super(context, builder);
        this.jsonPath = builder.path;
    }

    private String readPath(ReadContext ctx) {
        return JsonPathExtensions.readString(ctx, jsonPath);
    }

    @Override
    @NonNull
    protected StringEntry createEntry(
            @NonNull ContentSource source, @Nullable String outputValue) {
        return new StringEntry.Builder(source, outputValue).build();
    }

    @Override
    @NonNull
    protected StringEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) source.load(context)) {
                // limit(1) caps the read at the first match. try-with-resources closes the stream
                // once the value has been read.
                return createEntry(source, readPath(JsonPath.parse(stream).limit(1)));
            }
        } else if (source.getOutputType().equals(File.class)) {
            File file = (File) source.load(context);
            // A file or string needs no closing here; JsonPath reads the file itself.
            return createEntry(source, readPath(JsonPath.parse(file).limit(1)));
        } else if (source.getOutputType().equals(String.class)) {
            String str = (String) source.load(context);
            return createEntry(source, readPath(JsonPath.parse(str).limit(1)));
        }
        // Any output type other than InputStream, File or String is rejected.
        throw new UnsupportedOperationException("Source is not supported");
    }

    @Override
    @NonNull
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @Override
    @NonNull
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected EmptySource createDefaultSource(@Nullable KContext context) {
        return new StringSource();
    }

    public static class JsonRequestBuilder extends ContentRequestBuilder<
            JsonRequestBuilder,
            String,
            JsonRequest> {

        /**
         * Stays "/" unless setPath is called; this default is not given the "$" prefix.
         */
        private String path = "/";

        protected JsonRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        @Override
        protected JsonRequest createRequest(@NonNull Context context) {
            return new JsonRequest(context, this);
        }

        public JsonRequestBuilder setPath(@NonNull String path) {
            // Prefixes the JsonPath root, so setPath(".data.title") stores "$.data.title". Callers
            // pass the path without the leading "$".
            this.path = "$" + path;
            return this;
        }
    }
}
