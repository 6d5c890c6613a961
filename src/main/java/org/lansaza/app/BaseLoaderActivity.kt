package org.lansaza.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.snackbar.Snackbar
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.R
import org.lansaza.lib.extensions.startActionIntent
import org.lansaza.lib.loader.PresetLoader
import org.lansaza.lib.loader.data.ActiveSpaceEntry
import org.lansaza.lib.loader.data.ArchiveUri
import org.lansaza.lib.loader.data.ContentPack
import org.lansaza.lib.loader.data.PackBase
import org.lansaza.lib.loader.data.PackLoader
import org.lansaza.lib.loader.model.filter.ExploreFilter
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.model.filter.PackFilter
import org.lansaza.lib.loader.viewmodel.LoaderViewModel
import org.lansaza.lib.utils.RequestCodes

/**
 * The preset loader screen: a stack of filters over the packs of the current variant (the first
 * is the tab's filter, the ones above it a pack being browsed), shown through [LoaderBaseActivity]'s
 * list; opening an entry loads it into the current space through the editor.
 */
abstract class BaseLoaderActivity : LoaderBaseActivity() {

    companion object {
        @JvmField
        val REQUEST_OPEN_FILE = RequestCodes.next()

        const val REQUEST_SPACES = 1002
    }

    private val filterQueue = ArrayList<FilterChain>()

    private val loaderModel: LoaderViewModel by lazy { ViewModelProvider(this)[LoaderViewModel::class.java] }

    open val screenName: String
        get() = "loader"

    override val settingsName: String
        get() = screenName

    protected val variant: PresetVariant
        get() = presetVariant

    protected val currentFilter: FilterChain?
        get() = filterQueue.lastOrNull()

    protected val firstFilterOrEmpty: FilterChain?
        get() = filterQueue.firstOrNull()

    /** The space the loader loads into, as the intent carries it */
    protected val currentSpaceId: String?
        get() = intent?.getStringExtra("kustom.extra.SPACE_ID")

    /** The filter browsed above the tab's own, or null on the tab itself */
    protected val currentSpace: FilterChain?
        get() = filterQueue.getOrNull(1)

    protected var spaceCount: Int = 0
        private set

    /**
     * After onCreate, so the view model is made once the Hilt base has set up its component.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        loaderModel.entries.observe(this) { items ->
            items?.let { setRecyclerViewEntries(it, filter = currentFilter) }
        }
    }

    protected fun initToolbar() {
        setupNavigationIcon()
    }

    protected open fun setupNavigationIcon() {
        spaceCount = PresetLoader.getItems(this).count { it is ActiveSpaceEntry }
    }

    protected fun setNavigationIcon(@DrawableRes icon: Int) {
        setToolBarNavigationIcon(icon)
    }

    override fun onToolbarNavigationClick() {
        if (spaceCount < 2) {
            startSpaces()
        } else {
            onBackPressed()
        }
    }

    private fun startSpaces() {
        startActivityForResult(
            Intent("org.lansaza.APP_LOADER_SPACES").setPackage(packageName),
            REQUEST_SPACES
        )
    }

    /**
     * On first run the loader starts on the explore tab.
     */
    protected fun runFirstRunSetup() {
        if (filterQueue.isEmpty()) {
            filterQueue.add(ExploreFilter())
        }
    }

    /** Setup is done: shows the tab's filter and loads its cards */
    protected fun finishLoading() {
        if (filterQueue.isEmpty()) {
            filterQueue.add(ExploreFilter())
        }
        syncNavigationSelection(filterQueue)
        refreshLoader()
    }

    protected open fun syncNavigationSelection(queue: List<FilterChain>) {}

    protected open fun handleEmptyState() {}

    protected open fun showSortDialog() {}

    protected open fun showStoragePicker() {}

    /**
     * Shows a tab's filter: it replaces the whole stack unless [keepStack] is set, in which case
     * it replaces the top one.
     */
    protected fun applyFilter(filter: FilterChain, keepStack: Boolean) {
        if (keepStack && filterQueue.isNotEmpty()) {
            filterQueue[filterQueue.size - 1] = filter
        } else {
            filterQueue.clear()
            filterQueue.add(filter)
        }
        syncNavigationSelection(filterQueue)
        refreshLoader()
    }

    protected fun setFilter(filter: FilterChain, forceDisplay: Boolean = false) {
        applyFilter(filter, forceDisplay)
    }

    protected fun selectFilter(name: String) {
        FilterChain.create(name)?.let { applyFilter(it, false) }
    }

    /** Reloads the cards of the current filter */
    protected fun refreshLoader() {
        val filter = currentFilter ?: return
        showLoading()
        loaderModel.loadEntries(variant, filter, isLicensed)
    }

    protected fun refresh() {
        refreshLoader()
    }

    /** Back to the tab's own filter */
    protected fun refreshSpace() {
        while (filterQueue.size > 1) {
            filterQueue.removeAt(filterQueue.size - 1)
        }
        refreshLoader()
    }

    protected fun showMessage(@StringRes messageRes: Int) {
        Snackbar.make(findViewById(android.R.id.content), messageRes, Snackbar.LENGTH_LONG).show()
    }

    /**
     * Opens a preset file in the editor of the current space; a caller waiting for a result gets
     * the preset and the space back instead.
     */
    protected fun loadPreset(uri: Uri) {
        if (callingActivity != null) {
            setResult(RESULT_OK, Intent().putExtra("kustom.extra.PRESET_URI", uri.toString())
                .putExtra("kustom.extra.SPACE_ID", currentSpaceId))
            finish()
            return
        }
        startActionIntent(getEditorIntentAction(variant)) {
            it.putExtra("kustom.extra.PRESET_URI", uri.toString())
            currentSpaceId?.let { id -> it.putExtra("kustom.extra.SPACE_ID", id) }
        }
    }

    /**
     * Browses the pack with this source uri.
     */
    protected fun importPack(uri: Uri) {
        loaderModel.packs.firstOrNull { it.getSourceUri() == uri }?.let { onPackClicked(it) }
    }

    override fun onEntryClicked(entry: PackLoader) {
        loadPreset(ArchiveUri.wrap(entry.getSourceUri()).toFileUri())
    }

    /** A locked pack or entry: the pay wall offers the purchase */
    override fun onAction(item: PackBase?) {
        showPayWall()
    }

    override fun onPackClicked(pack: ContentPack) {
        filterQueue.add(PackFilter(pack))
        refreshLoader()
    }

    override fun onFilterApplied(filter: FilterChain) {
        applyFilter(filter, true)
    }

    override fun onTagClicked(tag: String) {
        when (tag) {
            FilterChain.TYPE_CREATE -> loadPreset(Uri.parse("new://"))
            FilterChain.TYPE_IMPORT -> startActivityForResult(
                Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/*"),
                REQUEST_OPEN_FILE
            )
        }
    }

    override fun onRetryRequested() {
        showStoragePicker()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked space becomes the one the loader loads into.
        if (requestCode == REQUEST_SPACES && resultCode == RESULT_OK) {
            data?.getStringExtra("kustom.extra.SPACE_ID")?.let {
                intent?.putExtra("kustom.extra.SPACE_ID", it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_sort) {
            showSortDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
