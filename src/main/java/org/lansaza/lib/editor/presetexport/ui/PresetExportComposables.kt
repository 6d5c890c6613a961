/*
 * Supplies the slot content for the preset export screen as composable lambdas: a snackbar host
 * padded above the navigation bars, an empty top-bar action row, the export button label and the
 * preset export title. Each private function is wrapped once in a private val, and the public
 * getters hand back that stored lambda.
 */
package org.lansaza.lib.editor.presetexport.ui

import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.R
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppSnackbarHost
internal object PresetExportComposables {

    /**
     * Snackbar content, padded by the window insets.
     */
    @Composable
    private fun contentPaneContent(snackbarHostState: SnackbarHostState) {
        // The navigation bar insets are turned into padding so snackbars are laid out above the
        // system navigation bar instead of under it.
        AppSnackbarHost(
            snackbarHostState,
            Modifier.padding(WindowInsets.navigationBars.asPaddingValues())
        )
    }

    /**
     * Top app bar actions; none are shown.
     */
    @Composable
    private fun topAppBarContent() {
    }

    /**
     * Export button label.
     */
    @Composable
    private fun exportButtonContent() {
        Text(
            stringResource(R.string.action_export),
            style = AppTheme.typography.button
        )
    }

    /**
     * Preset export title text.
     */
    @Composable
    private fun settingsExportButtonContent() {
        Text(
            stringResource(R.string.settings_preset_export),
            style = AppTheme.typography.title
        )
    }

    /**
     * Created once when the object initialises, so every read of ContentPaneLambda returns this
     * same instance.
     */
    private val contentLambda: @Composable (SnackbarHostState) -> Unit = {
        contentPaneContent(it)
    }

    /**
     * The RowScope receiver lets this fill a row slot, though the body never uses the receiver.
     */
    private val topAppBarLambda: @Composable RowScope.() -> Unit = {
        topAppBarContent()
    }

    private val exportButtonLambda: @Composable RowScope.() -> Unit = {
        exportButtonContent()
    }

    /**
     * This lambda has no RowScope receiver, unlike the two above, so it can be invoked outside a
     * Row.
     */
    private val settingsExportButtonLambda: @Composable () -> Unit = {
        settingsExportButtonContent()
    }

    /**
     * The getter returns the stored field and never builds a new lambda.
     */
    val ContentPaneLambda: @Composable (SnackbarHostState) -> Unit
        get() = contentLambda
    val TopAppBarLambda: @Composable RowScope.() -> Unit
        get() = topAppBarLambda
    val ExportButtonLambda: @Composable RowScope.() -> Unit
        get() = exportButtonLambda
    val SettingsExportButtonLambda: @Composable () -> Unit
        get() = settingsExportButtonLambda
}
