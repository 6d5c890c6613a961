/*
 * Closed set of export-screen dialog states: none shown, a logout prompt for a user, or a clash
 * with an existing preset.
 */
package org.lansaza.lib.editor.presetexport.ui

import org.lansaza.feature.auth.AuthUser

/**
 * Dialog types for the export screen.
 */
sealed class ExportDialog {
    object Dismissed : ExportDialog()

    data class Logout(val currentUser: AuthUser) : ExportDialog()

    data class PresetAlreadyExists(
        val presetName: String?,
        val exportMode: ExportMode
    ) : ExportDialog()
}
