/*
 * Reads the whole content of a source as text and wraps it in an IconContent held by a
 * TextContentCache. createFromSource branches on the source's outputType: an InputStream is read
 * fully and closed, a File is read whole, and a String is used directly. Streams and files are
 * decoded with the platform's default charset, so non-ASCII content depends on the device setting.
 * Any other output type throws UnsupportedOperationException.
 */
package org.lansaza.lib.content.request

import android.content.Context
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import org.apache.commons.io.FileUtils
import org.apache.commons.io.IOUtils
import org.lansaza.lib.KContext
import org.lansaza.lib.content.cache.TextContentCache
import org.lansaza.lib.content.model.IconContent
import org.lansaza.lib.content.source.ContentSource
import org.lansaza.lib.content.source.EmptySource
import org.lansaza.lib.content.source.StringSource

class TextContentRequest(context: Context, builder: Builder) : ContentRequest<IconContent, TextContentCache, TextContentRequest>(context, builder) {

    override fun createEntry(source: ContentSource<*>, model: IconContent?): TextContentCache {
        return TextContentCache.Companion.Builder(source, model).build()
    }

    override fun createFromSource(context: Context, source: ContentSource<*>): TextContentCache {
        when {
            // The stream is read to the end and closed by use, even if reading throws.
            source.outputType == InputStream::class.java -> (source.load(context) as InputStream).use {
                return createEntry(source, IconContent(IOUtils.toString(it, Charset.defaultCharset())))
            }
            source.outputType == File::class.java -> {
                val f = source.load(context) as File
                return createEntry(source, IconContent(FileUtils.readFileToString(f, Charset.defaultCharset())))
            }
            // String sources are wrapped as-is, with no decoding step.
            source.outputType == String::class.java -> return createEntry(source, IconContent(source.load(context) as String))
            else -> throw UnsupportedOperationException("Source is not supported")
        }
    }

    /**
     * Supplies a StringSource when no source was set.
     */
    override fun createDefaultSource(context: KContext?): EmptySource<*> {
        return StringSource()
    }

    override fun getCacheClass(): Class<TextContentCache> {
        return TextContentCache::class.java
    }

    override fun getOutputClass(): Class<IconContent> {
        return IconContent::class.java
    }

    companion object {

        /**
         * Adds no options of its own; createRequest binds this builder to a new
         * TextContentRequest.
         */
        class Builder(manager: RequestManager, requestKey: String) : ContentRequest.ContentRequestBuilder<Builder, IconContent, TextContentRequest>(manager, requestKey) {

            override fun createRequest(context: Context): TextContentRequest {
                return TextContentRequest(context, this)
            }
        }
    }
}
