/*
 * Extracts URLs from a source's text into a cached array. createFromSource reads an InputStream,
 * File or String source into a string in the default charset. extractUrls scans that string with
 * autolink, keeps the links in which the urlFilter regex finds a match, and stops at maxUrls.
 * createEntry then wraps the array in a StringArrayEntry. The filter and limit come from the
 * Builder and are fixed in the constructor, while the LinkExtractor is built lazily on first use
 * and kept for later calls.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.StringArrayEntry;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.StringSource;
import org.nibor.autolink.LinkExtractor;
import org.nibor.autolink.LinkSpan;
import org.nibor.autolink.LinkType;

public class UrlRequest extends ContentRequest<String[], StringArrayEntry, UrlRequest> {

    /**
     * Built on the first extractUrls call and reused by later calls on this request.
     */
    private LinkExtractor extractor = null;
    private final String urlFilter;
    private final int maxUrls;

    protected UrlRequest(@NonNull Context context, UrlRequest.Builder builder) {
        super(context, builder);

        this.urlFilter = Builder.getUrlFilter(builder);
        this.maxUrls = Builder.getMaxUrls(builder);
    }

    private String[] extractUrls(String text) throws Exception {
        if (extractor == null) {
            // Only LinkType.URL is enabled, so email addresses and www links without a scheme are
            // not reported.
            extractor = LinkExtractor.builder()
                    .linkTypes(EnumSet.of(LinkType.URL))
                    .build();
        }
        LinkedList<String> urls = new LinkedList<>();
        // Compiled on every call; an invalid filter surfaces as a PatternSyntaxException thrown
        // out of extractUrls.
        Pattern p = Pattern.compile(this.urlFilter);
        for (LinkSpan link : extractor.extractLinks(text)) {
            // Spans are index ranges into text, so the substring is the link exactly as it appears
            // in the source.
            String url = text.substring(link.getBeginIndex(), link.getEndIndex());
            if (p.matcher(url).find()) {
                urls.add(url);
                // The limit is checked after adding, so a maxUrls of 0 or less still returns the
                // first matching URL; with 50, scanning stops as soon as the fiftieth match is
                // added.
                if (urls.size() >= maxUrls) {
                    break;
                }
            }
        }
        return urls.toArray(new String[urls.size()]);
    }

    @NonNull
    @Override
    protected StringArrayEntry createEntry(@NonNull ContentSource source, @Nullable String[] output) {
        return new StringArrayEntry.Builder(source, output).build();
    }

    @NonNull
    @Override
    protected StringArrayEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // Dispatch is by exact equality of the declared output type, as in the other requests, and
        // try-with-resources closes the stream after it is read.
        if (source.getOutputType().equals(InputStream.class)) {
            try (InputStream raw = (InputStream)source.load(context)) {
                return createEntry(
                    source,
                    this.extractUrls(
                        IOUtils.toString(
                            raw,
                            Charset.defaultCharset()
                        )
                    )
                );
            }
        }
        else if (source.getOutputType().equals(File.class)) {
            return createEntry(
                source,
                this.extractUrls(
                    FileUtils.readFileToString(
                        (File)source.load(context),
                        Charset.defaultCharset()
                    )
                )
            );
        }
        else if (source.getOutputType().equals(String.class)) {
            return createEntry(
                source,
                this.extractUrls((String)source.load(context))
            );
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<StringArrayEntry> getCacheClass() {
        return StringArrayEntry.class;
    }

    @NonNull
    @Override
    protected Class<String[]> getOutputClass() {
        return String[].class;
    }

    @NonNull
    @Override
    protected EmptySource createDefaultSource(@Nullable KContext ctx) {
        return new StringSource();
    }

    public static class Builder extends ContentRequest.ContentRequestBuilder<Builder, String[], UrlRequest> {

        private String urlFilter = "/";
        private int maxUrls = 50;

        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected UrlRequest createRequest(@NonNull Context context) {
            return new UrlRequest(context, this);
        }

        public Builder setMaxUrls(int maxUrls) {
            this.maxUrls = maxUrls;
            return this;
        }

        public Builder setUrlFilter(@NonNull String urlFilter) {
            this.urlFilter = urlFilter;
            return this;
        }

        static int getMaxUrls(Builder b) {
            return b.maxUrls;
        }

        static String getUrlFilter(Builder b) {
            return b.urlFilter;
        }
    }
}
