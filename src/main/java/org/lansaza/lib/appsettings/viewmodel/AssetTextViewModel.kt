/*
 * Reads a text asset on the IO dispatcher, turns its HTML markup into a Spanned and publishes it
 * through spannedText on the main thread; read or parse failures are only logged.
 */
package org.lansaza.lib.appsettings.viewmodel

import android.content.Context
import android.text.Html
import android.text.Spanned
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag

class AssetTextViewModel : ViewModel() {

    /**
     * Starts as null and keeps its last value when a later load fails.
     */
    val spannedText = MutableLiveData<Spanned?>(null)
    fun loadAssetText(context: Context, fileName: String): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            try {
                val text = context.assets.open(fileName).bufferedReader()
                    .use { it.readText() }
                val spannedText = Html.fromHtml(text)
                // LiveData.value may only be set on the main thread, so a child coroutine on Main
                // sets it.
                launch(Dispatchers.Main) {
                    this@AssetTextViewModel.spannedText.value = spannedText
                }
            } catch (e: Exception) {
                AppLog.w(logTag(), "Unable to read file", e)
            }
        }
    }

}
