/*
 * Parses HTML from a content source with Jsoup and reduces it to one string: the text or one
 * attribute of a single element chosen by CSS selector and position. The Builder collects
 * selector, index and attribute, and createRequest hands it to the private constructor, which
 * copies those values. createFromSource branches on the source's outputType, parses the document,
 * extracts the value with selectText and wraps it in a StringEntry through createEntry.
 */
package org.lansaza.lib.content.request

import android.content.Context
import java.io.File
import java.io.InputStream
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.lansaza.lib.KContext
import org.lansaza.lib.content.cache.StringEntry
import org.lansaza.lib.content.source.ContentSource
import org.lansaza.lib.content.source.EmptySource
import org.lansaza.lib.content.source.StringSource

/**
 * A ContentRequest to read and convert HTML -> String
 */
class HtmlContentRequest private constructor(context: Context, builder: Builder) : ContentRequest<String, StringEntry, HtmlContentRequest>(context, builder) {

    /**
     * Copied from the builder once in init, so later builder changes do not affect this request.
     */
    private val selector: String
    private val index: Int
    private val attribute: String?

    init {
        selector = builder.selector
        index = builder.index
        attribute = builder.attribute
    }

    override fun createEntry(source: ContentSource<*>, model: String?): StringEntry {
        return StringEntry.Builder(source, model).build()
    }

    @Throws(Exception::class)
    override fun createFromSource(context: Context, source: ContentSource<*>): StringEntry {
        when {
            // use closes the stream once parsing ends, including when parsing throws.
            source.outputType == InputStream::class.java -> (source.load(context) as InputStream).use {
                // A null charset makes Jsoup detect the encoding. The empty base URI means
                // relative links are not resolved.
                val doc = Jsoup.parse(it, null, "")
                return createEntry(source, selectText(doc))
            }
            source.outputType == File::class.java -> {
                val f = source.load(context) as File
                val doc = Jsoup.parse(f, null, "")
                return createEntry(source, selectText(doc))
            }
            source.outputType == String::class.java -> {
                val html = source.load(context) as String
                val doc = Jsoup.parse(html)
                return createEntry(source, selectText(doc))
            }
            else -> throw UnsupportedOperationException("Source is not supported")
        }
    }

    private fun selectText(doc: Document): String {
        val elements = doc.select(selector)
        // For example, selector "p" with index 2 returns the third match when there are at least
        // three, and returns "" when there are only two.
        if (elements.size > index) {
            // A null or blank attribute returns the combined text of the element and its children.
            // Otherwise the attribute value is returned, which Jsoup gives as "" when the
            // attribute is missing.
            return if (attribute.isNullOrBlank()) {
                elements[index].text()
            } else {
                elements[index].attr(attribute)
            }
        }
        return ""
    }

    override fun createDefaultSource(context: KContext?): EmptySource<*> {
        return StringSource()
    }

    override fun getCacheClass(): Class<StringEntry> {
        return StringEntry::class.java
    }

    override fun getOutputClass(): Class<String> {
        return String::class.java
    }

    /**
     * Defaults are an empty selector, index 0 and no attribute, so selecting text from the first
     * match needs only withSelector.
     */
    class Builder(manager: RequestManager, requestKey: String) : ContentRequest.ContentRequestBuilder<Builder, String, HtmlContentRequest>(manager, requestKey) {

        var selector: String = ""
        var index: Int = 0
        var attribute: String? = null

        fun withSelector(selector: String): Builder {
            this.selector = selector
            return this
        }

        fun withIndex(index: Int): Builder {
            this.index = index
            return this
        }

        fun withAttribute(attribute: String?): Builder {
            this.attribute = attribute
            return this
        }

        override fun createRequest(context: Context): HtmlContentRequest {
            return HtmlContentRequest(context, this)
        }
    }
}
