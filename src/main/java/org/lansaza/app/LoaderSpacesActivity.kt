/*
 * Shows the user's active spaces and decides what to do with them: pick the only one
 * automatically, list them in a grid, create a first one in debug builds, or send the user to
 * onboarding. The spaces come from the ViewModel's LiveData, and every change to storage (create,
 * delete, resume) ends with a rescan so the observer runs onSpacesLoaded again. Picking, editing
 * or opening a space either returns a result to a calling activity or starts another action. In
 * every one of these cases the activity then finishes.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.lansaza.config.BuildEnv
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActionForResult
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.VariantProvider
import org.lansaza.lib.loader.model.LoaderListAdapter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.viewmodel.LoaderSpacesViewModel
import org.lansaza.lib.utils.applyWindowInsets
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.storage.FileStorage

class LoaderSpacesActivity : LoaderBaseActivity() {


    companion object {
        /**
         * When this extra is absent, finishWithSpace falls back to the editor action for the
         * space's variant.
         */
        const val TARGET_ACTION_EXTRA = "org.lansaza.extra.TARGET_ACTION"

        /**
         * Sent instead of opening onboarding when a caller is waiting for a result, so the caller
         * handles the no-space case.
         */
        const val RESULT_SPACE_PICKED = 1001

        const val RESULT_SPACE_OPENED = 1002
    }

    /**
     * Assigned in onCreate; the calls made through it are skipped while it is still null.
     */
    var viewModel: LoaderSpacesViewModel? = null

    private var selectionEnabled = false

    /**
     * When true, a single active space is listed instead of being selected and finishing at once.
     */
    private val shouldForceShow: Boolean
        get() = intent?.getBooleanExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", false) ?: false

    override val settingsName: String get() {
        return "loader_spaces"
    }

    private val targetAction: String?
        get() = intent?.getStringExtra(TARGET_ACTION_EXTRA)

    override fun onBackPressed() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_spaces_activity)
        applyWindowInsets()
        setToolBarNavigationIcon(R.drawable.ic_action_back)
        setToolBarTitle(getString(R.string.loader_section_spaces))
        // Only debug builds show the manual create button.
        if (BuildEnv.isDebug()) {
            findViewById<MaterialButton?>(R.id.create_space_button)?.let {
                it.visibility = View.VISIBLE
                it.setOnClickListener { onCreateSpaceClicked(it) }
            }
        }

        // The observer is tied to this activity's lifecycle, so every emitted list re-runs
        // onSpacesLoaded while the activity is active.
        ViewModelProvider(this).get(LoaderSpacesViewModel::class.java).apply {
            spaces.observe(
                this@LoaderSpacesActivity
            ) { onSpacesLoaded(this, it) }
            viewModel = this
        }
    }

    private fun onCreateSpaceClicked(view: View) {
        lifecycleScope.launch(Dispatchers.Main) {
            // New space gets the index following the highest existing one
            val lastIndex = viewModel?.spaces?.value
                ?.filterIsInstance<ActiveSpaceEntry>()
                ?.maxByOrNull { it.id.spaceId }
                ?.id?.spaceId ?: 0
            // Example: active spaces with ids 0 and 2 give lastIndex 2, so space 3 is created;
            // with no active entries lastIndex is 0 and space 1 is created. The rescan makes the
            // new space appear through the observer.
            FileStorage.forConfig(PresetSpace(BuildEnv.getFlavor(), lastIndex + 1)).ensureBaseDir(applicationContext)
            viewModel?.rescan()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.k_loader_spaces_toolbar_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    private fun onSpacesLoaded(holder: LoaderSpacesViewModel, spaces: List<*>?) {
        spaces ?: return
        val activeSpaces = spaces.filterIsInstance<ActiveSpaceEntry>()
        // Exactly one active space with no force flag skips the list entirely, and the activity
        // finishes with that space.
        if (activeSpaces.size == 1 && !shouldForceShow) {
            onSpaceSelected(activeSpaces[0])
        } else if (activeSpaces.isNotEmpty()) {
            // The list gets every LoaderItem, not only active spaces, so other item types are
            // shown next to them.
            setRecyclerViewEntries(spaces.filterIsInstance<LoaderItem>())
        } else if (BuildEnv.isDebug()) {
            AppLog.info(logTag, "No active spaces found, creating first")
            // Creates space 0. The rescan that follows normally reports one active space, which
            // then takes the single-space branch above.
            lifecycleScope.launch(Dispatchers.Main) {
                FileStorage.forConfig(PresetSpace(BuildEnv.getFlavor(), 0)).ensureBaseDir(applicationContext)
                holder.rescan()
            }
        } else {
            openOnboarding()
        }
    }

    private fun openOnboarding() {
        // callingActivity is non-null only when this activity was started for a result.
        if (callingActivity != null) {
            setResult(RESULT_SPACE_PICKED)
        } else {
            startActionForResult("org.lansaza.APP_ONBOARDING") {
                it.putNoActiveSpaceSlide()
            }
        }
        finish()
    }

    private fun Intent.putNoActiveSpaceSlide() {
        putExtra("kustom.onboarding.extra.SLIDES", "kustom.slide.NO_ACTIVE_SPACE")
    }

    override fun createLayoutManager(f: Int, style: LoaderListViewStyle): RecyclerView.LayoutManager {
        return GridLayoutManager(this, f).apply {
            orientation = RecyclerView.VERTICAL
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Returning f makes an item span a whole row, and 1 makes it one cell. Example
                // with f = 3: among three or more items, a watchface entry takes one cell, so up
                // to three share a row; with two or fewer items it takes the full row. Any lookup
                // failure falls back to a full row.
                override fun getSpanSize(i: Int): Int {
                    // The adapter is read on each call, so the spans follow whatever items are
                    // currently bound.
                    val listview = findViewById<RecyclerView>(R.id.listview)
                    val items = listview?.adapter?.let { it as? LoaderListAdapter }?.items ?: return f
                    val entry = items.getOrNull(i) ?: return f
                    val provider = entry as? VariantProvider ?: return f
                    val variant = provider.variant ?: return f
                    return when {
                        variant.previewEntryGridSpan == 1 -> 1
                        variant == PresetVariant.watchface && items.size > 2 -> 1
                        else -> f
                    }
                }
            }
        }
    }

    override fun onSpaceSelected(entry: ActiveSpaceEntry) {
        finishWithSpace(entry, Activity.RESULT_OK, targetAction)
    }

    override fun onSpaceOpen(entry: ActiveSpaceEntry) {
        startActionForResult("org.lansaza.APP_LOADER") {
            it.fillAppIntent(entry)
        }
        finish()
    }

    override fun onSpaceDelete(entry: ActiveSpaceEntry) {
        // Spaces that cannot be deleted are silently ignored.
        if (!entry.canDeleteSpace) {
            return
        }
        // Configured spaces need confirmation. Unconfigured ones are cleared immediately without a
        // dialog.
        if (entry.configured) {
            alertDialogBuilder()
                .setTitle(R.string.dialog_warning_title)
                .setMessage(getString(R.string.loader_action_space_delete) + ": ${entry.title} ${entry.id}?")
                .setPositiveButton(android.R.string.ok) { _, _ -> onDeleteConfirmed(entry) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .show()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                FileStorage.forConfig(entry.id).clear(applicationContext)
                viewModel?.rescan()
            }
        }
    }

    private fun onDeleteConfirmed(entry: ActiveSpaceEntry) {
        // The loading state is shown before clearing, and the rescan afterwards delivers the
        // updated list.
        showLoading()
        lifecycleScope.launch(Dispatchers.Main) {
            FileStorage.forConfig(entry.id).clear(applicationContext)
            viewModel?.rescan()
        }
    }

    override fun onSpaceEdit(entry: ActiveSpaceEntry) {
        finishWithSpace(entry, RESULT_SPACE_OPENED, getEditorIntentAction(entry.variant))
    }

    private fun finishWithSpace(entry: ActiveSpaceEntry, result: Int, targetAction: String?) {
        // With a caller, only the space URI is returned. Without one, the chosen action is started
        // and the launching intent's data is carried over.
        if (callingActivity != null)  {
            setResult(result, Intent().apply {
                putExtra("kustom.extra.SPACE_ID", entry.id.toUri().toString())
            })
        } else {
            startActionForResult(targetAction ?: getEditorIntentAction(entry.variant)) {
                it.fillSpaceIntent(targetAction, entry)
            }
        }
        finish()
    }

    private fun Intent.fillSpaceIntent(targetAction: String?, entry: ActiveSpaceEntry) {
        intent?.let {
            data = it.data
        }
        // Task clearing applies only when no explicit target action was requested, that is, when
        // falling back to the editor.
        if (targetAction == null) {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        putExtra("kustom.extra.SPACE_ID", entry.id.toUri().toString())
    }

    private fun Intent.fillAppIntent(entry: ActiveSpaceEntry) {
        intent?.let {
            data = it.data
        }
        // Opening a space always requests a cleared task, unlike fillSpaceIntent.
        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        putExtra("kustom.extra.SPACE_ID", entry.id.toUri().toString())
    }

    override val isListDividerVisible: Boolean
        get() = selectionEnabled

    override fun onResume() {
        super.onResume()
        // Runs on the first start too, right after onCreate, and again on returning from other
        // screens, so spaces changed elsewhere are picked up.
        viewModel?.rescan()
    }

}
