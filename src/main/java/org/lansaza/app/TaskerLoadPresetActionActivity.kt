/*
 * Lets a Tasker action pick a preset to load, and returns the choice through the Locale plugin
 * result extras. In the widget flavor, onCreate first opens the spaces loader, whose result sets
 * widgetId and then opens the preset picker. The picker result fills presetName and presetUri and
 * calls finish. Any other result cancels and closes the screen.
 */
package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import org.lansaza.lib.R
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.tasker.TaskerBundleValidator

class TaskerLoadPresetActionActivity : KustomTaskerActionActivity() {

    private var widgetId: Int = 0
    /**
     * presetName and presetUri stay empty until the picker returns. finish sets a result only when
     * both are non-empty and isDontSaveRequested is false.
     */
    private var presetName = ""
    private var presetUri = ""

    val titleRes: Int = R.string.preset_from_storage

    override fun getSubtitleResId(): Int = titleRes

    private fun launchPresetPicker() {
        startActivityForResult(
            LoaderActivity.createIntent(
                BuildEnv.currentFlavor(), application.packageName
            ), PRESET_PICK_REQUEST
        )
    }

    private fun launchSpacesLoader() {
        // setPackage limits the implicit intent to this app, so only its own spaces loader can
        // answer it.
        Intent("org.lansaza.APP_LOADER_SPACES").let {
            it.setPackage(packageName)
            startActivityForResult(it, LOADER_SPACES_REQUEST)
        }
    }

    override fun finish() {
        if (!isDontSaveRequested and TextUtils.isEmpty(presetName).not() and
            TextUtils.isEmpty(presetUri).not()
        ) {
            val bundle = TaskerBundleValidator.createPresetBundle(
                applicationContext,
                presetUri, widgetId
            )
            val resultIntent = Intent()
            resultIntent.putExtra(
                "com.twofortyfouram.locale.intent.extra.BUNDLE",
                bundle
            )
            // For example, preset abc.zip with widgetId 3 gives "Set: 'abc.zip'". In the widget
            // flavor it becomes "Set: 'abc.zip' on widgetId: 3", which is 29 characters. Both
            // forms are cut to 50 characters.
            val title = truncate("Set: '$presetName'")
            resultIntent.putExtra(
                "com.twofortyfouram.locale.intent.extra.BLURB",
                if (BuildEnv.currentFlavor() == PresetVariant.widget) truncate("$title on widgetId: $widgetId") else title
            )
            setResult(RESULT_OK, resultIntent)
        }
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PRESET_PICK_REQUEST && resultCode == RESULT_OK && data != null && data.hasExtra(
                "kustom.extra.PRESET_URI"
            )
        ) {
            val presetUri = Uri.parse(data.getStringExtra("kustom.extra.PRESET_URI"))
            AppLog.infoArgs(LOG_TAG, "Picket preset: %s", presetUri)
            // The last path segment serves as the display name, so a URI ending in /abc.zip gives
            // abc.zip.
            this.presetName = presetUri?.lastPathSegment ?: ""
            this.presetUri = presetUri!!.toString()
            finish()
        } else if (requestCode == LOADER_SPACES_REQUEST && resultCode == RESULT_OK && data != null) {
            val presetSpace = PresetSpace.parseIntent(data)
            // A null parse result leaves widgetId at 0. The picker opens next, so the two steps
            // always run in this order.
            widgetId = presetSpace?.spaceId ?: 0
            launchPresetPicker()
        } else {
            // Reached by a cancelled step, by a picker result without the preset URI, or by an
            // unknown request code.
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_tasker_activity)
        // Only the default flavor asks for a widget first. Other flavors go straight to the
        // picker, and widgetId stays 0. A recreated screen keeps its open picker and widgetId.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId", 0)
        } else if (BuildEnv.currentFlavor() == PresetVariant.widget) {
            widgetId = 0
            launchSpacesLoader()
        } else {
            launchPresetPicker()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only widgetId is kept. onCreate reads it back, so a picker result that arrives after
        // recreation still pairs with the chosen widget.
        outState.putInt("widgetId", widgetId)
    }

    companion object {

        private val LOG_TAG = AppLog.tagFor(TaskerLoadPresetActionActivity::class.java)

        private const val LOADER_SPACES_REQUEST = 34234

        private const val PRESET_PICK_REQUEST = 34235

        /**
         * Keeps the first 50 characters, so a 60-character message comes back as 50 and anything
         * of 50 or fewer is unchanged.
         */
        fun truncate(message: String): String {
            return if (message.length > 50) {
                message.substring(0, 50)
            } else {
                message
            }
        }
    }

}
