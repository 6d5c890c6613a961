/*
 * Runs suspend work off the main thread in viewModelScope and delivers the outcome on the main
 * thread, either into the entries LiveData or to a caller's callback. Both methods wrap any
 * Exception from the supplied work in a Result, so it does not escape the coroutine. The returned
 * Job lets the caller cancel or join the work.
 */
package org.lansaza.lib.appsettings.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.lansaza.lib.AppLog
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.extensions.logTag

class BaseSettingsViewModel : ViewModel() {

    val entries = MutableLiveData<List<AppSettingsEntry>>(listOf())

    fun updateEntries(entriesProvider: suspend () -> List<AppSettingsEntry>): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            val result = try {
                // Entries whose visible flag is false are dropped before publishing.
                Result.success(entriesProvider().filter { it.visible })
            } catch (e: Exception) {
                Result.failure(e)
            }
            launch(Dispatchers.Main) {
                if (result.isSuccess) {
                    result.getOrNull()?.let {
                        entries.value = it
                    }
                } else {
                    // On failure, entries keeps its previous list and the error is only logged.
                    AppLog.e(logTag(), "Unable to refresh entries", result.exceptionOrNull())
                }
            }
        }
    }

    fun <T> asyncTask(
        longCall: suspend () -> T,
        resultCall: (Result<T>) -> Unit
    ): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            val result = try {
                Result.success(longCall())
            } catch (e: Exception) {
                Result.failure(e)
            }
            launch(Dispatchers.Main) {
                resultCall(result)
            }
        }
    }

}
