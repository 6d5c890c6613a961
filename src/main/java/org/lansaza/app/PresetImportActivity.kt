/*
 * Runs the preset import screen. onCreate subscribes to the view model's results, renders the
 * Compose UI, then asks the view model to load the preset at the intent's data URI. Each result
 * becomes a navigation step or a dialog: success opens the loader, failure shows an error, a name
 * clash asks whether to overwrite, and idle opens the storage picker.
 */
package org.lansaza.app

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import dagger.hilt.android.AndroidEntryPoint
import org.lansaza.lib.R
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.loader.presetimport.ui.PresetImportResult
import org.lansaza.lib.loader.presetimport.ui.PresetImportViewModel
import org.lansaza.lib.loader.presetimport.ui.presetImportScreen
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme

@AndroidEntryPoint(BaseActivity::class)
class PresetImportActivity : PresetImportActivityHiltBase() {

    private val viewModel: PresetImportViewModel by viewModels()

    override val settingsName: String
        get() = "loader_import"

    @Composable
    private fun ThemedContent() {
        AppTheme(theme = currentTheme ?: Theme.DARK_NEW) {
            ImportContent()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel.events.observe(this) { state ->
            handleImportState(state)
        }
        setContent { ThemedContent() }
        viewModel.loadPreset(intent.data)
    }

    @Composable
    private fun ImportContent() {
        presetImportScreen(
            viewModel = viewModel,
            onBackPressed = { finish() },
        )
    }

    private fun handleImportState(state: PresetImportResult?) {
        when (state) {
            is PresetImportResult.SuccessResult -> {
                // CLEAR_TOP brings an existing loader activity forward and removes any activities
                // above it; the imported preset's URI is passed as a string extra.
                startAction("org.lansaza.APP_LOADER") {
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("kustom.extra.PRESET_URI", state.uri.toString())
                }
                finish()
            }

            is PresetImportResult.FailedResult -> {
                // Pressing OK closes the activity, so a failed import ends the screen.
                alertDialogBuilder().setTitle(R.string.error).setMessage(state.failure.localizedMessage)
                    .setPositiveButton(android.R.string.ok) { _, _ -> finish() }.show()
            }

            is PresetImportResult.RequestOverwrite -> {
                // Confirming runs the import again with the same uri, name and variant, passing
                // true as the last argument; cancelling closes the activity.
                alertDialogBuilder().setTitle(R.string.action_overwrite)
                    .setMessage("${getString(R.string.export_dialog_file_exists)}: ${state.name}")
                    .setPositiveButton(R.string.action_overwrite) { _, _ ->
                        viewModel.importPreset(
                            state.uri,
                            state.name,
                            state.variant,
                            true
                        )
                    }
                    .setNegativeButton(android.R.string.cancel) { _, _ -> finish() }.show()
            }

            is PresetImportResult.IdleResult -> {
                // Unlike the success path, this path does not finish the activity.
                startAction("org.lansaza.DIALOG_STORAGE_PICKER")
            }

            // The observer's state type is nullable, and a null state is ignored.
            null -> {}
        }
    }
}
