/*
 * Keeps track of which module preference is open while an external screen is launched through an
 * activity-result observer, then writes the returned value back to that module. showPreference
 * records the module path, key, context and preference before launching, and the callback built in
 * onCreate reads those same fields to find the target. The fields go through the instance-state
 * bundle, so a result that arrives after recreation still reaches the right module.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.lansaza.lib.AppLog
import org.lansaza.lib.editor.lifecycle.EditorPreferenceLifecycleObserver
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.FlowsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.getModuleIdFromPath
import org.lansaza.lib.render.getModulePath
import org.lansaza.lib.render.spec.model.ModulePrefContext

/**
 * A [DrawerActivity] subclass that allows dialogs to interact with it during
 * the dialog lifecycle maintaining state info when the app is restarted
 */
abstract class EditorLifecycleActivity : DrawerActivity() {

    /**
     * Bundle keys for the three fields that must outlive recreation; the active preference is not
     * saved.
     */
    companion object {
        const val STATE_SECTION_TYPE_KEY = "org.lansaza.state.STATE_SECTION_TYPE"
        const val STATE_PREFERENCE_KEY = "org.lansaza.state.PREFERENCE_KEY"
        const val STATE_PREFERENCE_MODULE_PATH = "org.lansaza.state.PREFERENCE_MODULE_PATH"
    }

    private lateinit var observer: EditorPreferenceLifecycleObserver
    private var preferenceKey: String? = null
    private var modulePath: String? = null
    private var prefContext = ModulePrefContext.CORE
    private var activePreference: BasePreference<*>? = null

    /**
     * Refreshes the preference last passed to showPreference; after recreation this is null, so
     * nothing is refreshed.
     */
    private fun invalidateFrom() {
        activePreference?.invalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no saved state, the key and path stay null and the context falls back to CORE.
        preferenceKey = savedInstanceState?.getString(STATE_PREFERENCE_KEY)
        modulePath = savedInstanceState?.getString(STATE_PREFERENCE_MODULE_PATH)
        prefContext = savedInstanceState?.getString(STATE_SECTION_TYPE_KEY)?.let {
            ModulePrefContext.valueOf(it)
        } ?: ModulePrefContext.CORE
        // Applies the returned value to the module and key the preference was opened for
        observer =
            EditorPreferenceLifecycleObserver(activityResultRegistry, { value ->
                val module = this.modulePath?.let { path ->
                    getRenderPreset().rootModule.let { root ->
                        val id = getModuleIdFromPath(root, path)
                        // The stored path becomes an id against the current root, and the module
                        // is looked up by that id; a null result drops the value.
                        getRenderPreset().rootModule
                            .getModuleById(id)
                    }
                }
                if (module != null) {
                    preferenceKey?.let {
                        // GLOBAL writes the key into the module's globals, FLOW passes the bare
                        // value only to FlowsContext modules, and CORE sets the key on the module;
                        // other contexts change nothing but still invalidate.
                        when (prefContext) {
                            ModulePrefContext.GLOBAL -> {
                                module.kContext.globalsContext
                                    .setGlobal(it, value)
                            }

                            ModulePrefContext.FLOW -> {
                                if (module is FlowsContext) {
                                    module.onPreferenceResult(value)
                                }
                            }

                            ModulePrefContext.CORE -> {
                                module.setValue(it, value)
                            }

                            else -> {}
                        }
                        invalidateFrom()
                    }
                }
            })
        lifecycle.addObserver(observer)
    }

    override fun onDestroy() {
        // GlobalScope lets the deletion outlive the activity, and it runs on every destroy,
        // recreation included.
        GlobalScope.launch(Dispatchers.IO) {
            val cacheDir = File(applicationContext.cacheDir, "flows")
            try {
                // A missing or partly deleted directory returns false, so nothing is logged.
                if (cacheDir.deleteRecursively()) {
                    AppLog.debug(
                        logTag(this),
                        "Cleared editor flows cache"
                    )
                }
            } catch (e: Exception) {
                AppLog.warn(
                    logTag(this),
                    "Cannot clear editor flow cache",
                    e
                )
            }
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The context is always written, but the key and path only when set, so restoring without
        // them leaves them null.
        outState.putString(STATE_SECTION_TYPE_KEY, prefContext.toString())
        preferenceKey?.let { outState.putString(STATE_PREFERENCE_KEY, it) }
        modulePath?.let { outState.putString(STATE_PREFERENCE_MODULE_PATH, it) }
    }

    /**
     * The preset is fetched on every call, so results resolve against whichever preset is current.
     */
    fun getRenderPreset(): Preset = EditorPresetManager.getInstance(this).renderPreset

    /**
     * The lock keeps the four fields consistent; they must be set before launch because the
     * callback reads them.
     */
    fun showPreference(
        preference: BasePreference<*>,
        module: RenderModule,
        key: String,
        prefContext: ModulePrefContext,
        action: String,
        extras: Bundle?
    ) = synchronized(this) {
        modulePath = getModulePath(module)
        preferenceKey = key
        activePreference = preference
        this.prefContext = prefContext
        observer.launch(
            action,
            extras
        )
    }
}
