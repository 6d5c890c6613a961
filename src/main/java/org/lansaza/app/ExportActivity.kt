/*
 * Shows a form for exporting a render module as a preset file and writes that file in the
 * background. Each field is filled from an intent extra, or from the value saved after the last
 * successful export when the extra is absent. The title drives both the file-name label
 * (TitleTextWatcher) and validation (TitleValidator), because both use fileName, which is built
 * from the sanitized title and the extension extra. A click validates the title and checks for a
 * storage Uri. exportPreset then copies the directory and file name into fields, and writePreset
 * writes a ".tmp" file, deletes any file with the final name and renames the temp file. Success
 * saves the form as the next defaults and finishes with RESULT_OK; an error is logged and shown,
 * and the form is restored.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.rengwuxian.materialedittext.MaterialEditText
import com.rengwuxian.materialedittext.validation.METValidator
import com.rengwuxian.materialedittext.validation.RegexpValidator
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import java.io.BufferedOutputStream
import java.io.IOException
import java.util.Locale
import org.lansaza.config.BillingConfig
import org.lansaza.config.DeviceConfig
import org.lansaza.lib.AppSchedulers
import org.lansaza.lib.AppLog
import org.lansaza.lib.R
import org.lansaza.lib.editor.EditorPresetManager
import org.lansaza.lib.extensions.findFileAtPath
import org.lansaza.lib.extensions.findOrCreateDirectory
import org.lansaza.lib.extensions.findOrCreateFile
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.openOutputStream2
import org.lansaza.lib.extensions.resolveThemeAttr
import org.lansaza.lib.extensions.sanitize
import org.lansaza.lib.extensions.startActivityAction
import org.lansaza.lib.render.PresetExporter
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.utils.FileHelper.cleanFileName
import org.lansaza.lib.utils.UiHelper

class ExportActivity : BaseActivity() {

    /**
     * These are lazy so that getString runs on first use in onCreate, when the activity's
     * resources are available, rather than while the object is still being constructed.
     */
    private val titleTextWatcher by lazy { TitleTextWatcher(this) }
    private val titleValidator by lazy {
        TitleValidator(
            this,
            getString(R.string.export_edit_title_validate_error)
        )
    }
    private val emailValidator by lazy {
        EmailValidator(
            getString(R.string.export_edit_email_validate_error)
        )
    }
    /**
     * These hold values remembered across exports. onCreate reads them only when the matching
     * extra is null, and they are written only after a successful export.
     */
    private var lastUsedPresetTitle by StringPreference(LAST_PRESET_TITLE_KEY)
    private var lastUsedPresetDesc by StringPreference(LAST_PRESET_DESC_KEY)
    private var lastUsedAuthorName by StringPreference(LAST_AUTHOR_NAME_KEY)
    private var lastUsedAuthorEmail by StringPreference(LAST_AUTHOR_EMAIL_KEY)

    private val extStoragePath
        get() = intent.getStringExtra(EXT_STORAGE_PATH_EXTRA)!!
    /**
     * When the extra is absent, ".err" is used as the extension, so fileName and TitleValidator
     * still have a suffix to work with.
     */
    private val presetExtension
        get() = intent.getStringExtra(EXTENSION_EXTRA) ?: ".err"
    private val directory
        get() = findViewById<TextView>(R.id.edit_directory).text.toString()
    /**
     * This is recomputed from the title field on every read, so it follows the user's typing.
     */
    private val fileName: String
        get() = cleanFileName(presetTitle, presetExtension)
    private val authorName
        get() = findViewById<EditText>(R.id.edit_author_name)
            .editableText
            .toString()
            .trim()
    private val authorEmail
        get() = findViewById<EditText>(R.id.edit_author_email)
            .editableText
            .toString()
            .trim()
    private val description
        get() = findViewById<EditText>(R.id.edit_description)
            .editableText
            .toString()
            .trim()
    /**
     * The module is looked up by moduleId in the editor's current preset. When findModule returns
     * null, the whole root module is exported.
     */
    private val module: RenderModule
        get() = EditorPresetManager.getInstance(this).preset.rootModule.findModule(moduleId)
            ?: EditorPresetManager.getInstance(this).preset.rootModule
    private val isReadOnly
        get() = findViewById<CheckBox>(R.id.option_readonly).isChecked
    private val moduleId
        get() = intent.getStringExtra(MODULE_ID_EXTRA)
    /**
     * exportPreset sets these on the main thread before the background write. writePreset, which
     * runs on a background scheduler, then reads plain strings instead of querying views.
     */
    private var exportDirectory = ""
    private var exportFileName = ""
    private val presetTitle
        get() = findViewById<EditText>(R.id.edit_title)
            .editableText
            .toString()
            .sanitize()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kw_activity_export_preset)
        val icon = VectorDrawableCompat.create(resources, R.drawable.ic_action_close, theme)
        icon?.let {
            it.setTint(resolveThemeAttr(this, android.R.attr.textColorSecondary))
            supportActionBar?.setHomeAsUpIndicator(it)
        }
        if (BillingConfig.getInstance(this).isDebugPro()) {
            findViewById<View>(R.id.edit_pro_warning).visibility = View.GONE
        }

        // The directory is shown as given by the caller and is read back from this view when
        // exporting.
        findViewById<TextView>(R.id.edit_directory).text = intent.getStringExtra(FOLDER_EXTRA)

        val editTitle = findViewById<MaterialEditText>(R.id.edit_title)
        // The watcher is added before setText so the prefilled title updates the file-name label
        // at once.
        editTitle.addTextChangedListener(titleTextWatcher)
        // An intent extra wins over the saved value. createExportIntent turns a blank title into
        // null so that the saved title is used instead.
        editTitle.setText(intent.getStringExtra(PRESET_TITLE_EXTRA) ?: lastUsedPresetTitle)
        editTitle.addValidator(titleValidator)
        editTitle.isAutoValidate = true

        findViewById<MaterialEditText>(R.id.edit_description).setText(
            intent.getStringExtra(PRESET_DESC_EXTRA) ?: lastUsedPresetDesc
        )

        findViewById<MaterialEditText>(R.id.edit_author_name).setText(
            intent.getStringExtra(AUTHOR_NAME_EXTRA) ?: lastUsedAuthorName
        )

        val editAuthorEmail = findViewById<MaterialEditText>(R.id.edit_author_email)
        editAuthorEmail.addValidator(emailValidator)
        editAuthorEmail.setText(intent.getStringExtra(AUTHOR_EMAIL_EXTRA) ?: lastUsedAuthorEmail)
        editAuthorEmail.isAutoValidate = true

        val editReadOnly = findViewById<CheckBox>(R.id.option_readonly)
        // The initial state is set before the listener is attached, so a prefilled read-only flag
        // does not show the notice.
        editReadOnly.isChecked = intent.getBooleanExtra(READONLY_EXTRA, false)
        editReadOnly.setOnCheckedChangeListener { button: CompoundButton, v: Boolean ->
            handleReadOnlyChanged(editReadOnly, button, v)
        }

        findViewById<TextView>(R.id.toolbar_export)?.setOnClickListener { this.onExportClicked(it) }
    }

    override val analyticsScreenName: String
        get() = "export"

    private fun handleReadOnlyChanged(
        editReadOnly: CheckBox,
        button: CompoundButton,
        v: Boolean
    ) {
        // Only checking the box shows the notice; unchecking it does nothing.
        if (v) {
            val context = editReadOnly.context
            UiHelper.showReadOnlyNotice(context)
        }
    }

    /**
     * The checks run in order. An invalid title takes focus and stops the export. Missing main
     * storage opens the storage picker instead of exporting. Only when both checks pass does
     * exportPreset run.
     */
    private fun onExportClicked(view: View) {
        if (!findViewById<MaterialEditText>(R.id.edit_title).validate()) {
            findViewById<MaterialEditText>(R.id.edit_title).requestFocus()
        } else if (DeviceConfig.getInstance(this).getMainStorageUri() == null) {
            startActivityAction(this, "org.lansaza.DIALOG_STORAGE_PICKER")
        } else {
            exportPreset()
        }
    }

    /**
     * This hides the export button, shows progress and dims the form while a write is running.
     * Passing false reverses all three.
     */
    private fun setExportInProgress(visible: Boolean) {
        if (visible) {
            findViewById<View>(R.id.toolbar_export).visibility = View.GONE
            findViewById<View>(R.id.toolbar_progress).visibility = View.VISIBLE
            findViewById<View>(R.id.export_form).alpha = 0.3f
        } else {
            findViewById<View>(R.id.toolbar_export).visibility = View.VISIBLE
            findViewById<View>(R.id.toolbar_progress).visibility = View.GONE
            findViewById<View>(R.id.export_form).alpha = 1.0f
        }
    }

    private fun exportPreset() {
        // The exporter is built from the current field values on the main thread, before any
        // background work starts.
        val exporter = PresetExporter.Builder(module)
            .setReadOnly(isReadOnly)
            .setTitle(presetTitle)
            .setDescription(description)
            .setAuthorName(authorName)
            .setAuthorEmail(authorEmail)
            .build()

        exportDirectory = directory
        exportFileName = fileName

        setExportInProgress(true)

        // writePreset runs on the background scheduler and results come back on the main thread. A
        // null return from the callable reaches the error branch, because a Single cannot emit
        // null.
        Single.fromCallable { writePreset(exporter, this) }
            .subscribeOn(AppSchedulers.background())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The last-used values are saved only here, after the write has finished, so a
                    // failed export leaves the previous defaults in place.
                    setResult(Activity.RESULT_OK)
                    lastUsedPresetTitle = presetTitle
                    lastUsedPresetDesc = description
                    lastUsedAuthorName = authorName
                    lastUsedAuthorEmail = authorEmail
                    finish()
                },
                { error ->
                    AppLog.e(logTag(), "Export error", error)
                    UiHelper.showError(this, error)
                    // Restoring the form lets the user correct the fields and try again.
                    setExportInProgress(false)
                }
            )
    }

    @Throws(IOException::class)
    private fun writePreset(
        exporter: PresetExporter,
        activity: ExportActivity
    ): Boolean? {
        // prepare runs before any storage is touched, so if it throws, no temp file is created.
        exporter.prepare()

        val config = DeviceConfig.getInstance(activity)
        // The export directory is resolved under the main storage Uri and is created if missing.
        // When no storage Uri is set, the chain yields null and the method returns null.
        val mainUri = config.getMainStorageUri()?.findOrCreateDirectory(activity.exportDirectory)

        // The data goes to a temp name first. For a file name N, the temp file is N.tmp, so an
        // existing file named N is untouched while writing.
        val newFile = mainUri?.findOrCreateFile(
            "application/octet-stream",
            "${activity.exportFileName}.tmp"
        ) ?: return null
        exporter.writeTo(BufferedOutputStream(newFile.openOutputStream2(activity)))
        // Remove any previous file with the final name before renaming the temp file
        val config2 = DeviceConfig.getInstance(activity)
        val mainUri2 = config2.getMainStorageUri()?.findOrCreateDirectory(activity.exportDirectory)
        val existingFile = mainUri2?.findFileAtPath(activity.exportFileName)
        existingFile?.delete()
        // The method returns whatever renameTo returns for the final name.
        return newFile.renameTo(activity.exportFileName)
    }

    /**
     * This refreshes the file-name label after each edit of the title; the other two callbacks are
     * unused.
     */
    private class TitleTextWatcher(private val activity: ExportActivity) : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        override fun afterTextChanged(e: Editable?) {
            activity.findViewById<TextView>(R.id.edit_filename).text = activity.fileName
        }
    }

    private class TitleValidator(private val activity: ExportActivity, message: String) :
        METValidator(message) {

        /**
         * This ignores the text argument and measures fileName instead. It subtracts the length of
         * the name produced for an empty title, leaving the characters the title contributes. For
         * example, if the empty-title name has length 4, a fileName of length 7 gives 3, which is
         * valid, while a length of 6 gives 2, which is not.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
            return activity.fileName.length - cleanFileName("", activity.presetExtension).length > 2
        }
    }

    private class EmailValidator(message: String) :
        RegexpValidator(message, EMAIL_PATTERN) {

        /**
         * An empty email is accepted, so the field is optional. Other input is lowercased and
         * trimmed before matching, because EMAIL_PATTERN only allows lowercase letters.
         */
        override fun isValid(text: CharSequence, isEmpty: Boolean): Boolean {
            return if (isEmpty || text.isEmpty()) {
                true
            } else {
                super.isValid(text.toString().lowercase(Locale.getDefault()).trim(), false)
            }
        }
    }

    companion object {

        private const val LAST_PRESET_TITLE_KEY = "last_preset_title"
        private const val LAST_PRESET_DESC_KEY = "last_preset_desc"
        private const val LAST_AUTHOR_NAME_KEY = "last_author_name"
        private const val LAST_AUTHOR_EMAIL_KEY = "last_author_email"

        /**
         * This needs a local part, an "@", a domain containing a dot, and a final part of at least
         * two letters.
         */
        private const val EMAIL_PATTERN = "[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}"

        private const val MODULE_ID_EXTRA = "kustom.export.extra.MODULE_ID"
        private const val EXT_STORAGE_PATH_EXTRA =
            "kustom.export.extra.EXT_STORAGE_PATH"
        private const val FOLDER_EXTRA = "kustom.export.extra.FOLDER"
        private const val EXTENSION_EXTRA = "kustom.export.extra.EXTENSION"

        private const val PRESET_TITLE_EXTRA = "kustom.export.extra.PRESET_TITLE"
        private const val PRESET_DESC_EXTRA = "kustom.export.extra.PRESET_DESC"
        private const val AUTHOR_NAME_EXTRA = "kustom.export.extra.AUTHOR_NAME"
        private const val AUTHOR_EMAIL_EXTRA = "kustom.export.extra.AUTHOR_EMAIL"

        private const val READONLY_EXTRA = "kustom.export.extra.READONLY"

        /**
         * This builds the intent that starts this activity through its action, restricted to the
         * given package. Blank strings are stored as null, so onCreate falls back to the saved
         * values.
         */
        fun createExportIntent(
            pkg: String,
            moduleId: String,
            basePath: String,
            presetFolder: String,
            presetExtension: String,
            presetTitle: String?,
            presetDesc: String? = "",
            presetAuthorName: String? = "",
            presetAuthorEmail: String? = "",
            presetReadOnly: Boolean = false
        ): Intent {
            return Intent("org.lansaza.EXPORT_PRESET").apply {
                `package` = pkg
                putExtra(MODULE_ID_EXTRA, moduleId)
                putExtra(EXT_STORAGE_PATH_EXTRA, basePath)
                putExtra(FOLDER_EXTRA, presetFolder)
                putExtra(EXTENSION_EXTRA, presetExtension)
                putExtra(PRESET_TITLE_EXTRA, presetTitle.nullIfBlank())
                // When the description is blank but a title is given, "" is stored, so an old
                // saved description is not paired with a new title. If both are blank, null lets
                // both fall back to the saved values.
                putExtra(
                    PRESET_DESC_EXTRA,
                    presetDesc.nullIfBlank()
                        ?: if (presetTitle?.isNotBlank() == true) "" else null
                )
                putExtra(AUTHOR_NAME_EXTRA, presetAuthorName.nullIfBlank())
                // The email follows the same rule, tied to the author name: a given name with a
                // blank email stores "", which clears the saved email.
                putExtra(
                    AUTHOR_EMAIL_EXTRA,
                    presetAuthorEmail.nullIfBlank()
                        ?: if (presetAuthorName?.isNotBlank() == true) "" else null
                )
                putExtra(READONLY_EXTRA, presetReadOnly)
            }
        }
    }
}
