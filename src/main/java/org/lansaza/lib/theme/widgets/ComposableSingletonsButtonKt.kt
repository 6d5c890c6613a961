/*
 * Holds six lambda properties, each wrapping one private draw function, that together lay out the
 * button widgets of this package for display. Five lambdas take three arguments and show a fixed
 * label string in AppTheme's button text style. The sixth, buttonRowLambda, takes two arguments
 * and builds the whole layout: an outer node with five AppButton and two LoginButton calls,
 * followed by two nested rows of four buttons each. The AppButton calls pass the label lambdas as
 * their content. Every draw function tests the changed-mask bits first and calls only composer.t()
 * when composer.g returns false.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.a1_2
import androidx.compose.runtime.A_2
import org.lansaza.lib.theme.AppTheme

/**
 * The properties are initialized in declaration order on first access to the object. drawButtonRow
 * reads the five label properties only when its own lambda is later invoked, so all of them
 * already hold values by then.
 */
object ComposableSingletonsButtonKt {
    /**
     * Each property pairs an integer key with one draw function, and the same key reappears in
     * that function's D_2.u0 call. For example, -1371105363 appears both here and in
     * drawActiveEnabled. The setter is private, and nothing in the object reassigns these
     * properties.
     */
    var activeEnabledLambda: Function3<a1_2, A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(-1371105363, false, { aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int ->
            drawActiveEnabled(aLabelContent, composer, changedMaskParameter)
        }) as Function3<a1_2, A_2, Int, Unit>
        private set

    var activeDisabledLambda: Function3<a1_2, A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(-1589365802, false, { aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int ->
            drawActiveDisabled(aLabelContent, composer, changedMaskParameter)
        }) as Function3<a1_2, A_2, Int, Unit>
        private set

    var tintedEnabledLambda: Function3<a1_2, A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(1954052341, false, { aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int ->
            drawTintedEnabled(aLabelContent, composer, changedMaskParameter)
        }) as Function3<a1_2, A_2, Int, Unit>
        private set

    var tintedDisabledLambda: Function3<a1_2, A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(1202503188, false, { aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int ->
            drawTintedDisabled(aLabelContent, composer, changedMaskParameter)
        }) as Function3<a1_2, A_2, Int, Unit>
        private set

    var singleLetterLambda: Function3<a1_2, A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(450954035, false, { aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int ->
            drawALabel(aLabelContent, composer, changedMaskParameter)
        }) as Function3<a1_2, A_2, Int, Unit>
        private set

    /**
     * Unlike the label lambdas, this one has no content parameter. For that reason drawButtonRow
     * tests mask bits 0 and 1 instead of bits 0 and 4.
     */
    var buttonRowLambda: Function2<A_2, Int, Unit> =
        androidx.compose.runtime.internal.e_2.c(-420896326, false, { composer: A_2, changedMaskParameter: Int ->
            drawButtonRow(composer, changedMaskParameter)
        }) as Function2<A_2, Int, Unit>
        private set

    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawActiveDisabled(aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int) {
        // composer.g receives true unless bits 0 and 4 of the mask equal exactly 16. A mask of 16
        // gives 16 != 16, which is false. A mask of 0 gives true, and 17 gives 17 != 16, which is
        // also true. The second argument passes bit 0 on its own.
        if (composer.g((changedMaskParameter and 17) != 16, changedMaskParameter and 1)) {
            // D_2.u0 and D_2.t0 sit behind the same D_2.h0() check, so they are called together or
            // not at all. u0 also receives this lambda's key, -1589365802.
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(-1589365802, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$-1589365802.<anonymous> (Button.kt:254)")
            }
            // Only the label string and the button style are meaningful here. The other values are
            // matched by position, so inserting or dropping one shifts every later argument,
            // including the composer and trailing integers.
            androidx.compose.material.C2_2.c("Active Disabled", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTheme.getTypography(composer, 6).button, composer, 6, 0, 65534)
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            // On this branch the label and the u0/t0 pair are skipped entirely.
            composer.t()
        }
    }

