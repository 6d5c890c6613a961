/*
 * Connects the UI to the shared PresetManager instance. Each public method starts a coroutine in
 * viewModelScope, wraps its arguments in an action object and passes it to manager.execute. It
 * returns the launched Job, so callers can join or cancel it. The manager's observed state is
 * republished as LiveData, and flags is kept locally in the view model.
 */
package org.lansaza.lib.editor.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.PresetFlags
import org.lansaza.lib.presetmanager.LoadPresetAction
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.presetmanager.PresetState
import org.lansaza.lib.presetmanager.SavePresetAction
import org.lansaza.lib.presetmanager.SaveRestorePointAction
import org.lansaza.lib.presetmanager.UpdateFlagsAction

class PresetManagerViewModel(application: Application) : AndroidViewModel(application) {

    private val manager = PresetManager.getInstance(application)
    /**
     * asLiveData collects the manager's flow only while the LiveData has active observers, so
     * state is updated only while something is observing it.
     */
    val state: LiveData<PresetState> = manager.observeState().asLiveData()
    /**
     * updateFlags sends its argument to the manager and does not write this field; the field holds
     * its value until it is set directly.
     */
    val flags = MutableLiveData(PresetFlags.NONE)

    /**
     * archive comes first but has a default, so a call that omits it must name spaceId. The two
     * are passed to LoadPresetAction in the opposite order.
     */
    fun loadPreset(
        archive: String? = null,
        spaceId: OnScreenSpaceId
    ): Job = viewModelScope.launch {
        manager.execute(LoadPresetAction(spaceId, archive))
    }

    fun savePreset(
        spaceId: OnScreenSpaceId,
    ): Job = viewModelScope.launch {
        manager.execute(SavePresetAction(spaceId, true))
    }

    fun savePresetRestorePoint(
        spaceId: OnScreenSpaceId,
    ): Job = viewModelScope.launch {
        manager.execute(SaveRestorePointAction(spaceId, true))
    }

    fun updateFlags(
        flags: PresetFlags
    ): Job = viewModelScope.launch {
        manager.execute(UpdateFlagsAction(flags))
    }
}
