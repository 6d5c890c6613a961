/*
 * Base activity that loads a preset for the space named in its intent and passes the preset
 * manager's state changes to hooks that subclasses override. onCreate gets the
 * PresetManagerViewModel and observes its state, and applyState routes each state to onMessage,
 * onStateType, or onPresetChanged plus onFlagsChanged. Each onResume reads the space ID and preset
 * URI from the intent and asks the view model to load them, or opens the space picker when there
 * is no space. onNewIntent merges new extras into the current intent so the next onResume sees
 * them.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.AppLog
import org.lansaza.lib.PresetFlags
import org.lansaza.lib.editor.viewmodel.PresetManagerViewModel
import org.lansaza.lib.extensions.launchLoader
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.normalizeUri
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetManagerStateType
import org.lansaza.lib.presetmanager.PresetState
import org.lansaza.lib.render.Preset

abstract class PresetManagerActivity : KustomBaseActivity() {

    private var viewModel: PresetManagerViewModel? = null

    /**
     * Read fresh from the intent on each access, so it picks up extras merged in onNewIntent; null
     * when the extra is absent.
     */
    protected val spaceId: OnScreenSpaceId?
        get() = intent?.getStringExtra("kustom.extra.SPACE_ID")?.let { OnScreenSpaceId.parse(it) }

    /**
     * Holds the state from the previous applyState call, so onPresetChanged can be told what type
     * the manager came from; null until the first state arrives.
     */
    private var lastState: PresetState? = null

    @CallSuper
    protected open fun onMessage(message: String?) {
    }

    @CallSuper
    protected open fun onStateType(state: PresetManagerStateType) {
    }

    @CallSuper
    protected open fun onPresetChanged(
        preset: Preset?,
        previousStateType: PresetManagerStateType?
    ) {
    }

    @CallSuper
    open fun onFlagsChanged(flags: PresetFlags) {
    }

    /**
     * Does nothing when there is no space ID, or before onCreate has set the view model.
     */
    protected fun selectSpace() {
        spaceId?.let {
            viewModel?.savePreset(it)
        }
    }

    protected fun unselectSpace() {
        spaceId?.let {
            viewModel?.savePresetRestorePoint(it)
        }
    }

    override fun onBaseAction() {
        //Empty
    }

    protected fun startPresetPicker() {
        launchLoader("org.lansaza.APP_LOADER") {
            putExtra("kustom.extra.SPACE_ID", spaceId.toString())
            putExtra("kustom.loader.extra.PRESET_EXTENSION", spaceId?.variant?.presetExtension)
        }
        finish()
    }

    protected fun startSpacePicker(target: String = "org.lansaza.APP_LOADER") {
        launchLoader("org.lansaza.APP_LOADER_SPACES") {
            // Where the loader goes once a space has been picked
            putExtra("kustom.loader.extra.TARGET", target)
        }
        finish()
    }

    protected fun applyFlags(flags: PresetFlags) {
        viewModel?.updateFlags(flags)
    }

    /**
     * The observer is tied to this activity's lifecycle, so applyState runs only while it is at
     * least started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ViewModelProvider(this)[PresetManagerViewModel::class.java].also {
            it.state.observe(this, Observer { state -> applyState(state) })
            viewModel = it
        }
    }

    /**
     * Merges the new extras into the existing intent rather than replacing it, so keys absent from
     * the new intent keep their old values.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.extras?.let {
            this.intent?.putExtras(it)
        }
    }

    override fun onResume() {
        super.onResume()

        // With no space there is nothing to load: the space picker is opened with the preset
        // editor as its target, and return skips the load below.
        val spaceId = spaceId ?: run {
            AppLog.i(logTag, "No space ID, get one")
            startSpacePicker("org.lansaza.PRESET_EDITOR")
            finish()
            return
        }

        val uri = intent?.getStringExtra("kustom.extra.PRESET_URI")
        viewModel?.loadPreset(uri, spaceId)
        // Removing the URI after loading means a later resume passes null instead of loading the
        // same URI again.
        clearPresetUriExtra()
        AppLog.i(logTag, "space: $spaceId, uri: $uri")
    }

    private fun clearPresetUriExtra() {
        if (intent.hasExtra("kustom.extra.PRESET_URI")) {
            // Changes a copy, then installs it with setIntent.
            val newIntent = Intent(intent).apply { removeExtra("kustom.extra.PRESET_URI") }
            setIntent(newIntent)
        }
    }

    private val presetUri
        get() = intent
            ?.getStringExtra("kustom.extra.PRESET_URI")
            ?.normalizeUri()

    private fun applyState(state: PresetState) {
        AppLog.d(logTag, "Preset manager state changed to: ${state.type}")
        when (state.type) {
            PresetManagerStateType.ERROR -> onMessage(state.message)

            PresetManagerStateType.READY -> {
                // The preset comes from PresetManager, not from the state; the previous type is
                // read before lastState is overwritten below.
                onPresetChanged(PresetManager.get(this).preset, lastState?.type)
                onFlagsChanged(state.flags)
            }

            PresetManagerStateType.SAVING,
            PresetManagerStateType.RESTORING,
            PresetManagerStateType.LOADING -> onStateType(state.type)

            else -> {

            }
        }
        lastState = state
    }
}
