/*
 * Keeps a remote configuration that starts from a bundled JSON asset and is replaced by a
 * downloaded copy only when the download has a higher versionCode. Construction launches two IO
 * coroutines: one reads the asset and then starts a remote fetch, and the other reads key/value
 * pairs from an XML resource into localKeys. Every config read goes through getConfig, which may
 * start a background refresh based on the success and failure timestamps, so callers get the
 * current snapshot while a newer one loads. Stored keys are decoded on demand by padding, AES
 * decryption with the native seed, Base64 decoding and decompression.
 */
package org.lansaza.lib.remoteconfig

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Build
import android.util.Base64

import androidx.annotation.VisibleForTesting

import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.Volatile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

import okhttp3.Cache
import okhttp3.OkHttpClient

import config.remote.ConfigFeatured
import config.remote.ConfigKeys
import config.remote.ConfigRoot

import org.lansaza.lib.AppLog
import org.lansaza.lib.serialization.GsonProvider
import org.lansaza.lib.serialization.getStringProperty
import org.xmlpull.v1.XmlPullParser

import org.lansaza.lib.R

/**
 * The defaults are in milliseconds: a 24-hour cache (86,400,000) and a 1-hour retry delay
 * (3,600,000).
 */
public abstract class RemoteConfigManager
constructor(
    private val context: Context,
    cacheDuration: Long = 24 * 60 * 60 * 1000L,
    retryDelay: Long = 60 * 60 * 1000L,
) : RemoteConfig {
    // Readers and the fetch coroutine swap whole ConfigRoot objects, and an empty ConfigRoot is
    // served until the asset or a download replaces it.
    @Volatile
    private var config: AtomicReference<ConfigRoot> = AtomicReference(ConfigRoot())
    private val cacheDurationMs: Long = cacheDuration
    private val retryDelayMs: Long = retryDelay
    private val localKeys: ConfigKeys = ConfigKeys()
    private val provider: Lazy<RemoteConfigValues> = lazy { createProvider() }
    // Under SupervisorJob a failing load or fetch coroutine does not cancel the others in this
    // scope.
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val httpClient: Lazy<OkHttpClient> = lazy { createHttpClient() }

    // A value of 0 means the event has not happened; maybeFetchConfig reads a failure time of 0 as
    // no failure waiting for a retry.
    private val lastSuccessTime = AtomicLong(0)
    private val lastFailureTime = AtomicLong(0)
    private val fetching = AtomicReference(false)

    // This is bumped whenever the config is replaced or a local key changes value.
    @Volatile
    public final override var lastUpdateTime: Long = 0

    // Both loads are launched while the object is being constructed. They rely on config,
    // localKeys and scope, which are declared above and therefore already initialized.
    private val tasks: List<Job> =
        listOf(
            loadLocalConfig(),
            loadLocalKeys(),
        )

    private fun getProviderInstance(): RemoteConfigValues = provider.value

    private fun getHttpClient(): OkHttpClient = httpClient.value

    private fun getConfig(): ConfigRoot {
        // Trigger refresh if data is stale or failed recently
        maybeFetchConfig()
        return config.get()
    }

    // Example with the defaults: with lastSuccess 0 and no failure, any real clock makes the data
    // stale and a fetch starts. After a failure at time T, nothing is fetched until now passes T +
    // 3,600,000, even if the data is stale, because a recorded failure blocks the stale path. A
    // success resets lastFailure to 0 and reopens it.
    private fun maybeFetchConfig() {
        // This check is only a cheap early exit; two callers can both pass it, and
        // fetchRemoteConfig decides with getAndSet.
        if (fetching.get()) return

        val now = System.currentTimeMillis()
        val lastSuccess = lastSuccessTime.get()
        val lastFailure = lastFailureTime.get()

        val isStale = (lastSuccess + cacheDurationMs) < now
        val canRetry = (lastFailure > 0) && (lastFailure + retryDelayMs < now)

        if ((isStale && lastFailure == 0L) || canRetry) {
            if (lastSuccess > 0) {
                AppLog.i(logTag, "Config is stale or failed, retrying...")
            }
            fetchRemoteConfig()
        }
    }

    // Returns "" when the key is absent or when any decoding step throws.
    private fun decodeValue(key: String): String =
        localKeys.entries[key]?.let {
            try {
                var raw = StringBuilder(it.trimEnd())

                // pad incomplete Base64 string
                val m = raw.length % 4
                // Worked lengths: 9 chars gives m=1 and one '=', 10 gives m=2 and two '=', and 11
                // gives m=3 and nothing appended.
                if (m in 1..2) {
                    for (i in 0 until m) {
                        raw.append("=")
                    }
                }

                // The decrypted text is itself Base64, so it is decoded to bytes before being
                // decompressed to the final string.
                val raw2 = AesDecryptor.decryptAes(raw.toString(), getSeed())

                val raw3 = Base64.decode(raw2, Base64.DEFAULT)

                Compression.decompress(raw3)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } ?: ""

    private fun fetchRemoteConfig(): Job = scope.launch {
        // The flag is set before getConfig runs below; that call re-enters maybeFetchConfig, sees
        // fetching true and returns instead of launching another fetch.
        if (fetching.getAndSet(true)) return@launch

        var config = getConfig()
        val currentVersion = config.versionCode

        try {
            val json = downloadConfigJson()
            val newConfig = json?.let { GsonProvider.gson.fromJson(it, ConfigRoot::class.java) }

            // A null download (network error or non-success response) records a failure.
            if (newConfig != null) {
                val newVersion = newConfig.versionCode
                // Only a strictly higher version replaces the config; an equal or lower one still
                // counts as a success and restarts the cache window.
                if (newVersion > currentVersion) {
                    AppLog.i(logTag, "Config (v$newVersion > v$currentVersion), updating...")
                    config = newConfig
                    this@RemoteConfigManager.config.set(config)
                    this@RemoteConfigManager.lastUpdateTime = System.currentTimeMillis()
                } else {
                    AppLog.i(logTag, "Config (v$newVersion <= v$currentVersion), no update needed.")
                }
                
                lastSuccessTime.set(System.currentTimeMillis())
                lastFailureTime.set(0)
            } else {
                lastFailureTime.set(System.currentTimeMillis())
            }
        } catch (e: Exception) {
            lastFailureTime.set(System.currentTimeMillis())
            AppLog.e(logTag, "Exception during remote config fetch", e)
        } finally {
            // The hook runs on the IO dispatcher after every attempt, and the flag is cleared only
            // after the hook returns.
            onFetchFinished()
            fetching.set(false)
        }
    }

    public open fun onFetchFinished() { }

    public open fun onKeysLoaded() {}

    public fun putLocalKey(
        key: String,
        value: String,
    ) {
        // Setting the same value again changes nothing, so lastUpdateTime moves only on a real
        // change; a later duplicate key with a new value overwrites the earlier one.
        if (localKeys.entries[key] != value) {
            localKeys.entries[key] = value
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    private fun loadLocalConfig(): Job = scope.launch {
        try {
            openAssetReader(context).use { ist ->

                val gson = GsonProvider.gson
                val localConfig = gson.fromJson(ist, ConfigRoot::class.java)

                // An asset with versionCode 0 or less is ignored, which leaves the empty default
                // in place.
                if (localConfig.versionCode > 0) {
                    config.set(localConfig)
                    lastUpdateTime = System.currentTimeMillis()
                    AppLog.i(logTag, "Local config version: ${getConfig().versionCode}")
                } else {
                    AppLog.w(logTag, "Local config version is invalid or not set")
                }
            }
        } catch (e: Exception) {
            AppLog.e(logTag, "Failed to load local config", e)
        } finally {
            // The remote fetch is started whether the asset loaded or failed; if the asset loaded,
            // the download must beat the asset's version.
            fetchRemoteConfig()
        }
    }

    private fun loadLocalKeys(): Job = scope.launch {
        var parser: XmlPullParser? = null
        try {
            // Opens the local XML file with the keys
            parser = openXmlParser(context)

            var eventType = parser.eventType
            var currentTag: String? = null
            var keyKey: String? = null
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // TEXT events have a null name, so currentTag keeps the name of the last start or
                // end tag seen, which is how text is tied to its key or value element.
                currentTag = parser.name ?: currentTag
                when (eventType) {
                    XmlPullParser.TEXT -> {
                        val keyValue = parser.text.trim()
                        if (currentTag == "key") {
                            if (keyValue.isNotEmpty()) {
                                // The key stays remembered until the next key text, so a value
                                // that has no key of its own is stored under the previous key.
                                keyKey = keyValue
                            }
                        } else if (currentTag == "value" && !keyKey.isNullOrEmpty() && keyValue.isNotEmpty()) {
                            // Whitespace between elements trims to empty and is skipped by the
                            // emptiness checks.
                            putLocalKey(keyKey, keyValue)
                        }
                    }
                }
                eventType = parser.next()
            }
            AppLog.i(logTag, "Local keys loaded: ${localKeys.entries.size} entries")
        } catch (e: Exception) {
            AppLog.e(logTag, "Failed to load local keys", e)
        } finally {
            (parser as? XmlResourceParser)?.close()
            // Called even when parsing failed, so subclasses are signalled with whatever keys were
            // loaded.
            onKeysLoaded()
        }
    }

    // Open a Reader on the local asset used as local config file
    // This is the config.json from the asset folder.
    @VisibleForTesting
    @Throws(IOException::class)
    public open fun openAssetReader(context: Context): Reader {
        // A missing asset throws IOException here, which loadLocalConfig catches and logs.
        return InputStreamReader(context.assets.open(configFileName))
    }

    // Open a parser on the local XML resource which contains the keys.
    // This is the fb_defaults.xml from the res/xml folder.
    @VisibleForTesting
    public open fun openXmlParser(context: Context): XmlPullParser {
        return context.resources.getXml(R.xml.fb_defaults)
    }

    // Download the config.json remote file using okhttp
    @VisibleForTesting
    public open fun downloadConfigJson(): String? {
        val request =
            okhttp3.Request.Builder()
                .url(remoteConfigUrl)
                .build()
        try {
            getHttpClient().newCall(request).execute().use {
                // The body is read inside use so the response is closed; a non-success status
                // returns null, which the caller records as a failure.
                return if (it.isSuccessful) it.body?.string() else null
            }
        } catch (e: IOException) {
            AppLog.w(logTag, "Failed to fetch remote file", e)
            return null
        }
    }

    private fun createHttpClient(): OkHttpClient {
        val httpCacheDirectory =
            java.io.File(context.cacheDir, "remote_config/${getProcessName()}")
        
        if (httpCacheDirectory.exists().not()) {
            httpCacheDirectory.mkdirs()
        }
        
        // The cap is 5 MiB, 5,242,880 bytes.
        val cache = Cache(httpCacheDirectory, 5L * 1024 * 1024)

        return OkHttpClient.Builder()
            .cache(cache)
            .build()
    }

    private fun createProvider(): RemoteConfigValues = RemoteConfigValues(this)

    private var processNameCache: String? = null

    override fun getHasPackage(pkg: String): Boolean {
        // forEach is inline, so the return below exits getHasPackage directly; the result is true
        // only for an item with a matching pkg that is not pro.
        getConfig().featured.values.forEach { featured ->
            featured.items.forEach { application ->
                if (application.pkg == pkg && !application.isPro) {
                    return true
                }
            }
        }
        return false
    }

    public override fun getProcessName(): String {
        processNameCache?.let { return it }

        // API 28 and later ask Application directly; older versions search the running processes
        // for this pid and fall back to "unknown".
        val name = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val pid = android.os.Process.myPid()
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName ?: "unknown"
        }
        
        AppLog.i(logTag, "Process name: $name")
        processNameCache = name
        return name
    }

    public override fun getSeed(): String = RemoteConfigNative.INSTANCE.getSeedNative()

    public final override fun getConstant(key: String): String? {
        // Read the value from the constants JSON of the config
        val constant = getConfig().constants.getStringProperty(key)
        if (constant != null) {
            return constant
        }
        // A miss is logged and null is returned.
        AppLog.w(logTag, "Constant key not found: $key")
        return constant
    }

    public final override fun getConstantArray(key: String): Array<String>? {
        val constant = getConfig().constants.getStringProperty(key)
        if (constant != null) {
            // For example, "a, b,c" gives ["a","b","c"], while "a,,b" keeps an empty middle entry,
            // unlike getStringArray.
            return constant.split(",").map { it.trim() }.toTypedArray()
        }
        AppLog.w(logTag, "Constant list key not found: $key")
        return null
    }

    public final override fun getProvider(): RemoteConfigValues = getProviderInstance()

    // A missing or undecodable key gives "", which yields an empty array because blank pieces are
    // filtered out.
    public final override fun getStringArray(key: String): Array<String> =
        decodeValue(key)
            .split(",")
            .filter { it.isNotBlank() }
            .toTypedArray()

    public override fun getFeature(featuredName: String): ConfigFeatured? {
        return getConfig().featured.get(featuredName)
    }

    // This waits only for the two local loads; the remote fetch they start is launched in the
    // scope as a separate job and is not awaited.
    public final override suspend fun joinJobs() {
        tasks.joinAll()
    }

    companion object {
        private const val configFileName: String = "config.json"
        private const val remoteConfigUrl: String = "https://api.remote-config.example/data/config.json"
        val logTag: String = org.lansaza.lib.AppLog.tagFor(RemoteConfigManager::class.java)
    }
}
