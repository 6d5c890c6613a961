/*
 * Loads text content, applies a regular-expression replacement and caches the result as a
 * StringEntry. createFromSource decodes a stream or file with the platform default charset, or
 * takes a String as is. Each value then passes through createEntry, which runs replaceText before
 * building the entry. Search and replacement are copied from the builder when the request is
 * created, and both default to the empty string.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.StringSource;

public class TextRequest extends ContentRequest<String, StringEntry, TextRequest> {

    private final String search;
    private final String replacement;

    protected TextRequest(
            @NonNull Context context, TextRequestBuilder builder) {
        super(context, builder);
        this.search = builder.search;
        this.replacement = builder.replacement;
    }

    /**
     * StringUtils.replaceAll treats search as a regex and replacement as a regex replacement, so
     * "$1" refers to a group. For example, search \s+ with replacement " " turns "a  b\n c" into
     * "a b c". A null input comes back null.
     */
    private String replaceText(String input) {
        return StringUtils.replaceAll(input, search, replacement);
    }

    @Override
    @NonNull
    protected StringEntry createEntry(
            @NonNull ContentSource source, @Nullable String outputValue) {
        // Replacing here, not in each branch, gives all three source types the same rewrite.
        String tmpText = replaceText(outputValue);
        return new StringEntry.Builder(source, tmpText).build();
    }

    @Override
    @NonNull
    protected StringEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        if (source.getOutputType().equals(InputStream.class)) {
            try (InputStream stream = (InputStream) source.load(context)) {
                // Decoded with the platform default charset, not a charset declared by the
                // content.
                return createEntry(source, IOUtils.toString(stream, Charset.defaultCharset()));
            }
        } else if (source.getOutputType().equals(File.class)) {
            File file = (File) source.load(context);
            return createEntry(source, FileUtils.readFileToString(file, Charset.defaultCharset()));
        } else if (source.getOutputType().equals(String.class)) {
            String str = (String) source.load(context);
            return createEntry(source, str);
        }
        // Any other output type is rejected.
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

    public static class TextRequestBuilder extends ContentRequestBuilder<
            TextRequestBuilder,
            String,
            TextRequest> {

        /**
         * With both left empty, the empty pattern matches only zero-width positions and replaces
         * them with nothing, so the text comes back unchanged.
         */
        private String search = "";
        private String replacement = "";

        protected TextRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        @Override
        protected TextRequest createRequest(@NonNull Context context) {
            return new TextRequest(context, this);
        }

        public TextRequestBuilder setReplacement(String replacement) {
            // Null is stored as the empty string, so replaceText never receives a null pattern or
            // replacement.
            this.replacement = replacement == null ? "" : replacement;
            return this;
        }

        public TextRequestBuilder setSearch(String search) {
            this.search = search == null ? "" : search;
            return this;
        }
    }
}
