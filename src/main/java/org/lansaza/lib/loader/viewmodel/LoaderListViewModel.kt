/*
 * Keeps the loader list screen's view style and preview background in LiveData, fed from
 * LoaderListSettings. loadPreferences collects the settings state on the IO dispatcher and hops to
 * the main thread for each emission to update both style fields and start a background-drawable
 * rebuild. The three LiveData fields stay null until loadPreferences is called and its first
 * emission arrives. The two setters only write the enum's string form to settings; they never
 * touch the LiveData themselves.
 */
package org.lansaza.lib.loader.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.extensions.resolveThemeColor
import org.lansaza.lib.loader.LoaderListSettings
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.PatternDrawable
import resources.R

class LoaderListViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created on first access, so settings are not read until loadPreferences or a setter runs.
     */
    val settings: LoaderListSettings by lazy { LoaderListSettings(application) }

    val previewBGStyle = MutableLiveData<PreviewBGStyle?>(null)
    val previewBGDrawable = MutableLiveData<Drawable?>(null)
    val viewStyle = MutableLiveData<LoaderListViewStyle?>(null)

    /**
     * Holds only the newest reload; each call to reloadPreviewBGDrawable cancels the previous one
     * first.
     */
    private var reloadJob: Job? = null

    fun loadPreferences() = viewModelScope.launch(Dispatchers.IO) {
        settings.observeState().collect { data ->
            viewModelScope.launch(Dispatchers.Main) {
                viewStyle.value = data.viewStyle
                previewBGStyle.value = data.previewBGStyle
                reloadPreviewBGDrawable(data.previewBGStyle)
            }
        }
    }

    fun clearPreviewBGDrawable() {
        previewBGDrawable.value = null
    }

    /**
     * The wallpaper read below only happens after hasPermission confirms READ_EXTERNAL_STORAGE.
     */
    @SuppressLint("MissingPermission")
    fun reloadPreviewBGDrawable(bgStyle: PreviewBGStyle) = viewModelScope.launch(Dispatchers.IO) {
        val application = getApplication<Application>()
        val patternDrawable = PatternDrawable().apply {
            baseColor = application.resolveThemeColor(android.R.attr.windowBackground)
            size = dpToPx(10).toInt()
            lightColor = ContextCompat.getColor(application, R.color.k_white_a1)
            darkColor = ContextCompat.getColor(application, R.color.k_black_a1)
            // Bounds are twice the pattern size, e.g. if dpToPx(10) gives 20 px the bounds are
            // 40x40.
            setBounds(0, 0, size * 2, size * 2)
        }
        // Defaults to the checkerboard on the theme's window background; any style not matched
        // below keeps this.
        var finalDrawable: Drawable? = patternDrawable

        // SYSTEM_BACKGROUND without the permission falls through and keeps the themed pattern.
        if (bgStyle == PreviewBGStyle.SYSTEM_BACKGROUND && application.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            finalDrawable = WallpaperManager.getInstance(application).fastDrawable
        } else if (bgStyle == PreviewBGStyle.LIGHT_ALPHA_PATTERN) {
            patternDrawable.baseColor = ContextCompat.getColor(application, R.color.k_light_grey_900)
        } else if (bgStyle == PreviewBGStyle.DARK_ALPHA_PATTERN) {
            patternDrawable.baseColor = ContextCompat.getColor(application, R.color.k_dark_grey_900)
        }

        // A cancelled older job stops at this switch, so it cannot overwrite a newer drawable.
        withContext(Dispatchers.Main) {
            previewBGDrawable.value = finalDrawable
        }
    }.also { job ->
        reloadJob?.cancel()
        reloadJob = job
    }

    fun setListViewStyle(viewStyle: LoaderListViewStyle) = viewModelScope.launch(Dispatchers.IO) {
        // Stored as the enum's toString text.
        settings.putValue(LoaderListSettings.viewStyleKey(), viewStyle.toString())
    }

    fun setPreviewBGStyle(bgStyle: PreviewBGStyle) = viewModelScope.launch(Dispatchers.IO) {
        settings.putValue(LoaderListSettings.previewBGStyleKey(), bgStyle.toString())
    }
}
