/*
 * Runs the screen that exports one preset layer. onCreate looks up the root and target modules
 * from the preset provider. It passes the preview, preset info, variant, starting progress and
 * current user to the view model, then renders the Compose UI. Sign-in goes through an
 * activity-result launcher and sign-out through the auth client, and both write the resulting user
 * back to the view model. The view model's events decide how the flow ends.
 */
package org.lansaza.app

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.Result
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.feature.auth.AuthBackend
import org.lansaza.feature.auth.AuthClient
import org.lansaza.feature.auth.AuthUser
import org.lansaza.lib.editor.presetexport.ui.PresetExportViewModel
import org.lansaza.lib.editor.presetexport.ui.ShareState
import org.lansaza.lib.editor.presetexport.ui.renderPresetExportUi
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.startAction
import org.lansaza.lib.options.Theme
import org.lansaza.lib.presetmanager.PresetProviderHolder
import org.lansaza.lib.render.KomponentModule
import org.lansaza.lib.render.LayerModule
import org.lansaza.lib.render.RootLayerModule
import org.lansaza.lib.theme.AppTheme

@AndroidEntryPoint(BaseActivity::class)
class PresetExportActivity : PresetExportActivityHiltBase() {

    @Inject
    lateinit var authManager: AuthClient

    @Inject
    lateinit var authBackend: AuthBackend

    private val viewModel: PresetExportViewModel by viewModels()

    /**
     * Registered as a field initializer because the result API needs this before the activity
     * starts; a non-OK result code is reported as an error instead of going to the auth client.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            authManager.handleSignInResult(result.data) { tokenResult ->
                handleTokenResult(tokenResult)
            }
        } else {
            viewModel.reportError(Exception("Login failed: ${result.resultCode}"))
        }
    }

    override val settingsName: String
        get() = "preset_export"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val provider = PresetProviderHolder.createProvider(this)
        viewModel.setPresetInfo(provider.presetInfo)

        val context = provider.context
        val rootModule = context.getModule(null)
        val layerModule = context.getModule(intent?.getStringExtra("org.lansaza.extra.MODULE_ID"))
        // Both lookups must give layer modules and the root must be a RootLayerModule; otherwise a
        // toast is shown and finish is requested, but the setup after this block still runs.
        if (rootModule !is RootLayerModule || layerModule !is LayerModule) {
            postToast(text = "Invalid preset module")
            finish()
        } else {
            viewModel.setModule(layerModule)
            val isRoot = layerModule is RootLayerModule
            // When the target is the root itself, no view id is passed with the root view; for any
            // other target, that target view's id is passed.
            viewModel.setPreviewView(rootModule.rootView, if (isRoot) null else layerModule.view.id)

            val presetInfo = if (layerModule is KomponentModule) {
                layerModule.createPresetInfo()
            } else {
                provider.presetInfo
            }
            viewModel.setPresetInfo(presetInfo!!)

            val rootHasPreview = (rootModule as? RootLayerModule)?.isReadOnly == true
            // The preview is made visible when the root or a component target is read-only; in any
            // other case its visibility stays as the view model has it.
            if (rootHasPreview || (layerModule as? KomponentModule)?.isReadOnly == true) {
                viewModel.setPreviewVisible(true)
            }
        }

        // The space passed in the intent wins, else the build default is used
        val intentSpace = PresetSpace.parseIntent(intent)
        viewModel.setPresetVariant(intentSpace?.presetVariant ?: BuildEnv.get().presetVariant)
        viewModel.setInProgress(BuildEnv.initialExportState())
        viewModel.setPresetSource(authBackend.getCurrentUser(), authManager.titleResId)
        viewModel.refreshPreview()
        // Using the activity as lifecycle owner delivers events only while it is active and
        // removes the observer when it is destroyed.
        viewModel.events.observe(this) { state ->
            handleExportState(state)
        }
        setContent { ThemedContent() }
    }

    @Composable
    private fun ThemedContent() {
        AppTheme(theme = currentTheme ?: Theme.DARK_NEW) {
            ExportContent()
        }
    }

    @Composable
    private fun ExportContent() {
        renderPresetExportUi(
            viewModel = viewModel,
            onCloseRequested = { onCloseRequested() },
            onSignInRequested = { launchSignIn() },
            onSignOutRequested = { refreshAccountToken() },
        )
    }

    private fun launchSignIn() {
        signInLauncher.launch(authManager.signInIntent)
    }

    private fun refreshAccountToken() {
        authManager.signOut { tokenResult ->
            onTokenRefreshed(tokenResult)
        }
    }

    private fun handleTokenResult(result: Result<AuthUser?>) {
        result.onSuccess { user ->
            viewModel.setPresetSource(user, authManager.titleResId)
        }
        result.onFailure { error ->
            viewModel.reportError(error)
        }
    }

    private fun onTokenRefreshed(result: Result<Unit>) {
        // The source user is cleared whether sign-out succeeded or failed.
        viewModel.setPresetSource(null, authManager.titleResId)
    }

    private fun onCloseRequested() {
        // Close first tries to dismiss an open dialog; the activity finishes only when
        // dismissDialog reports that nothing was dismissed.
        if (!viewModel.dismissDialog()) finish()
    }

    private fun handleExportState(state: ShareState) {
        // Completed opens the storage picker and keeps the activity open. ReadyToShare and Idle
        // both show the exported toast and close, and ReadyToShare first starts the share intent.
        // Sharing does nothing.
        when (state) {
            is ShareState.Completed -> startAction("org.lansaza.DIALOG_STORAGE_PICKER")
            is ShareState.ReadyToShare -> {
                startActivity(state.intent)
                postToast(textResId = R.string.load_preset_exported)
                finish()
            }
            is ShareState.Sharing -> {}
            is ShareState.Idle -> {
                postToast(textResId = R.string.load_preset_exported)
                finish()
            }
        }
    }
}
