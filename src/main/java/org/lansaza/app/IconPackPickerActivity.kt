/*
 * Hosts the icon pack picker screen and turns its view model's events into an activity result.
 * Once composition starts, the injected icon sources and the theme's primary color are handed to
 * the view model. Stored picker settings are pushed to it as they change. The view model's events
 * are collected to finish with a cancel, a selected collection URI, or a toast on error. The
 * preset archive path and space come from intent extras.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.lansaza.config.PresetSpace
import org.lansaza.feature.icons.IconConfiguration
import org.lansaza.feature.icons.icomoon.IcomoonFontSource
import org.lansaza.feature.icons.iconify.IconifyRepository
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.lansaza.lib.iconpicker.pack.ui.CollectionPickerAction
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerScreen
import org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme
import org.lansaza.storage.ArchiveSource

@AndroidEntryPoint
class IconPackPickerActivity : IconPackPickerActivityHiltBase(), ArchiveSource {

    @Inject
    lateinit var icomoonApi: IcomoonFontSource

    @Inject
    lateinit var iconifyApi: IconifyRepository

    @Inject
    lateinit var iconPackSettings: IconPackSettings

    private val viewModel by viewModels<IconPickerViewModel>()

    override val settingsName: String
        get() = "icon_picker"

    /**
     * Returns null when there is no intent or the extra is absent.
     */
    override fun getPath(): String? = intent?.getStringExtra("kustom.extra.PRESET_ARCHIVE")

    override fun getSettings(): PresetSpace? {
        // Null when the space extra is missing; otherwise the string is parsed by
        // PresetSpace.parseUri.
        return intent
            ?.getStringExtra("kustom.extra.SPACE_ID")
            ?.let { PresetSpace.parseUri(it) }
    }


    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED, so events arriving after
            // onStop still finish it; collection stops once the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.events.collect { action ->
                    // Log tag and message, evaluated without output
                    this.logTag()
                    Objects.toString(action)
                    when (action) {
                        CollectionPickerAction.OnCancel -> {
                            // Cancel returns RESULT_CANCELED with no data.
                            setResult(RESULT_CANCELED)
                            finish()
                        }

                        is CollectionPickerAction.OnCollectionSelected -> {
                            // The selected collection's URI goes back to the caller under the
                            // value picker result extra.
                            val data = Intent().apply {
                                putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", action.uri)
                            }
                            setResult(RESULT_OK, data)
                            finish()
                        }

                        is CollectionPickerAction.OnError -> {
                            // No setResult is called here, so the caller receives the default
                            // RESULT_CANCELED.
                            this@IconPackPickerActivity.postToast(action.error)
                            finish()
                        }

                        // RefreshIcons and null events are ignored by the activity.
                        CollectionPickerAction.RefreshIcons, null -> {}
                    }
                }
            }
        }

        // Observing with this activity as owner delivers settings only while it is started.
        iconPackSettings.settingsFlow().asLiveData().observe(this) { settings ->
            // Log tag and message, evaluated without output
            this.logTag()
            Objects.toString(settings)
            viewModel.applySettings(settings)
        }

        setContent {
            // Falls back to Theme.DARK_NEW when currentTheme is null.
            AppTheme(currentTheme ?: Theme.DARK_NEW) {
                val primaryColor = AppTheme.colors.floatingActionButtonColor.toArgb()
                // Keyed on the view model, so the configuration is sent once when this composition
                // starts, not on every recomposition; a later change of primaryColor does not
                // resend it.
                LaunchedEffect(viewModel) {
                    viewModel.updateConfiguration(
                        configuration = IconConfiguration(primaryColor),
                        services = listOf(icomoonApi, iconifyApi)
                    )
                }
                IconPackPickerScreen(viewModel = viewModel)
            }
        }
    }

}
