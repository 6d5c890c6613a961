package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.startActionIntent
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.loader.model.filter.FilterChain
import loader.sheets.LoaderListConfigSheet
import org.lansaza.lib.loader.options.LoaderListMatchMode
import org.lansaza.lib.loader.options.LoaderListSortMode
import org.lansaza.lib.loader.viewmodel.LoaderViewModel
import org.lansaza.lib.utils.RequestCodes
import org.lansaza.lib.R
import java.util.EnumSet

open class LoaderActivity : LoaderActivityHiltBase() {

    companion object {
        /**
         * Both codes come from RequestCodes.next() when the class loads, and REQUEST_SEARCH is
         * matched in onActivityResult.
         */
        @JvmField
        val REQUEST_LOADER_ACTION = RequestCodes.next()
        @JvmField
        val REQUEST_SEARCH = RequestCodes.next()

        @JvmStatic
        fun createIntent(variant: PresetVariant, packageName: String): Intent {
            return Intent("org.lansaza.APP_LOADER").apply {
                putExtra("kustom.loader.extra.PRESET_EXTENSION", variant.fileExtension)
                setPackage(packageName)
            }
        }
    }

    private var loaderViewModel: LoaderViewModel? = null

    override val screenName: String
        get() = "loader"

    /**
     * Each known menu id maps to a filter name, and returning true marks the item selected for
     * every id, including unmatched ones.
     */
    private val onItemSelectedListener = NavigationBarView.OnItemSelectedListener { item ->
        when (item.itemId) {
            R.id.filter_action_explore -> {
                selectFilter("explore")
            }
            R.id.filter_action_library -> {
                selectFilter("library")
            }
            R.id.filter_action_backups -> {
                selectFilter("backups")
            }
        }
        true
    }

    /**
     * When a space is set, the menu is rebuilt and refreshSpace runs; otherwise a plain refresh
     * runs.
     */
    override fun handleEmptyState() {
        if (currentSpace != null) {
            invalidateOptionsMenu()
            refreshSpace()
        } else {
            refresh()
        }
    }

    override fun setupNavigationIcon() {
        super.setupNavigationIcon()
        // For example, with one space the icon is ic_spaces, and from two spaces upward it is the
        // back arrow.
        if (spaceCount < 2) {
            setNavigationIcon(R.drawable.ic_spaces)
        } else {
            setNavigationIcon(R.drawable.ic_action_back)
        }
    }

    override fun syncNavigationSelection(queue: List<FilterChain>) {
        super.syncNavigationSelection(queue)
        // An empty queue leaves the navigation untouched, and only the first filter decides the
        // tab.
        val filter = queue.firstOrNull() ?: return
        findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
            .apply {
                // Setting selectedItemId fires the listener, so it is detached first to keep this
                // sync from calling selectFilter again, then reattached.
                setOnItemSelectedListener(null)
                // Any name other than "backups" or "library" falls back to the explore tab.
                selectedItemId = when (filter.filterName) {
                    "backups" -> R.id.filter_action_backups
                    "library" -> R.id.filter_action_library
                    else -> R.id.filter_action_explore
                }
                setOnItemSelectedListener(onItemSelectedListener)
            }
    }

