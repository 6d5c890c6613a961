/*
 * Loads the preset items through PresetLoader on the Default dispatcher and publishes them as a
 * list; spaces stays null until the first rescan finishes.
 */
package org.lansaza.lib.loader.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.lib.loader.PresetLoader
import org.lansaza.lib.loader.data.LoaderItem

class LoaderSpacesViewModel(application: Application) : AndroidViewModel(application) {

    var spaces = MutableLiveData<List<LoaderItem>?>(null)

    fun rescan() = viewModelScope.launch(Dispatchers.Default) {
        val application: Application = getApplication()
        val spaces = PresetLoader.getItems(application)
        // The list is built off the main thread, so the assignment is launched on Main, where
        // LiveData.value must be set.
        launch(Dispatchers.Main) {
            this@LoaderSpacesViewModel.spaces.value = spaces
        }
    }
}
