/*
 * Produces Drawables for kuri keys whose authority is "icon", serving notification small and large
 * icons and complication icons through brokers. As in the bitmap source, the key is parsed once,
 * and brokers come from the KContext when present, else from BrokerManager. fetch branches on the
 * URI type and reads path segments for its arguments. It never reports itself cached or remote,
 * and only notification keys carry a timestamp.
 */
package org.lansaza.lib.content.source

import android.content.Context
import android.graphics.drawable.Drawable
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.KustomUri
import org.lansaza.lib.brokers.BaseBroker
import org.lansaza.lib.brokers.BrokerManager
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ComplicationBroker
import org.lansaza.lib.brokers.NotificationBroker
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.utils.MathUtils
import org.lansaza.watch.WatchComplicationType
import java.io.IOException

class DrawableSource private constructor(
    key: String,
    private val context: KContext?
) : ContentSource<Drawable>(key) {

    private val parsedUri: KustomUri = KustomUri.Builder(key).build()

    /**
     * Prefers the KContext broker, falling back to the BrokerManager service when there is none.
     */
    private fun getBroker(context: Context, brokerType: BrokerType): BaseBroker {
        return this.context?.getBroker(brokerType)
            ?: BrokerManager.getInstance(context).getService(brokerType)
    }

    override fun hasContent(context: Context): Boolean {
        return true
    }

    override fun isCached(context: Context): Boolean {
        return false
    }

    override fun getOutputType(): Class<Drawable> = Drawable::class.java

    /**
     * Path segment 0 of a notification key is read as a timestamp; other types give 0. Parse
     * errors are logged and also give 0.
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
    override fun fetch(context: Context, options: SourceOptions): Drawable? {
        val segments = parsedUri.toAndroidUri().pathSegments
        when (parsedUri.type) {
            "notification" -> {
                // Every failure in this branch is rethrown wrapped in an IOException. That
                // includes the IOExceptions thrown inside, a missing segment and a broker of the
                // wrong class.
                try {
                    getBroker(context, BrokerType.NOTIFICATION).let {
                        it as NotificationBroker
                        // Here segment 2 holds the icon kind and segment 3 the size with an
                        // optional "s" prefix, e.g. [.., .., "small", "s48"] gives the small icon
                        // at 48 with the flag set.
                        val infoNum = segments[2]
                        val imageType = segments[3]
                        // An "s" prefix on the index segment sets the flag and is stripped before parsing
                        val opened = imageType.startsWith("s")
                        val maxDimen = MathUtils.parseIntOr(if (opened) imageType.substring(1) else imageType, 0)
                        return when (infoNum) {
                            "small" -> {
                                it.getSmallIcon(maxDimen, opened)
                                    ?: throw IOException("Unable to open icon for: $parsedUri")
                            }
                            else -> {
                                // Any kind other than "small" tries the large icon first and falls
                                // back to the small one before failing.
                                it.getLargeIcon(maxDimen, opened) ?: it.getSmallIcon(maxDimen, opened) ?: throw IOException("Unable to open icon for: $parsedUri")
                            }
                        }
                    }
                } catch (e: Exception) {
                    throw IOException(e)
                }
            }
            "complication" -> {
                // Segment 2 must parse as an integer, and segment 3, trimmed and uppercased, must
                // name a WatchComplicationType; otherwise IOException.
                val infoNum = segments?.getOrNull(2)?.toIntOrNull() ?: throw IOException("Invalid complication ID: $parsedUri")
                val typeStr = segments.getOrNull(3)?.trim()?.uppercase()

                val type = try {
                    typeStr?.let { WatchComplicationType.valueOf(it) }
                } catch (e: IllegalArgumentException) {
                    null
                } ?: throw IOException("Invalid complication Type: $parsedUri")

                getBroker(context, BrokerType.COMPLICATION).let {
                    it as ComplicationBroker
                    return when (type) {
                        // Only ICON is served. A null icon from the broker makes fetch return null
                        // rather than throw.
                        WatchComplicationType.ICON -> it.getIcon(infoNum)?.loadDrawable(context)
                        else -> throw IOException("Unsupported parceled drawable: ${parsedUri.toKuriString()}")
                    }
                }
            }
            else -> {
                throw IOException("Unsupported parceled drawable: ${parsedUri.toKuriString()}")
            }
        }
    }

    class DrawableSourceFactory : ContentSource.Factory() {
        override fun create(uri: String, context: KContext?): ContentSource<*> {
            return DrawableSource(uri, context)
        }

        override fun matches(uri: String): Boolean {
            // Only kuri strings with the authority "icon" match.
            return if (KustomUri.isKuriString(uri)) {
                KustomUri.Builder(uri).build().authority == "icon"
            } else false
        }
    }
}
