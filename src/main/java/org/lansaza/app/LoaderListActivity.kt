/*
 * Base activity that lists preset entries in a RecyclerView and switches between a progress frame,
 * a permission frame and the list by toggling view visibility. On each resume it obtains the
 * LoaderListViewModel, attaches its observers once and loads preferences. The view-style observer
 * rebuilds the columns, decorations and adapter wiring, and the background-drawable observer
 * refreshes card placeholders. Subclasses call showLoadingState and later setRecyclerViewEntries
 * with the entries to show. The preset variant comes from the launch intent's extension extra,
 * then from the space id's variant, then from the build default.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.graphics.Rect
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.g1_2
import androidx.annotation.i_2
import androidx.appcompat.widget.AppCompatTextView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.button.MaterialButton
import kotlin.math.ceil
import kotlin.math.roundToInt
import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.dialogs.SelectionDialogs
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActivityAction
import org.lansaza.lib.loader.data.ListEntry
import org.lansaza.lib.loader.model.LoaderAdapter
import org.lansaza.lib.loader.model.LoaderCallback
import org.lansaza.lib.loader.model.filter.PresetListEntryFilter
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.viewmodel.LoaderListViewModel
import org.lansaza.lib.loader.widget.LoaderBottomSheetSettingsDialog
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.OffsetItemDecoration
import org.lansaza.lib.widget.ListDividerView
import org.lansaza.lib.widget.SpacingItemDecoration
import org.lansaza.lib.R

@SuppressLint("MissingPermission")
abstract class LoaderListActivity : KustomActivity(), LoaderCallback {
    /**
     * Null until the first onResume, and every use goes through ?., so overflow actions before
     * then do nothing.
     */
    private var viewModel: LoaderListViewModel? = null

    /**
     * Flag to indicate if compact preset view is supported. If yes, a new
     * overflow menu entry appears allowing to switch modes.
     */
    protected open val compactViewSupported: Boolean
        get() = true

    /**
     * Get the preset entry list adapter
     */
    private val adapter: LoaderAdapter by lazy {
        // Created once and kept for the activity's lifetime, so a style rebuild reuses the same
        // adapter and its items.
        LoaderAdapter(this)
    }

    /**
     * Passed to the settings sheet as its debug value, but only when BuildEnv.isDebug() is true.
     */
    protected open val debugBuild = BuildEnv.isDebug()

    /**
     * Flag that indicates if this activity was launched as a standalone activity.
     */
    protected val isStandaloneLaunch: Boolean
        get() = intent?.getBooleanExtra(
            "kustom.loader.extra.ACTIVITY_STANDALONE", false
        ) ?: false

    /**
     * Maps an overflow sheet action id to its effect; ids not listed here are ignored, and
     * subclasses may override to add more.
     */
    @i_2
    protected open fun handleOverflowAction(actionId: Int) {
        when (actionId) {
            R.id.action_settings -> startActivityAction(
                "org.lansaza.APP_SETTINGS"
            )

            R.id.action_support -> startActivityAction(
                "org.lansaza.APP_SETTINGS_SUPPORT"
            )

            // Flips between COMPACT and NORMAL, and any other or null current value becomes
            // COMPACT; the viewStyle observer then rebuilds the list.
            R.id.action_compact_view -> viewModel?.let {
                val oldViewValue = it.viewStyle.value
                it.setListViewStyle(
                    if (oldViewValue === LoaderListViewStyle.COMPACT) LoaderListViewStyle.NORMAL else LoaderListViewStyle.COMPACT
                )
            }

            R.id.action_preview_background -> SelectionDialogs.showEnumChoiceDialog(
                context = this,
                title = R.string.dialog_widget_bg,
                currentValue = viewModel?.previewBGStyle?.value
                    ?: PreviewBGStyle.SYSTEM_BACKGROUND
            ) { selectedStyle ->
                val newStyle: PreviewBGStyle? = try {
                    // The dialog reports the choice as a constant name; a name matching no
                    // PreviewBGStyle becomes null, so nothing is saved.
                    PreviewBGStyle.valueOf(selectedStyle)
                } catch (e: IllegalArgumentException) {
                    null
                }
                newStyle?.let {
                    viewModel?.setPreviewBGStyle(it)
                }
            }
        }
    }

    /**
     * Always false, so loader swipe is turned off for this activity.
     */
    override val isLoaderSwipeEnabled: Boolean
        get() = false

    /**
     * Gets the current preset variant, taken from the launch intent extension,
     * from the on screen space or from the build default.
     */
    protected val presetVariant: PresetVariant
        get() {
            (intent?.getStringExtra(
                "kustom.loader.extra.PRESET_EXTENSION"
            ))?.let {
                // An extension that fromExtension cannot map falls through to the space id and
                // then the build default instead of failing.
                PresetVariant.fromExtension(it)?.let { variant ->
                    return variant
                }
            }

            return onScreenSpaceId?.presetVariant ?: BuildEnv.getAppConfig().getDefaultVariant()
        }

    /**
     * Gets the onScreenId being used. Null if the intent does not carry one
     */
    protected val onScreenSpaceId: OnScreenSpaceId?
        get() {
            return intent?.getStringExtra(
                "kustom.extra.SPACE_ID"
            )?.let {
                OnScreenSpaceId.fromString(it)
            }
        }

    /**
     * Read from DeviceConfig on every access rather than cached.
     */
    protected val storageFolder: DocumentFile?
        get() = DeviceConfig.get(this).getStorageFolder()

    @Deprecated(
        message = "Use just one index",
        replaceWith = ReplaceWith("Constants.IntentActions.appPresetEditor")
    )
    protected fun getEditorIntentAction(presetVariant: PresetVariant? = null): String {
        val variant = presetVariant ?: onScreenSpaceId?.presetVariant
        // Gives the notification editor action only when the resolved variant equals the
        // notification variant; with no argument and no space id the variant is null and the
        // preset editor action is returned.
        return if (variant == PresetVariant.notification()) "org.lansaza.NOTIFICATION_EDITOR"
        else "org.lansaza.PRESET_EDITOR"
    }

    /**
     * called when preset entries should be displayed
     */
    @g1_2
    protected fun setRecyclerViewEntries(
        allEntries: List<ListEntry>,
        diffEntriesAdapter: DiffUtil.DiffResult? = null,
        selectedEntry: PresetListEntryFilter? = null
    ) {
        // The progress frame is hidden in both branches below.
        findViewById<FrameLayout>(R.id.loader_progress_bar).visibility = View.GONE

        val permissionRequest = selectedEntry?.permissionRequest
        // The permission check only runs when the filter carries a request; while it is not
        // granted the list keeps its previous visibility and the frame explains why, and the
        // entries only appear once this method is called again.
        if (permissionRequest != null && !permissionRequest.hasPermissions(this)) {
            AppLog.w(
                logTag(), "Permission $permissionRequest not granted"
            )
            findViewById<AppCompatTextView>(R.id.loader_permission_name)
                .setText(permissionRequest.nameResId)
            findViewById<AppCompatTextView>(R.id.loader_permission_rationale)
                .setText(permissionRequest.rationaleResId)
            findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.loader_permission_button).setOnClickListener {
                permissionRequest.request(this)
            }
        } else {
            findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.GONE
            findViewById<RecyclerView>(R.id.listview).visibility = View.VISIBLE
            logTag()
            // Cards are coloured only when the activity was launched standalone.
            adapter.isColored = isStandaloneLaunch
            adapter.setItems(allEntries)
            // Fine-grained change notifications come from the diff only when a diff result is
            // supplied.
            diffEntriesAdapter?.dispatchUpdatesTo(adapter)
        }
    }

    /**
     * Shows a loading indicator
     */
    @g1_2
    protected fun showLoadingState() {
        findViewById<FrameLayout>(R.id.loader_progress_bar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.loader_permission_frame).visibility = View.GONE
        // INVISIBLE rather than GONE keeps the list's layout space reserved while loading.
        findViewById<RecyclerView>(R.id.listview).visibility = View.INVISIBLE
    }

    protected fun scrollToTop() {
        findViewById<RecyclerView>(R.id.listview).G1(0)
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The sheet gets null for options that do not apply: the compact switch when compact view
        // is unsupported, the background choice when the variant has a fixed preview background,
        // and debug mode outside debug builds.
        if (item.itemId == R.id.action_overflow) {
            LoaderBottomSheetSettingsDialog(
                context = this,
                compactLayout = if (!compactViewSupported) null
                else viewModel?.viewStyle?.value == LoaderListViewStyle.COMPACT,
                selectedBackground = if (presetVariant.hasFixedPreviewBackground()) null
                else viewModel?.previewBGStyle?.value
                    ?: PreviewBGStyle.SYSTEM_BACKGROUND,
                debugMode = if (!BuildEnv.isDebug()) null else debugBuild
            ) {
                // Each sheet action is forwarded to handleOverflowAction and reported as handled.
                handleOverflowAction(it)
                true
            }.show()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops the preview background drawable while paused; onResume loads preferences again on
        // return.
        viewModel?.clearPreviewBGDrawable()
    }

    override fun onResume() {
        super.onResume()
        // ViewModelProvider returns the same instance for this activity on each resume, so
        // observers are attached only while the field is still null; attaching them on every
        // resume would stack duplicate observers.
        val viewModel = ViewModelProvider(this).get(
            LoaderListViewModel::class.java
        )
        if (this.viewModel == null) {
            viewModel.viewStyle.observe(this) { style ->
                setupRecyclerViewAdapter(style)
            }
            viewModel.previewBGDrawable.observe(this) {
                adapter.placeholderDrawable = it
                // A whole-set refresh is used because any visible card may show the placeholder.
                adapter.notifyDataSetChanged()
            }
        }
        this.viewModel = viewModel
        viewModel.loadPreferences()
    }

    protected open fun createLayoutManager(
        spanCount: Int,
        style: LoaderListViewStyle
    ): RecyclerView.LayoutManager {
        return StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    }

    private fun setupRecyclerViewAdapter(listViewStyle: LoaderListViewStyle?) {
        // A null style is treated as NORMAL.
        val style = listViewStyle ?: LoaderListViewStyle.NORMAL
        val layoutScale = DeviceConfig.get(this).getLayoutScale(this)
        // Columns = ceil(layoutScale / columnWidth * spanMultiplier), e.g. scale 3.0 and column
        // width 1.5 give 2 columns with multiplier 1 or 4 with multiplier 2.
        val numColumns = ceil(layoutScale / presetVariant.getColumnWidth() * style.spanMultiplier).roundToInt()
        val hSpace = resources.getDimension(R.dimen.k_default_left_right_margin).toInt()
        val vSpace = resources.getDimension(R.dimen.loader_card_list_item_margin).toInt()

        // Set placeholder drawable and card spacing
        adapter.placeholderDrawable = viewModel?.previewBGDrawable?.value
        // The first child gets hSpace on its left and the last gets hSpace on its right, while
        // inner edges get vSpace / 2 so neighbours total vSpace; with three children, child 1 gets
        // vSpace / 2 on both sides, and a lone child gets hSpace on both.
        adapter.itemDecoration = OffsetItemDecoration { childPos: Int, viewCount: Int, outRect: Rect, _: View ->
            outRect.left = if (childPos == 0) hSpace else vSpace / 2
            outRect.right = if (childPos == viewCount - 1) hSpace else vSpace / 2
        }

        // Prepare recycler view
        val listview = findViewById<RecyclerView>(R.id.listview)
        listview.layoutManager = createLayoutManager(numColumns, style)

        // Set the compact value in the adapter
        viewModel?.viewStyle?.value?.let {
            // Uses the view model's own value rather than the NORMAL fallback, so a null value
            // leaves the adapter's style unchanged.
            adapter.setStyle(it)
        }

        // Prepare decoration
        while (listview.itemDecorationCount > 0) {
            // Existing decorations are cleared first so spacing does not stack each time the style
            // observer rebuilds the list.
            listview.removeItemDecorationAt(0)
        }
        // Spacing is skipped only for LoaderCard views with hasNoMargin; every other view gets it.
        listview.addItemDecoration(SpacingItemDecoration(numColumns, vSpace, hSpace) { view ->
            !((view as? LoaderCard)?.hasNoMargin ?: false)
        })

        // Top divider
        findViewById<View?>(R.id.list_divider_top)?.run {
            // The top divider starts hidden, and the listener built for it by
            // ListDividerView.createScrollListener is passed to listview.r.
            visibility = View.INVISIBLE
            listview.r(
                ListDividerView.createScrollListener(this)
            )
        }

        // The adapter is attached last, after the layout manager, style and decorations are in
        // place.
        listview.adapter = adapter
    }
}
