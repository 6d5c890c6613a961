/*
 * Models the top-level remote config document under Gson field names, keeping constants as raw
 * JSON and featured blocks keyed by string.
 */
package config.remote

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ConfigRoot(
    @SerializedName("version_code")
    val versionCode: Int = 0,
    @SerializedName("generated")
    val generated: Long = 0,
    @SerializedName("constants")
    val constants: JsonObject = JsonObject(),
    @SerializedName("featured")
    val featured: Map<String, ConfigFeatured> = emptyMap()
)
