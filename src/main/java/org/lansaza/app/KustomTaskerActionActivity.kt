/*
 * Provides a base screen for editing a plugin action, showing the calling app's label and icon in
 * the action bar. The menu offers save and don't-save, and both of these and up finish the
 * activity. isDontSaveRequested becomes true only when don't-save is chosen, and it is set before
 * finish runs. Subclasses supply the subtitle resource.
 */
package org.lansaza.app

import android.app.ActionBar
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import org.lansaza.lib.R

abstract class KustomTaskerActionActivity : Activity() {

    protected var isDontSaveRequested: Boolean = false

    private val logTag by lazy { this.javaClass.getSimpleName() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val actionBar: ActionBar? = getActionBar()

        if (null != actionBar) {
            try {
                actionBar.setDisplayHomeAsUpEnabled(true)

                // Uses the caller's package when the activity was started for a result and this
                // app's own otherwise; any lookup failure is logged, and the remaining action bar
                // setup is skipped.
                actionBar.setTitle(packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(
                                callingPackage ?: packageName, 0)))

                actionBar.setSubtitle(getSubtitleResId())

                actionBar.setIcon(packageManager.getApplicationIcon(callingPackage ?: packageName))
            } catch (e: Exception) {
                Log.e(logTag, "Error setting up action bar", e)
            }

        }
    }

    /**
     * @return resource id of the string subtitle for this edit activity
     */
    protected abstract fun getSubtitleResId(): Int

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)

        menuInflater.inflate(R.menu.twofortyfouram_locale_help_save_dontsave, menu)

        // Returning true makes the inflated menu visible.
        return true
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        when {
            item.getItemId() == android.R.id.home ||
                    item.getItemId() == R.id.twofortyfouram_locale_menu_save -> {
                //
                // Save was called from the action bar's menu
                //
                finish()
            }
            item.getItemId() == R.id.twofortyfouram_locale_menu_dontsave -> {
                //
                // Don't Save was called from the action bar's menu
                //
                isDontSaveRequested = true
                finish()
            }
            else -> return super.onMenuItemSelected(featureId, item)
        }

        return true
    }

    private fun noOp() {
        // Do nothing.
    }

}
