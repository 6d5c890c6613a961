/*
 * Builds StoragePickerViewModel from the given Application whatever class is requested, for
 * callers that need a ViewModelProvider factory.
 */
package org.lansaza.lib.storagepicker.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

public class StoragePickerViewModelFactory(private val application: Application) :
    ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return StoragePickerViewModel(application) as T
    }
}
