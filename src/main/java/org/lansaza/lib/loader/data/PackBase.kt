package org.lansaza.lib.loader.data

import android.content.Context
import android.net.Uri
import java.util.EnumSet

/**
 * Base class for packs
 */
abstract class PackBase : LoaderItem, Comparable<PackBase> {

    abstract val sourceUri: Uri
    open val features: EnumSet<PresetFeatureEnum>
        get() = EnumSet.noneOf(PresetFeatureEnum::class.java)

    open val version: Int = 0

    override fun equals(other: Any?): Boolean {
        return sourceUri == (other as? ContentPack)?.sourceUri
    }

    override fun hashCode(): Int {
        return sourceUri.hashCode()
    }

    override fun toString(): String {
        return sourceUri.toString()
    }

    /**
     * Orders packs by their source uri.
     */
    override fun compareTo(other: PackBase): Int {
        return sourceUri.compareTo(other.sourceUri)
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
            return Uri.Builder()
                .scheme(sourceUri.scheme)
                .authority(sourceUri.authority)
                .path(sourceUri.path)
                .build()
        }

    /**
     * A null or blank query never matches; title and description are searched case-insensitively.
     */
    fun matchesQuery(context: Context, query: String?): Boolean {
        return !query.isNullOrBlank() &&
                (
                        getTitle(context).contains(query, true) ||
                                getDescription(context).contains(query, true)
                        )
    }
}
