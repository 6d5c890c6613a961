/*
 * Holds composable lambdas for the flow editor's text labels, its snackbar host and its previews,
 * each built once with composableLambdaInstance and stored as a property of a singleton object.
 * Because the object owns them, callers reuse the same lambda instances rather than creating new
 * ones at each call site. The preview lambdas all build a TalteVioState from RenderFlow and
 * GlobalVar builders and hand it to TalteVioContent or TalteVioBottomSheet with empty event
 * handlers, so they only display state and never change it.
 */
package org.lansaza.lib.taltevio.ui

import androidx.compose.foundation.layout.D
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.a1_2
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.j
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.SnackbarData
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import taltevio.TalteVioBottomSheetData
import org.lansaza.lib.render.GlobalVar
import org.lansaza.lib.render.flows.RenderFlow
import org.lansaza.lib.render.flows.actions.RenderFlowAction
import org.lansaza.lib.render.flows.actions.RenderFlowActionType
import org.lansaza.lib.render.flows.triggers.RenderFlowTrigger
import org.lansaza.lib.render.flows.triggers.RenderFlowTriggerType
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.AppSnackbar
import res.stringResource
import strings.R

/**
 * Shared composable lambdas used by the flow editor UI and its previews.
 */
internal object ComposableSingletons {

    /**
     * Takes the SnackbarData supplied by the snackbar host and draws it with AppSnackbar. The
     * padding comes from a WindowInsets value converted to PaddingValues.
     */
    val sheetContent: @Composable (SnackbarData) -> Unit = composableLambdaInstance(
        1153165593,
        false,
        @Composable { it: SnackbarData ->
            AppSnackbar(
                it,
                Modifier.j(WindowInsets.D.asPaddingValues())
            )
        }
    ) as @Composable (SnackbarData) -> Unit

    /**
     * Used as an item of a lazy list. The LazyItemScope receiver is ignored. The item shows the
     * triggers section header followed by a spacer sized from the theme's spacing dimension.
     */
    val triggersItem: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1581979218,
        false,
        @Composable { _: LazyItemScope ->
            SectionHeader(stringResource(R.string.flow_edit_triggers))
            Spacer(
                Modifier.i(AppTheme.dims.spacing)
            )
        }
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Title text for the flow, styled with the theme's title typography.
     */
    val flowLabel: @Composable () -> Unit = composableLambdaInstance(
        -2098189539,
        false,
        @Composable {
            Text(
                text = stringResource(R.string.flow),
                style = AppTheme.typography.title
            )
        }
    ) as @Composable () -> Unit

    /**
     * The a1_2 receiver is ignored. Only the localized cancel label is drawn, with the button
     * typography.
     */
    val cancelButton: @Composable a1_2.() -> Unit = composableLambdaInstance(
        326043076,
        false,
        @Composable { _: a1_2 ->
            Text(
                text = stringResource(R.string.action_cancel),
                style = AppTheme.typography.button
            )
        }
    ) as @Composable a1_2.() -> Unit

    /**
     * Same shape as cancelButton but with the save label, so both buttons share one text style.
     */
    val saveButton: @Composable a1_2.() -> Unit = composableLambdaInstance(
        346491081,
        false,
        @Composable { _: a1_2 ->
            Text(
                text = stringResource(R.string.action_save),
                style = AppTheme.typography.button
            )
        }
    ) as @Composable a1_2.() -> Unit

    /**
     * The fullest preview: two triggers (T_CRON, T_MANUAL), two actions (A_DELAY, A_GLOBAL) and
     * two globals. The no-op onEvent means clicks in the preview have no effect.
     */
    val cronPreview: @Composable () -> Unit = composableLambdaInstance(
        -1943424872,
        false,
        @Composable {
            TalteVioContent(
                TalteVioState(
                    flow = RenderFlow.Builder("preview")
                        .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_CRON).build())
                        .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build())
                        .addAction(RenderFlowAction.RenderFlowActionBuilder(RenderFlowActionType.A_DELAY).build())
                        .addAction(RenderFlowAction.RenderFlowActionBuilder(RenderFlowActionType.A_GLOBAL).build())
                        .build(),
                    globals = listOf(GlobalVar.Builder("GlobalA").build(), GlobalVar.Builder("GlobalB").build())
                ),
                onEvent = { }
            )
        }
    ) as @Composable () -> Unit

    /**
     * Uses a flow with no triggers or actions but keeps the two globals, so the editor is shown in
     * its empty-flow layout.
     */
    val globalsPreview: @Composable () -> Unit = composableLambdaInstance(
        1940564709,
        false,
        @Composable {
            TalteVioContent(
                TalteVioState(
                    flow = RenderFlow.Builder("preview").build(),
                    globals = listOf(GlobalVar.Builder("GlobalA").build(), GlobalVar.Builder("GlobalB").build())
                ),
                onEvent = { }
            )
        }
    ) as @Composable () -> Unit

    /**
     * Has exactly one T_MANUAL trigger and no actions, which sits between the empty and the full
     * previews.
     */
    val manualPreview: @Composable () -> Unit = composableLambdaInstance(
        -1941215793,
        false,
        @Composable {
            TalteVioContent(
                TalteVioState(
                    flow = RenderFlow.Builder("preview")
                        .addTrigger(RenderFlowTrigger.Builder(RenderFlowTriggerType.T_MANUAL).build())
                        .build(),
                    globals = listOf(GlobalVar.Builder("GlobalA").build(), GlobalVar.Builder("GlobalB").build())
                ),
                onEvent = { }
            )
        }
    ) as @Composable () -> Unit

    /**
     * Previews the bottom sheet with a freshly created trigger as its data. No globals argument is
     * passed, so TalteVioState's default for it applies, and the trailing lambda ignores every
     * event.
     */
    val defaultPreview: @Composable () -> Unit = composableLambdaInstance(
        -1597519648,
        false,
        @Composable {
            TalteVioBottomSheet(
                TalteVioState(
                    flow = RenderFlow.Builder("preview").build(),
                    bottomSheetData = TalteVioBottomSheetData(RenderFlowTrigger.create())
                )
            ) { }
        }
    ) as @Composable () -> Unit
}
