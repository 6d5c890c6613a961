package org.lansaza.lib.loader.data

import android.content.Context
import androidx.annotation.StringRes
import java.util.EnumSet
import org.lansaza.api.preset.PresetInfo
import org.lansaza.lib.R
import org.lansaza.lib.serialization.LabelProvider

/**
 * Features a preset uses, as listed in its info; the names match the FEATURE_ match modes
 */
enum class PresetFeatureEnum(@StringRes private val labelRes: Int) : LabelProvider {
    FEATURE_LOCATION(R.string.preset_feature_location),
    FEATURE_WEATHER(R.string.preset_feature_weather),
    FEATURE_CALENDAR(R.string.preset_feature_calendar),
    FEATURE_MUSIC(R.string.preset_feature_music),
    FEATURE_FITNESS(R.string.preset_feature_fitness),
    FEATURE_TRAFFIC(R.string.preset_feature_traffic),
    FEATURE_AIR_QUALITY(R.string.preset_feature_air_quality);

    override fun label(context: Context): String = context.getString(labelRes)

    companion object {
        /**
         * The info's features text names each feature without the prefix ("WEATHER MUSIC"), in any case
         */
        @JvmStatic
        fun fromPresetInfo(info: PresetInfo): EnumSet<PresetFeatureEnum> {
            val names = info.features.uppercase().split(Regex("[^A-Z_]+")).toSet()
            val result = EnumSet.noneOf(PresetFeatureEnum::class.java)
            values().filterTo(result) { names.contains(it.name.removePrefix("FEATURE_")) }
            return result
        }
    }
}
