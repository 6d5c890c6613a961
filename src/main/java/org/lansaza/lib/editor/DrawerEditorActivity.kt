package org.lansaza.lib.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import drawer.DrawerHelper
import drawer.EditorCallbacks
import org.lansaza.billing.LicenseState
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.lib.R
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivityForAction
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.utils.FirebaseUserHelper
import org.lansaza.lib.utils.PermissionDialogs
import org.lansaza.lib.utils.RequestCodes

/**
 * An abstract Activity class which contains a dedicated toolbar with a navigation drawer
 */
abstract class DrawerEditorActivity : BaseEditorActivity(), EditorCallbacks {

    private var toolbarHelper: DrawerHelper? = null

    /**
     * Handles the given menu action identifier, unless it is the current navigation item
     */
    override fun onMenuAction(identifier: Int) {
        // Skip the screen already shown. The default id 0 matches none of the 1000–1006 actions,
        // so nothing is skipped unless a subclass overrides getNavigationId.
        if (identifier == getNavigationId()) {
            return
        }
        when (identifier) {
            1000 -> startLoaderAction()
            1001 -> startInitAction("export") { startExportAction() }
            1002 -> startDrawerAction("org.lansaza.APP_LOADER_SPACES", true) {
                it.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
            }
            1003 -> startDrawerAction("org.lansaza.PRESET_EDITOR", true)
            1004 -> startDrawerAction("org.lansaza.APP_SETTINGS")
            1005 -> startDrawerAction("org.lansaza.APP_DEBUG")
            1006 -> startDrawerAction("org.lansaza.APP_SETTINGS_SUPPORT")
            else -> {
            }
        }
    }

    /**
     * Identifier of the currently selected navigation item
     */
    override fun getNavigationId(): Int = 0

    /**
     * Starts the given action and optionally apply some extras to the Intent. Will also force a
     * finish on the current activity when the new one starts, only if forceExtras is true
     */
    private fun startDrawerAction(action: String, forceExtras: Boolean = false, block: ((Intent) -> Unit)? = null) {
        // Restricting the implicit intent to this app's package means only activities in this
        // package can handle the action.
        val intent = Intent(action).also {
            it.setPackage(packageName)
        }
        if (forceExtras) {
            // The new screen gets this intent's extras (an empty bundle if there are none) and
            // then replaces this activity through the finish below.
            intent.putExtras(getIntent()?.extras ?: Bundle())
        }
        // This runs after the extras are copied, so any extra the block puts replaces a copied one
        // with the same key.
        block?.invoke(intent)
        startActivity(intent)
        if (forceExtras) {
            finish()
        }
    }

    protected fun startLoaderAction() {
        startActivityForAction("org.lansaza.APP_LOADER") {
            if (intent != null) {
                it.data = intent.data
            }
            PresetSpace.parseIntent(intent)?.let { space ->
                it.putExtra("kustom.extra.SPACE_ID", space.toUri().toString())
            }
        }
    }

    private fun startExportAction() {
        val renderInfo = EditorContextHelper.getInstance(this).preset
        val presetInfo = renderInfo.info

        // Handle readonly presets not owned by the current user
        if (renderInfo.rootModule.isReadOnly && !FirebaseUserHelper.isCurrentUserEmail(presetInfo.author) && !BuildEnv.isDevelopment()) {
            PermissionDialogs.showWarningDialog(this)
            return
        }

        // Handle developer warning
        if (BuildEnv.isDevelopment() && renderInfo.rootModule.isReadOnly) {
            postToast("Exporting a readonly preset!")
        }

        // Handle export selection
        startActivityForAction("org.lansaza.DIALOG_PRESET_EXPORT") {
            PresetSpace.parseIntent(intent)?.let { space ->
                it.putExtra("kustom.extra.SPACE_ID", space.toUri().toString())
            }
        }
    }

    override fun onDrawerCreated(drawer: DrawerLayout) {}

    override fun onDrawerAttached(drawer: DrawerLayout) {

    }


    /**
     * Handle back presses
     */
    override fun onBackPressed() {
        if (!handleBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // With a drawer, home opens it. Without a toolbar helper, home acts as back.
            toolbarHelper?.let {
                it.openDrawer()
                return true
            }
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCodeExport is allocated once per process in the companion object, so every
        // instance compares against the same code.
        if (requestCode == requestCodeExport && resultCode == Activity.RESULT_OK) {
            postToast(textResId = R.string.load_preset_exported)
        }
    }

    /**
     * Closes the drawer when it is open, returns true if the back press was handled
     */
    protected fun handleBackPressed(): Boolean {
        toolbarHelper?.let {
            // The back press is consumed only when the helper reports it. Otherwise it falls
            // through to the default back handling.
            if (it.onBackPressed()) {
                it.closeDrawer()
                return true
            }
        }
        return false
    }

    /**
     * Reloads the preview
     */
    override fun refreshNavigation() {
        logTag()
        reloadPreview(false)
    }

    override fun onLicenseStateChanged(state: LicenseState, licensed: Boolean) {
        super.onLicenseStateChanged(state, licensed)
        // Redraws the drawer so items that depend on the license reflect the new state.
        toolbarHelper?.invalidate()
    }

    /**
     * Called when set with a view containing an Toolbar item
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // The helper exists only if the layout has the toolbar view. Otherwise toolbarHelper stays
        // null and the drawer paths are skipped.
        findViewById<Toolbar>(R.id.toolbar)?.let {
            toolbarHelper = DrawerHelper(this, it, this)
        }
    }

    /**
     * Called when it's appropriate to refresh preview
     */
    override fun onPreviewRefresh() {
        logTag()
        reloadPreview(true)
    }

    /**
     * Runs the action once the editor is ready for it
     */
    protected abstract fun startInitAction(name: String, action: () -> Unit)

    protected abstract fun reloadPreview(force: Boolean)

    companion object {
        val requestCodeExport = RequestCodes.newRequestCode()
    }

}
