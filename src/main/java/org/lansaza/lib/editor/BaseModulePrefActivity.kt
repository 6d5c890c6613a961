/*
 * Remembers which module, preference key and value context a value-picker launch belongs to, then
 * writes the returned string back into the preset. launchPreference stores the module as an index
 * path, not as the object. applyResult later resolves that path against the current preset's root
 * module, so the target can be found again after the activity is recreated. The key, path and
 * context go into the instance-state bundle under the companion keys and are read back in
 * onCreate. onCreate must run before launchPreference, because it creates the launcher that
 * launchPreference uses.
 */
package org.lansaza.lib.editor

import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.lansaza.lib.AppLog
import org.lansaza.lib.editor.preference.BasePreference
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.render.FlowsContext
import org.lansaza.lib.render.Preset
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.getIndexPath
import org.lansaza.lib.render.resolveIdByPath
import org.lansaza.lib.render.spec.model.ModulePrefContext
import app.valuepicker.ValuePickerLauncher
import java.io.File

/**
 * An abstract activity class that supports Module + preference key data. It means it keeps track
 * of module and  provides APIs for fetching and setting the module as well as launching the
 * value picker screen and receiving values.
 */
abstract class BaseModulePrefActivity : DrawerEditorActivity() {

    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var observer: ValuePickerLauncher

    private var modulePath: String? = null
    private var preferenceKey: String? = null
    private var activePreference: BasePreference<*>? = null
    private var prefContext: ModulePrefContext = ModulePrefContext.CORE

    val renderPreset: Preset
        get() = EditorContextHelper.getInstance(this).preset

    /**
     * Resolved again from the path on every read, so it follows whatever preset the editor context
     * holds at that moment; null when no path is set.
     */
    private val module: RenderModule?
        get() = modulePath?.let { path ->
            val id = renderPreset.rootModule.resolveIdByPath(path)
            renderPreset.rootModule.findModuleById(id)
        }

    fun launchPreference(
        preference: BasePreference<*>,
        module: RenderModule,
        key: String,
        prefContext: ModulePrefContext,
        action: String,
        args: Bundle?
    ) {
        // The fields are set before launching so the result callback reads the key, module and
        // context that belong to this launch.
        synchronized(this@BaseModulePrefActivity) {
            modulePath = module.getIndexPath()
            preferenceKey = key
            activePreference = preference
            this.prefContext = prefContext
            observer.launch(action, args)
        }
    }

    /**
     * Nothing happens unless both a module and a key are present; the context decides which store
     * receives the string.
     */
    private fun applyResult(result: String) {
        module?.let { module ->
            preferenceKey?.let { key ->
                when (prefContext) {
                    ModulePrefContext.CORE -> {
                        module.setValue(key, result)
                    }
                    ModulePrefContext.GLOBAL -> {
                        module.kContext.globals?.let { globalsContext ->
                            globalsContext.setGlobalValue(key, result)
                        }
                    }
                    // A module that is not a FlowsContext, or that has no flow with the parsed id,
                    // is left unchanged, as is unparseable JSON.
                    ModulePrefContext.FLOW -> {
                        // The result is the edited flow's JSON; it replaces the flow of its id.
                        RenderFlow.fromJson(result)?.let { flow ->
                            (module as? FlowsContext)?.takeIf { it.hasFlow(flow.id) }?.addFlow(flow)
                        }
                    }
                }
                // Runs whenever a module and key exist, even if the branch above wrote nothing.
                invalidatePreference()
            }
        }
    }

    /**
     * Invalidate the preferences summary on return
     */
    private fun invalidatePreference() {
        activePreference?.invalidate()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        preferenceKey = bundle?.getString(EXTRA_PREFERENCE_KEY)
        modulePath = bundle?.getString(EXTRA_MODULE_PATH)
        // A missing entry falls back to CORE; valueOf throws IllegalArgumentException for a name
        // that is not an enum constant.
        prefContext = bundle?.getString(EXTRA_SECTION_TYPE)?.let {
            ModulePrefContext.valueOf(it)
        } ?: ModulePrefContext.CORE
        observer = ValuePickerLauncher(activityResultRegistry) { result -> applyResult(result) }
        lifecycle.addObserver(observer)
    }

    /**
     * Clears the editor flows cache in background
     */
    override fun onDestroy() {
        // The deletion runs in GlobalScope on the IO dispatcher, so it is not cancelled along with
        // this activity.
        GlobalScope.launch(Dispatchers.IO) {
            val path = File(applicationContext.cacheDir, "flows")
            try {
                // deleteRecursively returns false when anything could not be removed, so the
                // success line is logged only after a full delete.
                if (path.deleteRecursively()) {
                    AppLog.i(logTag(), "Cleared editor flows cache")
                }
            } catch (ex: Exception) {
                AppLog.w(logTag(), "Cannot clear editor flow cache", ex)
            }
        }
        super.onDestroy()
    }

    /**
     * To save the state of this instance
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The enum's toString gives its name, which is the form valueOf in onCreate reads back.
        outState.putString(EXTRA_SECTION_TYPE, prefContext.toString())
        preferenceKey?.let {
            outState.putString(EXTRA_PREFERENCE_KEY, it)
        }
        modulePath?.let {
            outState.putString(EXTRA_MODULE_PATH, it)
        }
    }

    companion object {
        const val EXTRA_SECTION_TYPE = "org.lansaza.state.STATE_SECTION_TYPE"
        const val EXTRA_PREFERENCE_KEY = "org.lansaza.state.PREFERENCE_KEY"
        const val EXTRA_MODULE_PATH = "org.lansaza.state.PREFERENCE_MODULE_PATH"
    }
}
