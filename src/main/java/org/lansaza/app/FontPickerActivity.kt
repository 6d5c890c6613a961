/*
 * Shows a font list for one preset space and returns the picked font as a file URI. The view model
 * is built from the space and the optional preset archive extra. Catalog updates are collected
 * into the view model's settings. The view model reports each fetch on fetchResult: a success
 * becomes the result and closes the activity, and a failure shows a toast. The import button opens
 * the system document picker, and the chosen URI goes to importFont.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.lansaza.config.PresetSpace
import org.lansaza.lib.KFile
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.fontpicker.data.impl.FontModuleImpl
import org.lansaza.lib.fontpicker.ui.FontGroupsListUI
import org.lansaza.lib.fontpicker.ui.FontPickerViewModel
import org.lansaza.lib.fontpicker.ui.FontPickerViewModelFactory
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme

/**
 * Host of the font picker (org.lansaza.DIALOG_FONT_PICKER). The picked variant is copied into the
 * space's fonts folder and returned as its kfile:// URI in org.lansaza.extra.VALUE_PICKER_RESULT.
 */
class FontPickerActivity : BaseActivity() {

    override val settingsName = "font_picker"

    /**
     * The space must be in the intent; the !! throws when it is not. The first read happens when
     * the view model is created.
     */
    private val space: PresetSpace by lazy { PresetSpace.parseIntent(intent)!! }

    private val viewModel by viewModels<FontPickerViewModel> {
        FontPickerViewModelFactory(
            application,
            FontModuleImpl(space, intent.getStringExtra("kustom.extra.PRESET_ARCHIVE")),
            space,
        )
    }

    /**
     * This is registered as a field initializer because the activity result API requires
     * registration before the activity is started.
     */
    private val importLauncher =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let { viewModel.importFont(it) }
        }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.getStringExtra("kustom.extra.FONT_PICKER_SAMPLE_TEXT")?.let { viewModel.setSampleText(it) }
        lifecycleScope.launch {
            // The collection runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.catalog.observe().collect { viewModel.updateSettings(it) }
        }
        viewModel.fetchResult.observe(this) { result ->
            if (result == null) return@observe
            // A failed fetch keeps the picker open and shows the error message, or the font name
            // when the error has no message.
            if (result.success) {
                // A result named "a.ttf" becomes the file fonts/a.ttf inside the space, and its
                // URI string is what the caller gets back.
                val value = KFile.KFileBuilder().setSpace(space).appendPath("fonts/${result.name}").build()
                setResult(RESULT_OK, Intent().putExtra("org.lansaza.extra.VALUE_PICKER_RESULT", value.uriString))
                finish()
            } else {
                postToast(result.throwable?.message ?: result.name)
            }
        }

        setContent {
            AppTheme(currentTheme ?: Theme.DARK_NEW) {
                FontGroupsListUI(
                    viewModel = viewModel,
                    onBackPressed = { finish() },
                    onImportFont = { importLauncher.launch(arrayOf("font/*", "application/x-font-ttf", "application/octet-stream")) },
                )
            }
        }
    }
}
