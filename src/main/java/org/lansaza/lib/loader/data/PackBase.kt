/*
 * A base for packs whose identity is their source Uri. equals, hashCode, toString and compareTo
 * all delegate to getSourceUri, so two packs with the same Uri are equal whatever their subclass.
 * Subclasses supply the title, subtitle, description and modification time. By default a pack has
 * no features, version 0 and sort order 0.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.util.EnumSet

/**
 * Base class for packs
 */
abstract class PackBase : LoaderItem, Comparable<PackBase> {

    abstract fun getSourceUri(): Uri

    open fun getFeatures(): EnumSet<PresetFeatureEnum> = EnumSet.noneOf(PresetFeatureEnum::class.java)

    open fun getVersion(): Int = 0

    open fun getSortOrder(): Int = 0

    override fun equals(other: Any?): Boolean {
        // A non-PackBase argument gives null on the right, which never equals the non-null source
        // Uri, so the result is false.
        return getSourceUri() == (other as? PackBase)?.getSourceUri()
    }

    override fun hashCode(): Int {
        return getSourceUri().hashCode()
    }

    override fun toString(): String {
        return getSourceUri().toString()
    }

    override fun compareTo(other: PackBase): Int {
        return getSourceUri().compareTo(other.getSourceUri())
    }

    abstract fun getTitle(context: Context): String

    abstract fun getSubtitle(context: Context): String

    abstract fun getDescription(context: Context): String

    abstract fun getLastModified(context: Context): Long

    /**
     * Uri of the pack rebuilt from scheme, authority and path of [sourceUri]
     */
    val uri: Uri
        get() {
            // Only scheme, authority and path are copied, so the query and fragment are dropped.
            return Uri.Builder()
                .scheme(getSourceUri().scheme)
                .authority(getSourceUri().authority)
                .path(getSourceUri().path)
                .build()
        }

    fun matchesQuery(context: Context, query: String?): Boolean {
        // A null or blank query returns false rather than matching everything. Otherwise the title
        // or description must contain it, ignoring case.
        return !query.isNullOrBlank() &&
                (
                        getTitle(context).contains(query, true) ||
                                getDescription(context).contains(query, true)
                        )
    }
}
