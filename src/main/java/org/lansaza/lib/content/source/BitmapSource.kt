/*
 * Produces Bitmaps for kuri keys whose authority is "bitmap": music cover art, notification large
 * icons, and complication thumbnails or images. The key is parsed once at construction, and fetch
 * reads its type and path segments to pick a broker call and its arguments. Brokers come from the
 * KContext when one was given, otherwise from the BrokerManager service. The source never reports
 * itself cached or remote, and only notification keys carry a timestamp.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.graphics.Bitmap
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomUri
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ComplicationBroker
import org.lansaza.lib.brokers.MusicBroker
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.MathUtils
import org.lansaza.watch.WatchComplicationType
import java.io.IOException

class BitmapSource private constructor(
    key: String,
    private val context: KContext?
) : ContentSource<Bitmap>(key) {

    /**
     * Parsed once; every later method reads the type and path segments from this instance.
     */
    private val parsedUri: KustomUri = KustomUri.Builder(key).build()

    private fun getBroker(context: Context, brokerType: BrokerType): BaseBroker {
        // The KContext's broker wins. The BrokerManager service is asked only when there is no
        // KContext or it returns null.
        return this.context?.getBroker(brokerType)
            ?: BrokerManager.getInstance(context).getService(brokerType)
    }

    override fun hasContent(context: Context): Boolean {
        return true
    }

    override fun isCached(context: Context): Boolean {
        return false
    }

    override fun getOutputType(): Class<Bitmap> = Bitmap::class.java

    /**
     * Notification keys carry a timestamp as path segment 0; other types report 0. Any failure,
     * such as a non-numeric segment, is logged and also yields 0.
     */
    override fun getLastModified(context: Context): Long {
        return try {
            if (parsedUri.type == "notification") {
                val lastModifiedString = parsedUri.getPathSegment(0)
                lastModifiedString.toLong()

            } else 0L
        } catch (e: Exception) {
            AppLog.warning(logTag(), "Unable to parse uri: $this")
            0L
        }
    }

    override fun isRemote(): Boolean {
            return false
        }

    @Throws(IOException::class)
    override fun fetch(context: Context, options: SourceOptions): Bitmap? {
        val segments = parsedUri.toAndroidUri().pathSegments
        when (parsedUri.type) {
            "music" -> {
                getBroker(context, BrokerType.MUSIC).let {
                    // A broker of another class makes this cast throw ClassCastException, not
                    // IOException.
                    it as MusicBroker
                    return it.coverArt
                }
            }
            "notification" -> {
                // Segment 2 selects the image kind and segment 3 the index, e.g. segments [.., ..,
                // "large", "s3"] give index 3 with the flag set.
                val imageType = segments[2]
                val indexSegment = segments[3]
                // An "s" prefix on the index segment sets the flag and is stripped before parsing
                val opened = indexSegment.startsWith("s")
                val infoNum = MathUtils.parseIntOr(if (opened) indexSegment.substring(1) else indexSegment, 0)
                if (imageType == "large") {
                    getBroker(context, BrokerType.NOTIFICATION).let {
                        it as NotificationBroker
                        return it.getLargeIconBitmap(infoNum, opened)
                    }
                }
                // Only the "large" kind is served; any other kind ends here.
                throw IOException("Unsupported parceled bitmap: $parsedUri")
            }
            "complication" -> {
                // Segment 2 must be an integer and segment 3 an enum name matched after trimming
                // and uppercasing, so " simg " becomes SIMG; a missing or unknown value throws
                // IOException.
                val infoNum = segments?.getOrNull(2)?.toIntOrNull() ?: throw IOException("Invalid complication ID: $parsedUri")
                val typeStr = segments.getOrNull(3)?.trim()?.uppercase()

                val type = try {
                    typeStr?.let {
                        WatchComplicationType.valueOf(it)
                    }
                } catch (e: IllegalArgumentException) {
                    null
                } ?: throw IOException("Invalid complication Type: $parsedUri")

                getBroker(context, BrokerType.COMPLICATION).let {
                    it as ComplicationBroker
                    // Of the complication types, only SIMG (thumbnail) and LIMG (full bitmap) are
                    // served here.
                    return when (type) {
                        WatchComplicationType.SIMG -> it.getThumbnail(infoNum)
                        WatchComplicationType.LIMG -> it.getBitmap(infoNum)
                        else -> throw IOException("Unsupported parceled bitmap: $parsedUri")
                    }
                }
            }
            else -> {
                throw IOException("Unsupported parceled bitmap: $parsedUri")
            }
        }
    }

    class BitmapSourceFactory : ContentSource.Factory() {
        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return BitmapSource(uri, context)
        }

        /**
         * Only kuri strings whose authority is "bitmap" match; other strings are rejected without
         * being parsed.
         */
        override fun matches(uri: String): Boolean {
            return if (KustomUri.isKuriString(uri)) {
                KustomUri.Builder(uri).build().authority == "bitmap"
            } else false
        }
    }
}
