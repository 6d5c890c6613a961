/*
 * Turns the content of a source into a cached text entry. createFromSource reads an InputStream,
 * File or String source into one string in the platform default charset. createEntry then passes
 * that string through stripHtml and wraps it in a StringEntry. The plainText flag is set on the
 * Builder, copied once in the constructor, and decides whether Html.fromHtml runs. With no source
 * given, createDefaultSource supplies a StringSource, whose load yields an empty string that
 * stripHtml returns unchanged.
 */
package org.lansaza.lib.content.request;

import android.content.Context;
import android.text.Html;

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

public class HtmlTextRequest extends ContentRequest<String, StringEntry, HtmlTextRequest> {

    /**
     * Fixed at construction: when false, stripHtml converts the markup to plain text, and when
     * true the text is kept as loaded.
     */
    private final boolean plainText;

    protected HtmlTextRequest(@NonNull Context context, HtmlTextRequest.Builder builder) {
        super(context, builder);
        this.plainText = Builder.getPlainText(builder);
    }

    /**
     * Html.fromHtml drops markup and decodes entities. It runs only when plainText is false and
     * StringUtils.isEmpty is false for the text; otherwise the input comes back unchanged.
     */
    private String stripHtml(String text) {
        if (!StringUtils.isEmpty(text) && !plainText) {
            return Html.fromHtml(text).toString();
        }
        return text;
    }

    @NonNull
    @Override
    protected StringEntry createEntry(@NonNull ContentSource source, @Nullable String output) {
        // Every path out of createFromSource goes through here, so the conversion applies to
        // stream, file and string sources alike. A null output stays null because
        // StringUtils.isEmpty treats it as empty.
        output = stripHtml(output);
        return new StringEntry.Builder(source, output).build();
    }

    @NonNull
    @Override
    protected StringEntry createFromSource(@NonNull Context context, @NonNull ContentSource source) throws Exception {
        // The branch is chosen by exact equality of the declared output type, not by instanceof;
        // any other type ends in UnsupportedOperationException.
        if (source.getOutputType().equals(InputStream.class)) {
            // try-with-resources closes the stream this request opened once the text has been
            // read, even if reading fails.
            try (InputStream raw = (InputStream)source.load(context)) {
                return createEntry(
                    source,
                    IOUtils.toString(raw, Charset.defaultCharset())
                );
            }
        }
        else if (source.getOutputType().equals(File.class)) {
            return createEntry(
                    source,
                    FileUtils.readFileToString((File)source.load(context), Charset.defaultCharset())
            );
        }
        else if (source.getOutputType().equals(String.class)) {
            return createEntry(
                source,
                (String)source.load(context)
            );
        }
        throw new UnsupportedOperationException("Source is not supported");
    }

    @NonNull
    @Override
    protected Class<StringEntry> getCacheClass() {
        return StringEntry.class;
    }

    @NonNull
    @Override
    protected Class<String> getOutputClass() {
        return String.class;
    }

    @NonNull
    @Override
    protected EmptySource createDefaultSource(@Nullable KContext ctx) {
        return new StringSource();
    }

    public static class Builder extends ContentRequest.ContentRequestBuilder<HtmlTextRequest.Builder, String, HtmlTextRequest> {

        /**
         * Defaults to false, so requests convert HTML unless setPlainText(true) is called.
         */
        private boolean plainText = false;

        protected Builder(@NonNull RequestManager queue, @NonNull String key) {
            super(queue, key);
        }

        @Override
        protected HtmlTextRequest createRequest(@NonNull Context context) {
            return new HtmlTextRequest(context, this);
        }

        public HtmlTextRequest.Builder setPlainText(boolean plainText) {
            this.plainText = plainText;
            return this;
        }

        static boolean getPlainText(Builder b) {
            return b.plainText;
        }
    }
}
