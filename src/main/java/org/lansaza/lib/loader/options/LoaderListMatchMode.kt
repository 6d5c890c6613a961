/*
 * Lists the filters a loader list can match on, with their display labels. FAVES and RECENT use
 * their own strings, and every FEATURE_ value takes its label from the PresetFeatureEnum constant
 * of the same name.
 */
package org.lansaza.lib.loader.options

import android.content.Context
import org.lansaza.lib.R
import org.lansaza.lib.loader.data.PresetFeatureEnum
import org.lansaza.lib.serialization.LabelProvider

enum class LoaderListMatchMode : LabelProvider {
    FAVES,
    RECENT,
    FEATURE_LOCATION,
    FEATURE_WEATHER,
    FEATURE_CALENDAR,
    FEATURE_MUSIC,
    FEATURE_FITNESS,
    FEATURE_TRAFFIC,
    FEATURE_AIR_QUALITY;

    override fun label(context: Context): String {
        // The else branch needs PresetFeatureEnum to have a constant spelled like each FEATURE_
        // name, such as FEATURE_MUSIC. If one is missing, valueOf throws IllegalArgumentException
        // when the label is requested.
        return when (this) {
            FAVES -> context.getString(R.string.action_faves)
            RECENT -> context.getString(R.string.action_recently_used)
            else -> PresetFeatureEnum.valueOf(toString()).label(context)
        }
    }
}
