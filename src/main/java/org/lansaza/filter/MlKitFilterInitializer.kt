/*
 * Registers the background-removal filter under its key when the startup library creates this
 * initializer, then tries the ML Kit setup, swallowing any Exception so that setup failures never
 * stop app startup.
 */
package org.lansaza.filter

import android.content.Context
import androidx.startup.Initializer
import bitmap.FilterRegistry
import mlkit.MlKitSetup
import org.lansaza.filter.mlkit.BackgroundRemover
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

internal class MlKitFilterInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        registerFilters(context)
    }

    /**
     * Register the ML Kit image filters
     */
    fun registerFilters(context: Context) {
        AppLog.info(logTag(), "Registering ML Kit image filters")
        // ML Filters
        FilterRegistry.register(FilterKey.RemoveBackground, BackgroundRemover())

        // The filter is registered before this block, so a failed setup still leaves it registered
        // and only skips the success log.
        try {
            // Call optional ML Kit setup
            MlKitSetup.initialize(context)
            AppLog.info(logTag(), "ML Kit initialized")
        } catch (e: Exception) {
            // ML Kit is not available
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
