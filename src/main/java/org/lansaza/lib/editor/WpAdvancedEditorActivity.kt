package org.lansaza.lib.editor

import org.lansaza.lib.editor.validate.ValidationDialog
import org.lansaza.lib.editor.validate.WallpaperRequirement

class WpAdvancedEditorActivity : EditorActivity() {

    override fun setupValidation(validationDialog: ValidationDialog) {
        super.setupValidation(validationDialog)
        // The wallpaper editor adds a wallpaper requirement on top of the base validation checks.
        validationDialog.addRequirement(WallpaperRequirement(this))
    }
}
