/*
 * An abstract preset picker screen that lists presets from installed and featured packs, narrows
 * the list through a stack of filters held in LoaderPresetListViewModel, and either hands the
 * chosen preset URI back to the calling activity or opens the editor with it. onCreate obtains the
 * view model and observes its packs, filter stack, favorites, recents and discover flag, so any
 * change leads to refreshPresetList, which asks the view model to rebuild the entries. onResume
 * reloads the packs each time the screen returns. Until onCreate has stored the view model, calls
 * that go through it do nothing.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import org.lansaza.billing.LicenseState
import org.lansaza.config.AppConfig
import org.lansaza.config.BillingConfig
import org.lansaza.config.BuildEnv
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.PermissionUtils
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.startActivityAction
import org.lansaza.lib.extensions.startActivityActionForResult
import org.lansaza.lib.loader.data.APKPresetPack
import org.lansaza.lib.loader.data.BasePreset
import org.lansaza.lib.loader.data.FeaturedPresetPack
import org.lansaza.lib.loader.data.PackRegistry
import org.lansaza.lib.loader.data.PresetEntry
import org.lansaza.lib.loader.data.PresetPack
import org.lansaza.lib.loader.data.ReloadablePresetEntry
import org.lansaza.lib.loader.model.filter.DefaultPresetFilter
import org.lansaza.lib.loader.model.filter.PackFilter
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.viewmodel.LoaderPresetListViewModel
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.UniqueRequestCode

@SuppressLint("MissingPermission")
abstract class LoaderPresetListActivity : LoaderListActivity() {

    /**
     * Set at the end of onCreate; every use goes through a safe call, so before that the view
     * model calls are no-ops and getters fall back to 0, false or defaultFilter.
     */
    private var viewModel: LoaderPresetListViewModel? = null
    /**
     * Returned by getCurrentFilter when the stack is empty, has no value yet, or the view model is
     * not set.
     */
    private val defaultFilter = DefaultPresetFilter()

    /**
     * Called upon clicking a pack, will delegate action accordingly
     * @param pack The pack that has been clicked
     */
    override fun onPresetSourceChanged(pack: PresetPack) {
        // Checked in this order, so a pack matching the first branch never reaches the second.
        // Featured packs only open their package, APK packs are recorded as recent and pushed as a
        // PackFilter that goes on the back queue, and any other pack only shows a toast with its
        // URI.
        if (pack is FeaturedPresetPack) {
            BuildEnv.openPackage(this, pack.packageName)
        } else if (pack is APKPresetPack) {
            viewModel?.addRecent(pack.id)
            showLoadingState()
            AppLog.d(logTag(), "Selected pkg: ${pack.packageName}")
            setFilter(PackFilter(pack), true)
        } else {
            postToast("Click ${pack.uri}")
        }
    }

    /**
     * Called upon clicking an entry, will handle choosing the preset, but can be customized in
     * child classes
     * @param entry Entry that has been clicked
     */
    override fun onPresetEntryApplied(entry: PresetEntry) {
        viewModel?.addRecent(entry.id)
        // The entry's URI is resolved through PackRegistry, and the resolved URI is what is
        // returned or passed to the editor.
        setResultAndFinish(PackRegistry.resolve(entry.uri).uri)
    }

    override fun onFilterChanged(filter: PresetListEntryFilter) {
        // The filter's own isEditable result decides whether it is added to the back queue.
        setFilter(filter, filter.isEditable())
    }

    override fun onPresetEntryUpdated(entry: PresetEntry) {
        showLoadingState()
        // Only reloadable entries reload themselves, but the pack list is reloaded for every
        // entry.
        if (entry is ReloadablePresetEntry) {
            entry.reload()
        }
        refreshData()
    }

    override fun onPresetEntryRemoved(entry: PresetEntry) {
        // Removal is handled by toggling the entry id in favorites.
        viewModel?.toggleFavorite(entry.id)
    }

    override fun onPresetPackLoaded(pack: APKPresetPack) {
        BuildEnv.openPackage(this, pack.packageName)
    }

    override fun onPresetPackRemoved(pack: APKPresetPack) {
        AppLog.d(logTag(), "Uninstall ${pack.packageName}")
        PackageUtils.uninstall(this, pack.packageName)
        // The menu is rebuilt and the packs reloaded right after the uninstall request is made.
        invalidateOptionsMenu()
        refreshData()
    }

    /**
     * Open the editor on the given space and close the loader
     * @param spaceIdUri The space id as string
     */
    override fun onEditCurrentSpace(spaceIdUri: String) {
        startActivityAction(getEditorAction()) {
            it.putExtra("kustom.extra.SPACE_ID", spaceIdUri)
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        finish()
    }

    /**
     * Called upon updating the preset list in viewModel, to refresh the view values
     */
    protected open fun refreshPresetList() {
        showLoadingState()
        invalidateOptionsMenu()
        val filter = getCurrentFilter()
        updateToolBarTitle(filter)
        // Entries are rebuilt only once packs have a value; until then only the loading state and
        // the title change. The pro flag here comes from isProUnlocked, while refreshData passes
        // isPro.
        viewModel?.packs?.value?.let { packs ->
            viewModel?.updateEntries(
                packs,
                filter,
                presetVariant,
                onScreenSpaceId,
                debugBuild,
                standaloneLaunch,
                BillingConfig.get(this).isProUnlocked()
            )
        }
    }

    protected fun selectPackByUri(packUri: Uri) {
        // The first pack whose URI equals packUri is handled as if clicked; with no match nothing
        // happens.
        viewModel?.packs?.value
            ?.firstOrNull { it.uri == packUri }
            ?.let { onPresetSourceChanged(it) }
    }

    protected fun getFilterCount() : Int {
        return viewModel?.filterStack?.value?.size ?: 0
    }

    /**
     * Get the current filter in stack
     * @return The PresetFilter or the default one
     */
    protected fun getCurrentFilter(): PresetListEntryFilter {
        // The top of the stack is its last element.
        return viewModel?.filterStack?.value?.lastOrNull() ?: defaultFilter
    }

    /**
     * Get the current pop filter in stack
     * @return The PresetFilter or null if not available
     */
    protected fun getSelectedFilter(): PresetListEntryFilter? {
        // Every call goes through popFilter on the view model, so calling it can change the stack
        // as well as read it.
        return viewModel?.popFilter()
    }

    /**
     * Push a filter on the stack
     * @param filter The filter to apply (top)
     */
    protected fun setFilter(filter: PresetListEntryFilter, addToBackQueue: Boolean = false) {
        // The loading state is shown before the push, because the list is only rebuilt after the
        // filterStack observer calls refreshPresetList.
        showLoadingState()
        invalidateOptionsMenu()
        viewModel?.pushFilter(filter, addToBackQueue)
    }

    /**
     * Restore a filter by name
     */
    protected fun restoreFilter(filterName: String? = null) {
        viewModel?.restoreFilter(filterName)
    }

    /**
     * Update the toolbar title according to the given filter
     */
    protected fun updateToolBarTitle(filter: PresetListEntryFilter? = null) {
        // Falls back to the generic select-preset title when no filter is given or the filter has
        // no subtitle.
        val stringId = filter?.getSubtitle(this)
        if (stringId != null) {
            setToolbarTitle(stringId)
        } else {
            setToolbarTitle(getString(R.string.loader_select_preset))
        }
    }

    /**
     * Reload the preset packs
     */
    protected fun refreshData() {
        // The packs observer set up in onCreate then refreshes the list once the reload updates
        // packs.
        viewModel?.reloadPacks(presetVariant, BillingConfig.get(this).isPro(), configDocumentFile)
    }

    /**
     * Return the selected preset to the caller, or open the editor with it when there is no caller
     * @param result Uri of the selected preset
     */
    protected fun setResultAndFinish(result: Uri) {
        AppLog.d(logTag(), "Selected: $result")
        // A null callingActivity means no result was requested, so the editor is started with the
        // preset URI instead. In both cases the space id from the launching intent is forwarded,
        // even when it is null.
        if (callingActivity == null) {
            startActivityAction(getEditorAction()) {
                it.putExtra("kustom.extra.PRESET_URI", result.toString())
                it.putExtra("kustom.extra.SPACE_ID", intent.getStringExtra("kustom.extra.SPACE_ID"))
            }
        } else {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("kustom.extra.PRESET_URI", result.toString())
                putExtra("kustom.extra.SPACE_ID", intent.getStringExtra("kustom.extra.SPACE_ID"))
            })
        }
        finish()
    }

    override fun onChangeCurrentSpace(spaceIdUri: String?) {
        // The request code is REQUEST_SPACES (1001), which onActivityResult matches to read back
        // the chosen space id.
        startActivityActionForResult("org.lansaza.APP_LOADER_SPACES", REQUEST_SPACES) {
            it.putExtra("kustom.extra.APP_PRESET_SPACES_FORCE_SHOW", true)
        }
    }

    protected open fun onFilterQueueChanged(queue: List<PresetListEntryFilter>) { }

    override fun onLicenseChanged(state: LicenseState, isPurchase: Boolean) {
        super.onLicenseChanged(state, isPurchase)
        // A purchased SKU equal to the product id, ignoring case, passes false to q on
        // showDiscoverSection; onLoaded repeats the same check.
        if (getPurchasedSkus().any { it.equals(BuildEnv.getProductId(), true) }) {
            viewModel?.showDiscoverSection?.q(false)
        }
    }

    override fun onLoaded() {
        super.onLoaded()
        if (getPurchasedSkus().any { it.equals(BuildEnv.getProductId(), true) }) {
            viewModel?.showDiscoverSection?.q(false)
        }
    }

    override fun onPresetStateChanged(item: BasePreset) {
        reloadList()
    }

    override fun handleOverflowAction(actionId: Int) {
        super.handleOverflowAction(actionId)
        if (actionId == R.id.action_hide_show_discover) {
            viewModel?.toggleShowDiscoverSection()
        }
    }

    override fun canHandlePreset(entry: PresetEntry): Boolean {
        // True only when the entry id is among the favorites; false while the view model or
        // favorites have no value.
        return viewModel?.favorites?.value?.contains(entry.id) ?: false
    }

    override fun onPresetNameChanged(action: String) {
        super.onPresetNameChanged(action)
        if (action == "import_preset") {
            val intent = Intent()
            val request = PermissionUtils.storageRequest()
            // Without storage permission this call only requests it and does not open the document
            // picker.
            if (!request.hasPermissions(this)) {
                requestPermission(request)
            } else {
                intent.action = Intent.ACTION_OPEN_DOCUMENT
                intent.type = "application/*"
                startActivityForResult(intent, IMPORT_REQUEST_CODE)
            }
        } else if (action == "create_preset") {
            val uri = Uri.parse("new://")
            setResultAndFinish(uri)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The branches are checked in order. RESULT_OK stores the space id, a result of 1002
            // opens the editor, 1001 shows onboarding, and any other result finishes only if the
            // request code was 1002.
            REQUEST_SPACES, RESULT_SPACE_SELECTED -> {
                if (resultCode == Activity.RESULT_OK) {
                    data
                        ?.extras
                        ?.getString("kustom.extra.SPACE_ID")
                        ?.let {
                            // The current intent is copied with the space id replaced and then set
                            // as the activity's intent, so setResultAndFinish and onResume read
                            // the newly chosen space.
                            val intent = Intent(intent).apply {
                                putExtra("kustom.extra.SPACE_ID", it)
                            }
                            setIntent(intent)
                            // The editor opens only when no caller waits for a result and the
                            // preference asks for the editor on start.
                            if (callingActivity == null && AppConfig.get(this).isPreferEditorOnStart()) {
                                onEditCurrentSpace(OnScreenSpaceId.parse(it).toString())
                            }
                        }
                } else if (resultCode == RESULT_SPACE_SELECTED) {
                    data
                        ?.extras
                        ?.getString("kustom.extra.SPACE_ID")
                        ?.let {
                            onEditCurrentSpace(OnScreenSpaceId.parse(it).toString())
                        }
                } else if (resultCode == 1001) {
                    // No active space, show the onboarding
                    startActivityAction("org.lansaza.APP_ONBOARDING") {
                        it.putExtra("kustom.onboarding.extra.SLIDES", "kustom.slide.NO_ACTIVE_SPACE")
                    }
                } else if (requestCode == RESULT_SPACE_SELECTED) {
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The provider is scoped to this activity, and each observer is bound to the activity's
        // lifecycle.
        val viewModel = ViewModelProvider(this).get(LoaderPresetListViewModel::class.java)
        // The pair's second value is passed as the first argument and its first value as the
        // second.
        viewModel.filterResult.observe(this) { filterResult ->
            onLoaderFilterResult(filterResult.second, filterResult.first)
        }
        viewModel.packs.observe(this) {
            refreshPresetList()
        }
        viewModel.filterStack.observe(this) { stack ->
            onFilterQueueChanged(stack)
            refreshPresetList()
        }
        viewModel.favorites.observe(this) {
            refreshPresetList()
        }
        viewModel.recents.observe(this) {
            refreshPresetList()
        }
        viewModel.showDiscoverSection.observe(this) {
            refreshPresetList()
        }
        // The field is set before loadPreferences, so refreshes caused by the loaded preferences
        // reach the view model through it.
        this.viewModel = viewModel
        viewModel.loadPreferences()
    }

    override fun onResume() {
        super.onResume()
        AppLog.d(logTag(), "Loader resumed: ${intent.getStringExtra("kustom.extra.SPACE_ID")}")
        showLoadingState()
        // Packs are reloaded on each resume; refreshPresetList works on the packs already held
        // until the reload updates them.
        refreshData()
        refreshPresetList()
    }

    override val debugBuild: Boolean
        get() = super.debugBuild && viewModel?.showDiscoverSection?.value != false

    companion object {
        /**
         * This is used both as a request code and as a result code in onActivityResult.
         */
        const val RESULT_SPACE_SELECTED: Int = 1002
        @JvmField
        val IMPORT_REQUEST_CODE = UniqueRequestCode.next()
        /**
         * The value 1001 is also checked as a result code in onActivityResult.
         */
        val REQUEST_SPACES: Int = 1001

        interface Invoker
    }
}