    /**
     * Same structure as drawActiveDisabled, with key -1371105363 and the label "Active Enabled".
     */
    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawActiveEnabled(aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int) {
        if (composer.g((changedMaskParameter and 17) != 16, changedMaskParameter and 1)) {
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(-1371105363, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$-1371105363.<anonymous> (Button.kt:245)")
            }
            androidx.compose.material.C2_2.c("Active Enabled", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTheme.getTypography(composer, 6).button, composer, 6, 0, 65534)
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            composer.t()
        }
    }

    /**
     * Same structure, with key 1202503188 and the label "Tinted Disabled".
     */
    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawTintedDisabled(aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int) {
        if (composer.g((changedMaskParameter and 17) != 16, changedMaskParameter and 1)) {
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(1202503188, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$1202503188.<anonymous> (Button.kt:273)")
            }
            androidx.compose.material.C2_2.c("Tinted Disabled", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTheme.getTypography(composer, 6).button, composer, 6, 0, 65534)
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            composer.t()
        }
    }

    /**
     * Same structure, with key 1954052341 and the label "Tinted Enabled".
     */
    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawTintedEnabled(aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int) {
        if (composer.g((changedMaskParameter and 17) != 16, changedMaskParameter and 1)) {
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(1954052341, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$1954052341.<anonymous> (Button.kt:263)")
            }
            androidx.compose.material.C2_2.c("Tinted Enabled", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTheme.getTypography(composer, 6).button, composer, 6, 0, 65534)
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            composer.t()
        }
    }

    /**
     * Same structure, with key 450954035 and the single-letter label "A", which singleLetterLambda
     * hands to the last AppButton.
     */
    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawALabel(aLabelContent: a1_2, composer: A_2, changedMaskParameter: Int) {
        if (composer.g((changedMaskParameter and 17) != 16, changedMaskParameter and 1)) {
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(450954035, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$450954035.<anonymous> (Button.kt:283)")
            }
            androidx.compose.material.C2_2.c("A", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTheme.getTypography(composer, 6).button, composer, 6, 0, 65534)
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            composer.t()
        }
    }

