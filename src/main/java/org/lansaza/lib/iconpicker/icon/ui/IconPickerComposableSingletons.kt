/*
 * Holds fixed composable lambdas for the icon picker's snackbar host, title, loading placeholder,
 * error view, a preview grid cell and a settings sheet. Each lambda is a val of a singleton
 * object, so every caller reuses the same instance.
 */
package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.theme.AppTheme
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.R
import unnamed.ToggleableSetting
import unnamed.ToggleableSettingsBottomSheet

/**
 * Contains the composable lambdas used by the icon picker UI.
 */
internal object IconPickerComposableSingletons {
    /**
     * Receives the snackbar state from the caller and only hosts it, so messages are shown through
     * that state.
     */
    val slotLambda: @Composable (SnackbarHostState) -> Unit = {
        SnackbarHost(it)
    }

    /**
     * Uses the same string resource as the settings sheet title below.
     */
    val titleTextLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.editor_settings_fonticon_icon),
            style = AppTheme.typography.title
        )
    }

    val placeholderLambda: @Composable () -> Unit = {
        showLoading()
    }

    val errorTextLambda: @Composable () -> Unit = {
        errorView(
            title = "Failed to load icons",
            onRefresh = { }
        )
    }

    // Preview content showing the first known icon
    val iconGridLambda: @Composable () -> Unit = {
        IconGridItem(
            icon = IconData.sample.values.first(),
            showLabel = true,
            compact = false,
            onClick = { },
            onLongClick = { },
        )
    }

    /**
     * Builds two toggles whose ids are the names of the IconPickerSettings keys; their checked
     * values are fixed here, with labels on and compact view off.
     */
    val settingsListLambda: @Composable () -> Unit = {
        ToggleableSettingsBottomSheet(
            title = stringResource(R.string.editor_settings_fonticon_icon),
            settings = listOf(
                ToggleableSetting(
                    id = IconPickerSettings.ShowLabelsKey.name,
                    titleResId = R.string.icon_picker_settings_show_labels,
                    iconResId = R.drawable.ic_label,
                    checked = true
                ),
                ToggleableSetting(
                    id = IconPickerSettings.CompactViewKey.name,
                    titleResId = R.string.icon_picker_settings_compact_view,
                    iconResId = R.drawable.ic_compact_view,
                    checked = false
                )
            ),
            onToggle = { _, _ -> }
        )
    }
}
