package org.lansaza.lib.iconpicker.pack.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import org.lansaza.feature.icons.IconCollectionInfo
import org.lansaza.feature.icons.IconCollectionSource
import org.lansaza.feature.icons.IconData
import org.lansaza.lib.theme.AppTheme
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.R

/**
 * Composable lambdas used by the icon pack picker UI.
 */
internal object IconPackPickerComposables {

    /**
     * Scaffold slot showing the snackbar host.
     */
    val snackbarHostSlot: @Composable (SnackbarHostState) -> Unit = { SnackbarHost(it) }

    /**
     * Label of the retry button.
     */
    val retryButtonContent: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.action_retry))
    }

    /**
     * Title text of the icon pack picker.
     */
    val packTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.editor_settings_fonticon_pack),
            style = AppTheme.typography.title,
        )
    }

    /**
     * Collection list item built from the Material Design Icons collection.
     */
    val materialIconsPickerContent: @Composable () -> Unit = {
        val mdiInfo = IconCollectionInfo(
            id = "mdi",
            name = "Material Design Icons",
            total = 1000,
            samples = emptyList(),
            category = "Material Design",
            source = IconCollectionSource.ICONIFY,
        )
        val mdiIcons = IconData.sample.values.toList()
        IconCollectionListItem(
            mdiInfo,
            mdiIcons,
            { },
        )
    }

    /**
     * Empty list placeholder composable.
     */
    val emptyPlaceholder: @Composable () -> Unit = { IconPackEmptyList() }
}
