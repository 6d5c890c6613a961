/*
 * Holds a pack's parent link, license and the PackLoader items last loaded by the subclass.
 * refresh calls loadItems and swaps the item list only when the new list differs, reporting
 * whether it changed. getFeatures merges the features of whatever items are current, so it is
 * empty before the first refresh.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.annotation.WorkerThread
import java.util.EnumSet

/**
 * A content pack
 */
abstract class ContentPack(
    parent: ContentPack?,
    license: PackLicense
) : PackBase() {

    private val parentPack: ContentPack? = parent

    open fun getParent(): ContentPack? = parentPack

    val license: PackLicense = license
    override fun getFeatures(): EnumSet<PresetFeatureEnum> {
        val result = EnumSet.noneOf(PresetFeatureEnum::class.java)
        items.forEach { result.addAll(it.getFeatures()) }
        return result
    }

    var items: List<PackLoader> = emptyList()
    private var loaded: Boolean = false

    val hasParent: Boolean
        get() = getParent() != null

    abstract fun getDisplayName(context: Context): String

    /**
     * Refresh the content pack
     *
     * @return true if pack has been changed
     */
    @WorkerThread
    fun refresh(context: Context, filter: PackLoader.StringFilter): Boolean {
        // The first call always loads; later calls reload only while isAvailable is true, so an
        // unavailable pack keeps its last items.
        if (!loaded || isAvailable(context)) {
            loaded = true
            val newItems = loadItems(context, filter)
            // List equality compares element by element, so a reload giving equal items returns
            // false and keeps the old list.
            if (newItems != items) {
                items = newItems
                return true
            }
        }
        return false
    }

    protected abstract fun loadItems(context: Context, filter: PackLoader.StringFilter): List<PackLoader>

    protected abstract fun isAvailable(context: Context): Boolean
}
