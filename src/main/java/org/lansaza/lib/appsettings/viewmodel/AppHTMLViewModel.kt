/*
 * Reads an HTML asset on a background coroutine, parses it into styled text and hands it to
 * observers through a LiveData that starts as null. Reading and parsing run on
 * Dispatchers.Default, and only the final assignment moves to the main thread, because
 * LiveData.value must be set there.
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

class AppHTMLViewModel : ViewModel() {

    val html = MutableLiveData<Spanned?>(null)

    fun loadFromAssets(context: Context, fileName: String): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            try {
                val htmlText = context
                    .assets
                    .open(fileName)
                    .bufferedReader()
                    .use { it.readText() }
                @Suppress("DEPRECATION") val spannedHtml = Html.fromHtml(htmlText)
                // Publish the parsed content on the main thread
                launch(Dispatchers.Main) {
                    html.value = spannedHtml
                }
            } catch (e: Exception) {
                // A missing or unreadable asset is only logged, and html keeps its previous value.
                AppLog.e(logTag(), "Unable to read file", e)
            }
        }
    }

}
