/*
 * Lists the sort orders for loader lists and gives each a label. AZ and ZA use fixed text; the
 * other labels come from string resources.
 */
package org.lansaza.lib.loader.options

import android.content.Context
import org.lansaza.lib.R
import org.lansaza.lib.serialization.LabelProvider

enum class LoaderListSortMode : LabelProvider {
    DEFAULT,
    RANDOM,
    AZ,
    ZA,
    NEW;

    /**
     * The when has no else branch, so a new constant will not compile until it is given a label
     * here.
     */
    override fun label(context: Context): String {
        return when (this) {
            DEFAULT -> context.getString(R.string.sort_default)
            RANDOM -> context.getString(R.string.sort_random)
            AZ -> "A-Z"
            ZA -> "Z-A"
            NEW -> context.getString(R.string.sort_new)
        }
    }
}
