package org.lansaza.lib.remoteconfig

/** Remote config of the tests: answers only the constants and the key list a test gives it. */
class TestRemoteConfig(
    private val constants: Map<String, String> = emptyMap(),
    private val keys: Array<String> = emptyArray(),
) : RemoteConfig {
    override var lastUpdateTime: Long = 0
    override fun getHasPackage(pkg: String) = false
    override fun getProcessName() = ""
    override fun getSeed() = ""
    override fun getConstant(key: String): String? = constants[key]
    override fun getConstantArray(key: String): Array<String>? = null
    override fun getProvider() = throw UnsupportedOperationException()
    override fun getStringArray(key: String) = keys
    override fun getFeature(featuredName: String) = null
    override suspend fun joinJobs() {}
}
