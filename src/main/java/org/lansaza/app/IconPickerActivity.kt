/*
 * Lets the user pick one icon from an icon collection and hands it back to the caller as the
 * activity result. onCreate works out the collection from intent extras. A pack file extra gives a
 * font collection served by the injected font source. Otherwise the pack id must be an "iconify"
 * URI whose authority names the collection. The collection id and its repository go to the view
 * model, whose event flow is collected to finish with RESULT_OK plus the icon value, or with
 * RESULT_CANCELED.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import org.lansaza.config.PresetSpace
import org.lansaza.feature.icons.IconRepository
import org.lansaza.feature.icons.icomoon.IcomoonFontSource
import org.lansaza.feature.icons.iconify.IconifyRepository
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.iconpicker.data.IconCollectionId
import org.lansaza.lib.iconpicker.icon.ui.IconPickerEvent
import org.lansaza.lib.iconpicker.icon.ui.IconPickerViewModel
import org.lansaza.lib.iconpicker.icon.ui.iconPickerScreen
import org.lansaza.lib.options.Theme
import org.lansaza.lib.theme.AppTheme
import org.lansaza.storage.ArchiveSource

/**
 * An Activity that allows the user to select an icon from a pack.
 */
@AndroidEntryPoint
class IconPickerActivity : IconPickerActivityHiltBase(), ArchiveSource {

    /**
     * Repository handed to the view model for Iconify collections.
     */
    @Inject
    lateinit var iconifyApi: IconifyRepository

    /**
     * Repository handed to the view model for font file collections.
     */
    @Inject
    lateinit var icomoonApi: IcomoonFontSource

    /**
     * Resolved lazily through the viewModels delegate, so the same instance is reused across
     * configuration changes.
     */
    private val viewModel by viewModels<IconPickerViewModel>()

    override val settingsName: String
        get() = "icon_picker"

    /**
     * Archive path for ArchiveSource, or null when the caller passed no archive extra.
     */
    override fun getPath(): String? = intent?.getStringExtra("kustom.extra.PRESET_ARCHIVE")

    /**
     * Null when the space extra is absent; otherwise the string is parsed with
     * PresetSpace.parseUri.
     */
    override fun getSettings(): PresetSpace? = intent?.getStringExtra("kustom.extra.SPACE_ID")?.let { PresetSpace.parseUri(it) }

    /**
     * A non-null value here selects the font collection branch in onCreate.
     */
    private fun getPackFile(): String? {
        return intent?.getStringExtra("org.lansaza.extra.ICON_PICKER_PACK_FILE")
    }

    private fun getPackId(): String {
        // The "unknown" fallback has no scheme, so onCreate treats it as an invalid URI and
        // cancels.
        return intent?.getStringExtra("org.lansaza.extra.ICON_PICKER_PACK_ID") ?: "unknown"
    }

    @ExperimentalAnimationApi
    @ExperimentalMaterialApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val iconCollectionId = getPackFile()?.let { fontFileName ->
            // Font file based icon pack
            IconCollectionId.FontIconCollectionId(getPackId(), fontFileName)
        } ?: run {
            try {
                val uri = Uri.parse(getPackId())
                val scheme: String? = uri.scheme
                val host: String? = uri.authority
                if (scheme == "iconify" && host != null) {
                    IconCollectionId.IconifyCollectionId(host)
                } else {
                    val errorText = "Invalid icon pack URI: ${getPackId()}"
                    AppLog.e(logTag, errorText)
                    this.postToast(errorText)
                    setResult(Activity.RESULT_CANCELED)
                    finish()
                    // Leaves onCreate at once, so neither the event collector nor setContent is
                    // set up for this finishing activity.
                    return
                }
            } catch (e: Exception) {
                val errorText = "Failed to parse icon pack URI: ${getPackId()}"
                AppLog.e(logTag, errorText, e)
                this.postToast(errorText)
                setResult(Activity.RESULT_CANCELED)
                finish()
                // The catch branch yields null and onCreate carries on. No collection is set, but
                // the collector and the content are still installed while the activity finishes.
                null
            }
        }

        iconCollectionId
            ?.let {
                // The when is exhaustive over the two collection id types, so each id gets the
                // repository that serves its kind.
                val apiTarget: IconRepository =
                    when (iconCollectionId) {
                        is IconCollectionId.IconifyCollectionId -> iconifyApi
                        is IconCollectionId.FontIconCollectionId -> icomoonApi
                    }
                viewModel.setCollection(iconCollectionId, apiTarget)
            }

        lifecycleScope.launch {
            // Collects while the activity is at least CREATED; the collection is cancelled when it
            // is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // Return the picked icon or the cancellation as the activity result
                viewModel.selectedItemFlow.collect { event ->
                    AppLog.d(logTag, "$event")
                    when (event) {
                        IconPickerEvent.OnCancel -> {
                            setResult(Activity.RESULT_CANCELED)
                            finish()
                        }

                        is IconPickerEvent.OnIconSelected -> {
                            val returningIntent = Intent()
                            returningIntent.putExtra(
                                "org.lansaza.extra.VALUE_PICKER_RESULT",
                                event.iconValue,
                            )
                            setResult(Activity.RESULT_OK, returningIntent)
                            finish()
                        }

                        // Null events are ignored, so the picker stays open.
                        null -> {}
                    }
                }
            }
        }

        setContent {
            AppTheme(
                theme = currentTheme ?: Theme.DARK_NEW,
            ) {
                iconPickerScreen(viewModel = viewModel)
            }
        }
    }
}
