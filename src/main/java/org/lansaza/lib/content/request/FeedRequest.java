/*
 * Parses syndication feed content into a FeedModel and wraps it in a ModelCacheEntry.
 * createFromSource loads the source according to its declared output type. It hands a reader or
 * file to a ROME SyndFeedInput set up with the app locale, then passes the parsed feed to
 * createEntry. The cache and output class getters tell the base class which types this request
 * produces.
 */
package org.lansaza.lib.content.request;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rometools.rome.io.SyndFeedInput;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.content.cache.ModelCacheEntry;
import org.lansaza.lib.content.model.FeedModel;
import org.lansaza.lib.content.source.ContentSource;
import org.lansaza.lib.content.source.EmptySource;
import org.lansaza.lib.content.source.StringSource;

public class FeedRequest extends ContentRequest<FeedModel, ModelCacheEntry, FeedRequest> {

    FeedRequest(
            @NonNull Context context, FeedRequestBuilder builder) {
        super(context, builder);
    }

    @Override
    @NonNull
    protected ModelCacheEntry createEntry(
            @NonNull ContentSource source, @Nullable FeedModel outputValue) {
        return new ModelCacheEntry.ModelBuilder(source, outputValue).build();
    }

    @Override
    @NonNull
    protected ModelCacheEntry createFromSource(
            @NonNull Context context, @NonNull ContentSource source) throws Exception {
        Locale locale = LocaleConfig.Companion.getInstance(context).getLocale();
        // Validation is off (first argument false), and the locale from LocaleConfig is passed to
        // ROME for locale-sensitive parsing such as dates.
        SyndFeedInput input = new SyndFeedInput(false, locale);
        // Documents with a DOCTYPE declaration parse instead of being rejected, and ROME's XML
        // healing is off, so input is parsed as given.
        input.setAllowDoctypes(true);
        input.setXmlHealerOn(false);

        if (source.getOutputType().equals(InputStream.class)) {
            // Without a charset, InputStreamReader decodes with the platform default. Closing the
            // buffered reader also closes the source stream.
            try (Reader reader = IOUtils.toBufferedReader(new InputStreamReader((InputStream) source.load(context)))) {
                return createEntry(source, new FeedModel(input.build(reader)));
            }
        } else if (source.getOutputType().equals(File.class)) {
            // ROME opens and reads the file itself, so nothing here needs closing.
            return createEntry(source, new FeedModel(input.build((File) source.load(context))));
        } else if (source.getOutputType().equals(String.class)) {
            String str = (String) source.load(context);

            try (Reader reader = new StringReader(str)) {
                return createEntry(source, new FeedModel(input.build(reader)));
            }
        }
        // Reached for any other output type, so a source must produce an InputStream, File or
        // String.
        throw new UnsupportedOperationException("Source is not supported");
    }

    @Override
    @NonNull
    protected Class<ModelCacheEntry> getCacheClass() {
        return ModelCacheEntry.class;
    }

    @Override
    @NonNull
    protected Class<FeedModel> getOutputClass() {
        return FeedModel.class;
    }

    @Override
    @NonNull
    protected EmptySource createDefaultSource(@Nullable KContext context) {
        return new StringSource();
    }

    public static class FeedRequestBuilder extends ContentRequestBuilder<
            FeedRequestBuilder,
            FeedModel,
            FeedRequest> {

        protected FeedRequestBuilder(@NonNull RequestManager manager, @NonNull String key) {
            super(manager, key);
        }

        @Override
        protected FeedRequest createRequest(@NonNull Context context) {
            return new FeedRequest(context, this);
        }
    }
}
