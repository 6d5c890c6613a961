package org.lansaza.lib.taltevio.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

@Suppress("UNCHECKED_CAST")
class TalteVioViewModelFactory(private val application: Application) : ViewModelProvider.NewInstanceFactory() {

    /**
     * modelClass is ignored and a TalteVioViewModel is always returned.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TalteVioViewModel(application) as T
}
