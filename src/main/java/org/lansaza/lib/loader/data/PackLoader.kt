/*
 * PackLoader is an abstract loader that fetches a pack's metadata string once in the background
 * and applies it. It checks MetadataCache, keyed by the source Uri, before falling back to the
 * subclass's readMeta, and it caches fresh results. The result reaches applyMeta on the main
 * thread, followed by the listener. The variant comes from the source Uri's archive name, falling
 * back to the build environment.
 */
package org.lansaza.lib.loader.data

import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.loader.caching.MetadataCache

/**
 * Base class that loads a [ContentPack] meta-data
 *
 * @param pack source content pack
 */
abstract class PackLoader(
    open val pack: ContentPack
) : PackBase(),VariantProvider {

    var listener: ((PackLoader) -> Unit)? = null
    private var loadJob: Job? = null

    /**
     * This returns 1 exactly when license.isUnlocked() would be false, that is when the pack needs
     * pro and the user lacks it; otherwise it returns 0.
     */
    override fun getVersion(): Int = if (!pack.license.isUserPro && pack.license.packRequiresPro)
            1
        else
            0

    open fun getParent(): ContentPack = pack

    protected abstract fun applyMeta(meta: String)

    @WorkerThread
    @Throws(IOException::class)
    protected abstract fun readMeta(context: Context): String?

    private val variantValue: PresetVariant by lazy {
        // Being lazy, this is computed once on first access; wrap does not check the scheme, so
        // any source Uri is searched.
        ArchiveUri.wrap(getSourceUri()).findVariant()
            ?: BuildEnv.getVariant()
    }

    override fun getVariant(): PresetVariant = variantValue

    /**
     * Loads the meta data in the background; the job returned ends once it has been applied.
     */
    @AnyThread
    fun loadMeta(context: Context): Job? {
        // The lock makes concurrent callers share one job. A new job starts only when there is
        // none or the previous one is no longer active.
        synchronized(this) {
            if (loadJob?.isActive != true) {
                loadJob = GlobalScope.launch(Dispatchers.IO) {
                    try {
                        val appContext = context.applicationContext
                        val cache = MetadataCache.get(appContext)
                        // A cache hit skips readMeta entirely, and only a non-null readMeta result
                        // is written back.
                        val meta: String? = cache.readEntry(getSourceUri())
                            ?: readMeta(appContext)?.also {
                                logTag()
                                getSourceUri()
                                cache.writeEntry(getSourceUri(), it)
                            }
                        // This is a child of the IO job, so the returned job completes only after
                        // the child runs; null or empty meta leaves the loader unchanged and the
                        // listener is not called.
                        launch(Dispatchers.Main) {
                            if (!meta.isNullOrEmpty()) {
                                applyMeta(meta)
                                listener?.invoke(this@PackLoader)
                            }
                        }
                    } catch (e: Exception) {
                        // Failures from the cache or readMeta are logged, and the job then ends
                        // without notifying the listener.
                        AppLog.w(logTag(), "Unable to load preset meta data", e)
                    }
                }
            }
            return loadJob
        }
    }

    interface StringFilter {
        fun accept(value: String): Boolean
    }

}
