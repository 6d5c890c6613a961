package org.lansaza.lib.iconpicker.icon.ui

import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import iconview.IconGrid
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.iconpicker.icon.data.IconPickerSettings
import org.lansaza.lib.theme.AppTheme
import resources.AppStringResources
import strings.localizedString
import unnamed.ToggleableSetting

/**
 * Contains the composable lambdas used by the icon picker UI.
 */
internal object IconPickerComposableSingletons {
    /**
     * Hosts snackbars for whichever SnackbarHostState the caller passes in.
     */
    val slotLambda: @Composable (SnackbarHostState) -> Unit = {
        SnackbarHost(it)
    }

    /**
     * The title comes from string resources and uses the theme's title typography.
     */
    val titleTextLambda: @Composable () -> Unit = {
        Text(
            text = localizedString(AppStringResources.StringRes.editor_settings_fonticon_icon),
            style = AppTheme.typography.title
        )
    }

    /**
     * Placeholder content that renders the loading indicator.
     */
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
        IconGrid.render(
            iconSet = IconData.iconMap().values.first()
        )
    }

    /**
     * Both toggles take their state from IconPickerSettings key ids. Show-labels is marked
     * applicable and compact view is not.
     */
    val settingsListLambda: @Composable () -> Unit = {
        settingsSheet(
            settings = listOf(
                ToggleableSetting(
                    state = IconPickerSettings.holder.showLabelsKey.id,
                    titleId = AppStringResources.StringRes.icon_picker_settings_show_labels,
                    iconId = AppStringResources.DrawableRes.ic_label,
                    applicable = true
                ),
                ToggleableSetting(
                    state = IconPickerSettings.holder.compactViewKey.id,
                    titleId = AppStringResources.StringRes.icon_picker_settings_compact_view,
                    iconId = AppStringResources.DrawableRes.ic_compact_view,
                    applicable = false
                )
            ),
            onCheckedChange = { }
        )
    }
}
