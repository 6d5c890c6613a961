package org.lansaza.lib.remoteconfig

import config.remote.ConfigFeatured

/**
 * Remote configuration: featured packs, constants and rotating keys
 */
interface RemoteConfig {
    var lastUpdateTime: Long

    fun getHasPackage(pkg: String): Boolean

    fun getProcessName(): String

    fun getSeed(): String

    fun getConstant(key: String): String?

    fun getConstantArray(key: String): Array<String>?

    fun getProvider(): RemoteConfigValues

    fun getStringArray(key: String): Array<String>

    fun getFeature(featuredName: String): ConfigFeatured?

    /**
     * Base URL of the Iconify web API, from the "iconify_url" constant when the config has one.
     */
    val iconifyUrl: String
        get() = getConstant("iconify_url") ?: "https://api.iconify.design/"

    suspend fun joinJobs()
}
