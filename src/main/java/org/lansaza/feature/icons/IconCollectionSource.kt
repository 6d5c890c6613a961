package org.lansaza.feature.icons

import android.content.Context
import androidx.annotation.StringRes
import org.lansaza.lib.R

/**
 * Where an icon collection comes from: the Iconify web API, the preset (its archive or space) or
 * device storage.
 */
enum class IconCollectionSource(@StringRes private val labelResId: Int) {
    ICONIFY(R.string.icon_collection_source_iconify),
    PRESET(R.string.icon_collection_source_preset),
    STORAGE(R.string.icon_collection_source_storage);

    fun label(context: Context): String = context.getString(labelResId)
}