    @androidx.compose.runtime.n_2
    @androidx.compose.runtime.s_2(applier = "androidx.compose.ui.UiComposable")
    private fun drawButtonRow(composer: A_2, changedMaskParameter: Int) {
        // Uses bits 0 and 1 of the mask. A mask of 2 gives 2 != 2, which is false, so only
        // composer.t() runs. A mask of 0 or 3 gives true, and the whole layout is built.
        if (composer.g((changedMaskParameter and 3) != 2, changedMaskParameter and 1)) {
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.u0(-420896326, changedMaskParameter, -1, "org.lansaza.lib.theme.widgets.ComposableSingletons\$ButtonKt.lambda$-420896326.<anonymous> (Button.kt:241)")
            }
            // The single 8f spacing value feeds the outer node and both rows. Each of the three
            // places converts it with h_2.h and builds its own arrangement through arrangement.z,
            // so changing it changes all three gaps.
            val arrangement = androidx.compose.foundation.layout.h_2.a
            val spacing = 8f
            val spacedArrangement = arrangement.z(androidx.compose.ui.unit.h_2.h(spacing))
            val companion = androidx.compose.ui.u_2.k
            val alignment = androidx.compose.ui.e_2.a
            // Outer column node holding all preview buttons
            val columnMeasurePolicy = androidx.compose.foundation.layout.s_2.b(spacedArrangement, alignment.u(), composer, 6)
            // The key hash, composition local map and modifier are read before composer.p(). They
            // are then written through the updater once the composer.O() branch has run.
            val keyHash = androidx.compose.runtime.u_2.j(composer, 0)
            val compositionLocalMap = composer.j()
            val materializedModifier = androidx.compose.ui.m_2.n(composer, companion)
            val nodeCompanion = androidx.compose.ui.node.g_2.o
            val constructor = nodeCompanion.a()
            if (composer.R() == null) {
                androidx.compose.runtime.u_2.n()
            }
            composer.p()
            // The constructor from nodeCompanion.a() is used only when composer.O() is true;
            // otherwise composer.k() runs instead.
            if (composer.O()) {
                composer.o0(constructor)
            } else {
                composer.k()
            }
            val updater = androidx.compose.runtime.O2_2.b(composer)
            // Each value is paired with its own nodeCompanion setter: e for the measure policy, g
            // for the local map, b for the key hash and f for the modifier. Swapping a setter
            // would write a value through the wrong one.
            androidx.compose.runtime.O2_2.j(updater, columnMeasurePolicy, nodeCompanion.e())
            androidx.compose.runtime.O2_2.j(updater, compositionLocalMap, nodeCompanion.g())
            val setCompositeKeyHash = nodeCompanion.b()
            // The key hash is written only when updater.O() is true or the value read by g0()
            // differs from keyHash. In every other case both X and f are skipped.
            if (updater.O() || updater.g0() != keyHash) {
                updater.X(keyHash)
                updater.f(keyHash, setCompositeKeyHash)
            }
            androidx.compose.runtime.O2_2.j(updater, materializedModifier, nodeCompanion.f())
            val columnScope = androidx.compose.foundation.layout.v_2.a
            val composerCompanion = A_2.a
            // Every click handler follows one pattern. It reads composer.g0() and compares the
            // result with the sentinel from A_2.a's a(). Only on a match does it build an empty
            // lambda and hand it to composer.X; otherwise the value read back is cast and reused.
            var activeEnabledClick: Any? = composer.g0()
            if (activeEnabledClick == composerCompanion.a()) {
                activeEnabledClick = {}
                composer.X(activeEnabledClick)
            }
            // Both active buttons pass null for colors and false as the third argument. The
            // enabled and disabled calls differ only in their trailing integers: 805306374 and 510
            // here, 805306758 and 506 below.
            AppButton(activeEnabledClick as () -> Unit, null, false, null, null, null, null, null, null, activeEnabledLambda, composer, 805306374, 510)
            var activeDisabledClick: Any? = composer.g0()
            if (activeDisabledClick == composerCompanion.a()) {
                activeDisabledClick = {}
                composer.X(activeDisabledClick)
            }
            AppButton(activeDisabledClick as () -> Unit, null, false, null, null, null, null, null, null, activeDisabledLambda, composer, 805306758, 506)
            var tintedEnabledClick: Any? = composer.g0()
            if (tintedEnabledClick == composerCompanion.a()) {
                tintedEnabledClick = {}
                composer.X(tintedEnabledClick)
            }
            // The tinted enabled call builds its ActivityButtonColors inline, while the tinted
            // disabled and single-letter calls build theirs into locals first. All three use four
            // 0L values and end in 382 or 378 instead of 510 or 506.
            AppButton(tintedEnabledClick as () -> Unit, null, false, null, null, null, null, ActivityButtonColors(0L, 0L, 0L, 0L, composer, 0, 15), null, tintedEnabledLambda, composer, 805306374, 382)
            val tintedDisabledColors = ActivityButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            var tintedDisabledClick: Any? = composer.g0()
            if (tintedDisabledClick == composerCompanion.a()) {
                tintedDisabledClick = {}
                composer.X(tintedDisabledClick)
            }
            AppButton(tintedDisabledClick as () -> Unit, null, false, null, null, null, null, tintedDisabledColors, null, tintedDisabledLambda, composer, 805306758, 378)
            val singleLetterColors = ActivityButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            var singleLetterClick: Any? = composer.g0()
            if (singleLetterClick == composerCompanion.a()) {
                singleLetterClick = {}
                composer.X(singleLetterClick)
            }
            // This call uses the same trailing integers as the tinted disabled call (805306758 and
            // 378) and differs from it only in its content lambda.
            AppButton(singleLetterClick as () -> Unit, null, false, null, null, null, null, singleLetterColors, null, singleLetterLambda, composer, 805306758, 378)
            var loginEnabled: Any? = composer.g0()
            if (loginEnabled == composerCompanion.a()) {
                loginEnabled = {}
                composer.X(loginEnabled)
            }
            // The two LoginButton calls differ only in the second argument, true here and false
            // below. Both fill the other positions with null or false and end in 54, 0, 4092.
            LoginButton(loginEnabled as () -> Unit, true, null, null, null, false, null, null, null, null, null, null, composer, 54, 0, 4092)
            var loginDisabled: Any? = composer.g0()
            if (loginDisabled == composerCompanion.a()) {
                loginDisabled = {}
                composer.X(loginDisabled)
            }
            LoginButton(loginDisabled as () -> Unit, false, null, null, null, false, null, null, null, null, null, null, composer, 54, 0, 4092)
            // First row: toolbar buttons
            val rowMeasurePolicy = androidx.compose.foundation.layout.Y0_2.e(arrangement.z(androidx.compose.ui.unit.h_2.h(spacing)), alignment.w(), composer, 6)
            val rowKeyHash = androidx.compose.runtime.u_2.j(composer, 0)
            val rowCompositionLocalMap = composer.j()
            val rowModifier = androidx.compose.ui.m_2.n(composer, companion)
            val rowConstructor = nodeCompanion.a()
            if (composer.R() == null) {
                androidx.compose.runtime.u_2.n()
            }
            composer.p()
            if (composer.O()) {
                composer.o0(rowConstructor)
            } else {
                composer.k()
            }
            val rowUpdater = androidx.compose.runtime.O2_2.b(composer)
            androidx.compose.runtime.O2_2.j(rowUpdater, rowMeasurePolicy, nodeCompanion.e())
            androidx.compose.runtime.O2_2.j(rowUpdater, rowCompositionLocalMap, nodeCompanion.g())
            val rowSetCompositeKeyHash = nodeCompanion.b()
            if (rowUpdater.O() || rowUpdater.g0() != rowKeyHash) {
                rowUpdater.X(rowKeyHash)
                rowUpdater.f(rowKeyHash, rowSetCompositeKeyHash)
            }
            androidx.compose.runtime.O2_2.j(rowUpdater, rowModifier, nodeCompanion.f())
            val rowScope = androidx.compose.foundation.layout.b1_2.a
            // The four drawable ids are kept in locals because the second row loads painters from
            // the same four drawables again.
            val icSave = resources.R.drawable.ic_save
            val savePainter = res.PainterResources.painterResource(icSave, composer, 0)
            var plainSaveAction: Any? = composer.g0()
            if (plainSaveAction == composerCompanion.a()) {
                plainSaveAction = {}
                composer.X(plainSaveAction)
            }
            // All four toolbar buttons pass an empty string as the second argument. The plain save
            // button passes null colors and ends in 248, while the edit, check and delete buttons
            // pass a colors object and end in 232.
            AppToolbarButton(savePainter, "", plainSaveAction as () -> Unit, null, null, false, 0.0f, 0.0f, composer, 432, 248)
            // Each colors object is built from four 0L values for one button only. The second row
            // builds its own instead of reusing these.
            val editColors = EditButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val icActionEdit = resources.R.drawable.ic_action_edit
            val editPainter = res.PainterResources.painterResource(icActionEdit, composer, 0)
            var editAction: Any? = composer.g0()
            if (editAction == composerCompanion.a()) {
                editAction = {}
                composer.X(editAction)
            }
            AppToolbarButton(editPainter, "", editAction as () -> Unit, null, editColors, false, 0.0f, 0.0f, composer, 432, 232)
            val checkColors = ActivityButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val icCheck = resources.R.drawable.ic_check
            val checkPainter = res.PainterResources.painterResource(icCheck, composer, 0)
            var checkAction: Any? = composer.g0()
            if (checkAction == composerCompanion.a()) {
                checkAction = {}
                composer.X(checkAction)
            }
            AppToolbarButton(checkPainter, "", checkAction as () -> Unit, null, checkColors, false, 0.0f, 0.0f, composer, 432, 232)
            val deleteColors = DeleteButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val icActionDelete = resources.R.drawable.ic_action_delete
            val deletePainter = res.PainterResources.painterResource(icActionDelete, composer, 0)
            var deleteAction: Any? = composer.g0()
            if (deleteAction == composerCompanion.a()) {
                deleteAction = {}
                composer.X(deleteAction)
            }
            AppToolbarButton(deletePainter, "", deleteAction as () -> Unit, null, deleteColors, false, 0.0f, 0.0f, composer, 432, 232)
            // This function makes three composer.p() calls and matches them with three
            // composer.n() calls: this one after the first row, and two after the second row.
            composer.n()
            // Second row: icon buttons
            val iconRowMeasurePolicy = androidx.compose.foundation.layout.Y0_2.e(arrangement.z(androidx.compose.ui.unit.h_2.h(spacing)), alignment.w(), composer, 6)
            val iconRowKeyHash = androidx.compose.runtime.u_2.j(composer, 0)
            val iconRowCompositionLocalMap = composer.j()
            val iconRowModifier = androidx.compose.ui.m_2.n(composer, companion)
            val iconRowConstructor = nodeCompanion.a()
            if (composer.R() == null) {
                androidx.compose.runtime.u_2.n()
            }
            composer.p()
            if (composer.O()) {
                composer.o0(iconRowConstructor)
            } else {
                composer.k()
            }
            val iconRowUpdater = androidx.compose.runtime.O2_2.b(composer)
            androidx.compose.runtime.O2_2.j(iconRowUpdater, iconRowMeasurePolicy, nodeCompanion.e())
            androidx.compose.runtime.O2_2.j(iconRowUpdater, iconRowCompositionLocalMap, nodeCompanion.g())
            val iconRowSetCompositeKeyHash = nodeCompanion.b()
            if (iconRowUpdater.O() || iconRowUpdater.g0() != iconRowKeyHash) {
                iconRowUpdater.X(iconRowKeyHash)
                iconRowUpdater.f(iconRowKeyHash, iconRowSetCompositeKeyHash)
            }
            androidx.compose.runtime.O2_2.j(iconRowUpdater, iconRowModifier, nodeCompanion.f())
            // The second row builds new painters from the same drawable ids, one per IconButton.
            val iconSavePainter = res.PainterResources.painterResource(icSave, composer, 0)
            var iconSaveAction: Any? = composer.g0()
            if (iconSaveAction == composerCompanion.a()) {
                iconSaveAction = {}
                composer.X(iconSaveAction)
            }
            // Each IconButton takes the same arguments as the AppToolbarButton in the matching
            // position above. The save button has null colors and 248; the others have a colors
            // object and 232.
            IconButton(iconSavePainter, "", iconSaveAction as () -> Unit, null, null, false, 0.0f, 0.0f, composer, 432, 248)
            val iconEditColors = EditButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val iconEditPainter = res.PainterResources.painterResource(icActionEdit, composer, 0)
            var iconEditAction: Any? = composer.g0()
            if (iconEditAction == composerCompanion.a()) {
                iconEditAction = {}
                composer.X(iconEditAction)
            }
            IconButton(iconEditPainter, "", iconEditAction as () -> Unit, null, iconEditColors, false, 0.0f, 0.0f, composer, 432, 232)
            val iconCheckColors = ActivityButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val iconCheckPainter = res.PainterResources.painterResource(icCheck, composer, 0)
            var iconCheckAction: Any? = composer.g0()
            if (iconCheckAction == composerCompanion.a()) {
                iconCheckAction = {}
                composer.X(iconCheckAction)
            }
            IconButton(iconCheckPainter, "", iconCheckAction as () -> Unit, null, iconCheckColors, false, 0.0f, 0.0f, composer, 432, 232)
            val iconDeleteColors = DeleteButtonColors(0L, 0L, 0L, 0L, composer, 0, 15)
            val iconDeletePainter = res.PainterResources.painterResource(icActionDelete, composer, 0)
            var iconDeleteAction: Any? = composer.g0()
            if (iconDeleteAction == composerCompanion.a()) {
                iconDeleteAction = {}
                composer.X(iconDeleteAction)
            }
            IconButton(iconDeletePainter, "", iconDeleteAction as () -> Unit, null, iconDeleteColors, false, 0.0f, 0.0f, composer, 432, 232)
            // The first of these two calls follows the second row's composer.p(), and the second
            // follows the outer node's. Removing either would leave fewer n() calls than p()
            // calls.
            composer.n()
            composer.n()
            // As in the label functions, t0 runs only under the same D_2.h0() check that guarded
            // u0 at the start.
            if (androidx.compose.runtime.D_2.h0()) {
                androidx.compose.runtime.D_2.t0()
            }
        } else {
            // Runs whenever composer.g returns false, for example with a mask of 2. None of the
            // nodes, remembered lambdas or buttons above are touched on this path.
            composer.t()
        }
    }
}
