/*
 * Advanced editor activity that keeps the inherited validation requirements and adds a wallpaper
 * requirement bound to this activity.
 */
package org.lansaza.lib.editor

import org.lansaza.lib.editor.validate.ValidationManager
import org.lansaza.lib.editor.validate.WallpaperRequirement

class WpAdvancedEditorActivity : EditorActivity() {

    override fun setupValidation(validationManager: ValidationManager) {
        super.setupValidation(validationManager)
        validationManager.addRequirement(WallpaperRequirement(this))
    }
}