    override fun showSortDialog() {
        super.showSortDialog()

        val sortableFilter = currentFilter
        // A stored name that is null or not a valid constant falls back to DEFAULT; for example
        // "FOO" makes valueOf throw, runCatching yields null, and DEFAULT is used.
        val sortMode = sortableFilter?.sortMode?.let { name ->
            runCatching { LoaderListSortMode.valueOf(name) }.getOrNull()
        } ?: LoaderListSortMode.DEFAULT
        // Names that fail to parse are dropped, and a null list yields an empty set.
        val matchModes = EnumSet.noneOf(LoaderListMatchMode::class.java).apply {
            addAll(sortableFilter?.matchModes
                ?.mapNotNull { name ->
                    runCatching { LoaderListMatchMode.valueOf(name) }.getOrNull()
                }
                .orEmpty())
        }

        // The new chain keeps the current filter's name with the chosen sort and match modes; with
        // no current filter, the callback does nothing.
        LoaderListConfigSheet(this, sortMode, matchModes) { newSort, newMatchModes ->
            sortableFilter
                ?.let {
                    FilterChain.create(
                        it.filterName,
                        newSort.toString(),
                        newMatchModes.map(LoaderListMatchMode::toString)
                    )
                }
                ?.let { applyFilter(it, false) }
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only a successful result that carries a URI is loaded.
            requestCode == REQUEST_OPEN_FILE && resultCode == RESULT_OK -> {
                data?.data?.let {
                    refreshSpace()
                    loaderViewModel?.loadUri(variant, it)
                }
            }
            // RESULT_OK carries a preset URI as a string extra, and result code 2 carries a pack
            // URI as data; any other result code is ignored.
            requestCode == REQUEST_SEARCH -> {
                when (resultCode) {
                    RESULT_OK -> {
                        data?.getStringExtra("kustom.extra.PRESET_URI")
                            ?.let { Uri.parse(it) }
                            ?.let { loadPreset(it) }
                    }
                    2 -> {
                        // A missing Intent or missing data URI only logs a warning.
                        data?.data.let { uri ->
                            when {
                                uri != null -> importPack(uri)
                                else -> AppLog.warn(
                                    logTag(),
                                    "Invalid result for pack: $data"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        when {
            currentSpace != null -> {
                invalidateOptionsMenu()
                refreshSpace()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_loader_activity)
        initToolbar()
        // First-run setup runs only on a fresh launch, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            runFirstRunSetup()
        }

        val navigation =
            findViewById<BottomNavigationView>(R.id.loader_bottom_navigation)
        if (!variant.hasPresetBackup) {
            navigation.menu.removeItem(R.id.filter_action_backups)
        }
        navigation.setOnItemSelectedListener(onItemSelectedListener)

        // ViewModelProvider scopes the view model to this activity, so it outlives configuration
        // changes. In each event, a library tag takes precedence over a message.
        loaderViewModel = ViewModelProvider(this)[LoaderViewModel::class.java].also {
            it.events.observe(this) {
                when {
                    it?.libraryTag != null -> navigation.selectedItemId =
                        R.id.filter_action_library
                    it?.messageRes != null -> showMessage(
                        messageRes = it.messageRes
                    )
                }
                // Clearing the data stops onResume from loading the same URI again.
                intent?.data = null
                refreshLoader()
            }
        }

        finishLoading()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.k_loader_toolbar_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops Glide's in-memory image cache when the screen is destroyed.
        Glide.get(this).clearMemory()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // onNewIntent does not replace getIntent(), so the new extras are merged into the current
        // intent for onResume to read.
        intent.extras?.let {
            // getExtras() returns a copy, so merge through the intent itself
            this.intent?.putExtras(it)
        }
        refreshLoader()
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                // The search result comes back to onActivityResult under REQUEST_SEARCH.
                val intent = LoaderSearchActivity.createIntent(
                    variant,
                    packageName
                )
                startActivityForResult(intent, REQUEST_SEARCH)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Refreshes after any permission answer, whether granted or denied.
        refreshLoader()
    }

    override fun onResume() {
        // Requests a space only when none is set and this activity was not itself started for a
        // result.
        if (currentSpaceId == null && callingActivity == null) {
            AppLog.info(logTag(), "No space ID, get one")
            startActivityForResult(Intent("org.lansaza.APP_LOADER_SPACES").setPackage(packageName), REQUEST_SPACES)
        }
        super.onResume()
        // The data URI is loaded on every resume until a view model event clears it.
        intent?.data?.let { uri ->
            refreshSpace()
            loaderViewModel?.loadUri(variant, uri)
        }
        currentSpaceId?.let {
            intent?.getStringExtra("kustom.extra.PRESET_URI")?.let {
                try {
                    if (it.startsWith("kfile://")) {
                        loadPreset(Uri.parse(it))
                    }
                } catch (e: Exception) {
                    AppLog.error(logTag(), "Invalid preset URI: $it", e)
                    postToast(e.message)
                }
            }
        }
    }

    override fun showStoragePicker() {
        startActionIntent("org.lansaza.DIALOG_STORAGE_PICKER")
    }
}
