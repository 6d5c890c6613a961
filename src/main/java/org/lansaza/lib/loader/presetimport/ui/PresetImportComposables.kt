/*
 * Provides the text and snackbar pieces for a preset import screen as composable lambdas on one
 * object. Both labels read localized strings through stringResource and take their style from
 * AppTheme typography. The snackbar lambda hands its Z1_2 argument to AppSnackbar, padded by the
 * window insets.
 */
package org.lansaza.lib.loader.presetimport.ui

import androidx.compose.foundation.layout.D
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.Z1_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppSnackbar
import resources.R

/**
 * Each lambda is a val of a singleton, so it is built once and every read returns the same
 * instance, including across recompositions.
 */
object PresetImportComposables {

    /** Empty top bar content */
    val topBarLambda: @Composable RowScope.() -> Unit = {
    }

    /** Import label */
    val loaderActionLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.loader_action_import),
            style = AppTheme.typography.title
        )
    }

    /** Snackbar padded by the window insets */
    val contentLambda: @Composable (Z1_2) -> Unit = {
        AppSnackbar(
            it,
            Modifier.padding(WindowInsets.D.asPaddingValues())
        )
    }

    /** Import button label */
    val actionButtonLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.action_import),
            style = AppTheme.typography.button
        )
    }
}
