/*
 * Shows a preference row for a bitmap value with edit and crop buttons, and opens a bitmap picker
 * editor when acted on. setMode decides which kind of picker is requested and hides edit and crop
 * for any mode other than BITMAP. invalidate enables edit and crop only when the stored string is
 * a KFile reference. onAction bundles the space id, the picker action and, for a KFile with a
 * cached copy, its local path, then opens the picker dialog. The row accepts formulas, and its
 * global type is BITMAP.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial
import org.lansaza.config.KustomConstants.DialogActions.DialogExtras.TouchExtras.BitmapPickerAction
import org.lansaza.lib.KFile
import org.lansaza.lib.R
import org.lansaza.lib.editor.settings.BasePrefFragment
import org.lansaza.lib.options.BitmapMode
import org.lansaza.lib.options.GlobalType

@SuppressLint("ViewConstructor")
class BitmapPickerPreference(
    bpl: BasePrefFragment,
    key: String
) : BasePreference<BitmapPickerPreference>(bpl, key) {

    private val valueView: TextView = findViewById<TextView>(R.id.value)
    private val editButton: ImageView = findViewById<ImageView>(R.id.action_edit)
    private val cropButton: ImageView = findViewById<ImageView>(R.id.action_crop)
    /**
     * Defaults to BITMAP, so edit and crop stay visible unless setMode says otherwise.
     */
    private var mode = BitmapMode.BITMAP

    init {
        // Both buttons share this listener; onAction tells them apart by view id.
        editButton.setOnClickListener(this)
        cropButton.setOnClickListener(this)

        setViewIcon(R.id.action_edit, CommunityMaterial.Icon.cmd_auto_fix)
        setViewIcon(R.id.action_crop, CommunityMaterial.Icon.cmd_crop_rotate)
    }

    override fun getDisplayValue(): CharSequence = stringValue

    override fun supportsFormula(): Boolean = true

    // Edit and crop actions are only shown for plain bitmaps
    fun setMode(mode: BitmapMode): BitmapPickerPreference {
        this.mode = mode
        editButton.setVisibility(if (this.mode == BitmapMode.BITMAP) View.VISIBLE else View.GONE)
        cropButton.setVisibility(if (this.mode == BitmapMode.BITMAP) View.VISIBLE else View.GONE)
        return this
    }

    override fun createView(context: Context): View {
        return View.inflate(context, R.layout.kw_preference_bitmap_picker, null)
    }

    override fun getFormulaTip(): String {
        return getResources().getString(R.string.editor_text_formula_return_bitmap)
    }

    override fun invalidate() {
        // The value text is always the pick description, never the stored value itself.
        valueView.text = resources.getString(R.string.editor_settings_wallpaper_bitmap_pick_desc)
        val isImage = KFile.isKfileString(stringValue)
        setViewEnabled(R.id.action_edit, isImage)
        setViewEnabled(R.id.action_crop, isImage)

        super.invalidate()
    }

    override fun onAction(id: Int) {
        val extras = Bundle()
        extras.putString("kustom.extra.SPACE_ID", kContext.environment.spaceId.toString())
        // Edit and crop choose their own actions; any other id is the main pick, chosen by mode:
        // VECTOR and MOVIE get their own pickers, and every other mode picks an image.
        val action = when (id) {
            R.id.action_edit -> BitmapPickerAction.EditImage.value
            R.id.action_crop -> BitmapPickerAction.CropImage.value
            else -> when (mode) {
                BitmapMode.VECTOR -> BitmapPickerAction.PickVector.value
                BitmapMode.MOVIE -> BitmapPickerAction.PickVideo.value
                else -> BitmapPickerAction.PickImage.value
            }
        }
        extras.putString("org.lansaza.extra.BITMAP_PICKER_MODE", action)

        // Only a KFile value whose file is cached locally passes a path, so the picker can open on
        // the current image; otherwise the path key is left out.
        if (KFile.isKfileString(stringValue)) {
            val kfile = KFile.KFileBuilder(stringValue).build()
            kContext.environment.getCachedFile(kfile)?.let {
                extras.putString("org.lansaza.extra.BITMAP_PICKER_FILE_PATH", it.absolutePath)
            }
        }

        openEditor("org.lansaza.DIALOG_BITMAP_PICKER", extras)
    }

    override fun applyGlobalType() {
        showGlobalDialog(GlobalType.BITMAP)
    }

}
