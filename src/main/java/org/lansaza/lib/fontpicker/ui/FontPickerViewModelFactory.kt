package org.lansaza.lib.fontpicker.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.lansaza.config.PresetSpace
import org.lansaza.lib.fontpicker.data.FontRepository

/**
 * Factory for creating [FontPickerViewModel] instance
 *
 * @param fontPickerData - reference to the instance of [FontRepository] that will be used.
 */
class FontPickerViewModelFactory(
    private val application: Application,
    private val fontPickerData: FontRepository,
    private val spaceId: PresetSpace
) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is not checked: every request gets a FontPickerViewModel sharing this repository
     * and space.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FontPickerViewModel(application, fontPickerData, spaceId) as T
    }
}
