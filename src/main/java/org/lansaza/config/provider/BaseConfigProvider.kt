package org.lansaza.config.provider

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import kotlinx.serialization.json.Json
import org.lansaza.lib.AppLog
import org.lansaza.lib.serialization.findEnumByName
import kotlin.reflect.KClass

/**
 * Class which abstract access to configuration data
 */
abstract class BaseConfigProvider(context: Context, private val cacheEnabled: Boolean = true) {

    companion object {

        private val LOG_TAG = AppLog.tagFor(BaseConfigProvider::class.java)
    }

    /**
     * Only the application context is kept, so a short-lived Context passed in is not retained by
     * the provider.
     */
    private val appContext: Context = context.applicationContext

    protected val context: Context
        @JvmName("getConfigContext") get() = appContext

    /**
     * [kotlinx.serialization.json.Json] configuration used by this provider
     */
    protected val json: Json by lazy {
        Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
            prettyPrint = false
            encodeDefaults = false
        }
    }

    /**
     * Create a local cache for values
     */
    private val cache: HashMap<String, String> by lazy { HashMap() }

    /**
     * Set listener for configuration change
     */
    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // Callbacks run on the main looper.
        override fun onChange(selfChange: Boolean) {
            if (cacheEnabled) {
                // If cached value is empty, don't notify change
                val hadValues = synchronized(cache) {
                    val notEmpty = cache.isNotEmpty()
                    cache.clear()
                    notEmpty
                }
                if (hadValues) {
                    LOG_TAG
                    onChanged()
                }
            } else {
                onChanged()
            }
        }
    }

    init {
        if (cacheEnabled) {
            // Descendant URIs are included (true). Without the cache, no observer is registered.
            context.contentResolver.registerContentObserver(
                LocalConfigProvider.getConfigUri(context),
                true,
                observer
            )
        }
    }

    /**
     * Called in case of configuration change
     */
    abstract fun onChanged()

    protected fun getContext(): Context = appContext


    /**
     * A null key drops every cached value. A key drops only that entry.
     */
    private fun invalidateCache(key: String?) {
        if (cacheEnabled) {
            synchronized(cache) {
                if (key == null) {
                    cache.clear()
                } else {
                    cache.remove(key)
                }
            }
        }

    }

    /**
     * Get a configuration value as [Boolean]
     */
    fun getBoolean(key: String): Boolean {
        // Matches "true" ignoring case. Anything else, including a missing value (""), gives
        // false.
        return getString(key).equals("true", true)
    }

    /**
     * Get a configuration value as an enum of the given class
     */
    fun <T : Enum<T>> getEnum(key: String, clazz: KClass<T>): T {
        return findEnumByName(getString(key), clazz)
    }

    inline fun <reified T : Enum<T>> getEnum(key: String): T = getEnum(key, T::class)

    /**
     * Get a configuration value as a [String]
     */
    fun getString(key: String, defaultValue: String? = null): String {
        // First check cache
        if (cacheEnabled) {
            synchronized(cache) {
                if (cache.containsKey(key)) {
                    // A null entry is never stored, so the "" fallback only guards the map's
                    // nullable get.
                    return cache[key] ?: ""
                }
            }
        }

        // Load from the config provider
        val value = LocalConfigProvider.getConfigString(appContext, key, defaultValue) ?: ""

        // Store into cache
        if (cacheEnabled) {
            synchronized(cache) {
                // The value is cached after the default is applied. Later calls for this key
                // return it whatever default they pass, until the entry is invalidated.
                cache[key] = value
            }
        }

        return value
    }


    /**
     * Set a configuration value
     */
    fun setString(key: String, value: String?) {
        LocalConfigProvider.setConfigString(appContext, key, value)
        // The write happens before the entry is dropped, so the next read loads the new value from
        // the store.
        invalidateCache(key)
    }


}
