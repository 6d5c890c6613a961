package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.G_2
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
import org.lansaza.lib.extensions.logTagOf
import org.lansaza.lib.extensions.showErrorToast
import org.lansaza.lib.iconpicker.pack.data.IconPackSettings
import org.lansaza.lib.iconpicker.pack.ui.CollectionPickerAction
import org.lansaza.lib.iconpicker.pack.ui.IconPackPickerScreen
import org.lansaza.lib.iconpicker.pack.ui.IconPickerViewModel
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.AppThemeContent
import org.lansaza.storage.ArchiveSource

@AndroidEntryPoint(BaseActivity::class)
class IconPackPickerActivity : IconPackPickerActivityHiltBase(), ArchiveSource {

    @Inject
    lateinit var icomoonApi: IcomoonFontSource

    @Inject
    lateinit var iconifyApi: IconifyRepository

    @Inject
    lateinit var settings: IconPackSettings

    private val viewModel by viewModels<IconPickerViewModel>()

    override val settingsName: String
        get() = "icon_picker"

    override val path: String?
        get() = intent?.getStringExtra("kustom.extra.PRESET_ARCHIVE")

    /**
     * Null when the launching intent carries no space id.
     */
    override val presetSpace: PresetSpace?
        get() {
            return intent
                ?.getStringExtra("kustom.extra.SPACE_ID")
                ?.let { PresetSpace.factory.fromSpaceId(it) }
        }


    @G_2
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt fills the @Inject fields during super.onCreate, so they are only read after this
        // call.
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // CREATED keeps collecting while the activity is stopped, so an event that arrives in
            // the background still sets the result and finishes.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.events.collect { action ->
                    // Log tag and message, evaluated without output
                    logTagOf(this)
                    Objects.toString(action)
                    when (action) {
                        CollectionPickerAction.CollectionPickerCancel -> {
                            setResult(RESULT_CANCELED)
                            finish()
                        }

                        is CollectionPickerAction.CollectionSelected -> {
                            val data = Intent().apply {
                                putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", action.resultValue)
                            }
                            setResult(RESULT_OK, data)
                            finish()
                        }

                        is CollectionPickerAction.CollectionError -> {
                            // No result is set here, so the caller receives RESULT_CANCELED, the
                            // same as an explicit cancel.
                            this@IconPackPickerActivity.showErrorToast(action.errorMessage)
                            finish()
                        }

                        // A null event is ignored and the activity stays open.
                        null -> {}
                    }
                }
            }
        }

        // Each new settings value is pushed to the view model, but only while this activity is at
        // least started.
        settings.iconPackSettings.asLiveData().observe(this) { settings ->
            // Log tag and message, evaluated without output
            logTagOf(this)
            Objects.toString(settings)
            viewModel.applySettings(settings)
        }

        setContent {
            val currentTheme = getCurrentTheme()
            // Falls back to DARK_NEW when no theme is set.
            AppThemeContent(currentTheme ?: Theme.DARK_NEW) {
                val primaryColor = AppTheme.colors.floatingActionButtonColor.toArgb()
                // Keyed on viewModel, this runs once per composition, so a later change in
                // primaryColor does not resend the configuration.
                LaunchedEffect(viewModel) {
                    viewModel.updateConfiguration(
                        config = IconConfiguration(primaryColor),
                        sources = listOf(icomoonApi, iconifyApi)
                    )
                }
                IconPackPickerScreen(viewModel = viewModel)
            }
        }
    }

}
