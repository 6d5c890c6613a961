/*
 * Shows loader items in a staggered grid whose column count, spacing and top divider are rebuilt
 * each time the view model emits a list style. The screen's space and preset variant are read from
 * intent extras. onResume gets the LoaderViewModel and, on the first resume only, subscribes to
 * its list-style and background LiveData; it then calls refresh on every resume, and onPause calls
 * pause. Subclasses pass entries to setRecyclerViewEntries, which shows a permission prompt
 * instead of the list when the filter's permission is missing. Overflow menu choices go through
 * onOptionSelected, which writes styles back to the view model.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.MainThread
import androidx.appcompat.widget.AppCompatTextView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import dagger.hilt.internal.GeneratedComponentManagerHolder
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.button.MaterialButton

import kotlin.math.ceil
import kotlin.math.roundToInt

import org.lansaza.config.BuildEnv
import org.lansaza.config.DeviceConfig
import org.lansaza.config.PresetSpace
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.AppLog
import org.lansaza.lib.dialogs.ChoiceDialogs
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.startActionIntent
import org.lansaza.lib.loader.data.LoaderItem
import org.lansaza.lib.loader.model.LoaderCallbacks
import org.lansaza.lib.loader.model.LoaderListAdapter
import org.lansaza.lib.loader.model.filter.FilterChain
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.loader.viewmodel.LoaderViewModel
import org.lansaza.lib.loader.widget.LoaderCard
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.remoteconfig.RemoteConfigHolder
import org.lansaza.lib.widget.ListDividerView
import org.lansaza.lib.widget.SpacingItemDecoration
import org.lansaza.lib.widget.OffsetItemDecoration

import org.lansaza.lib.R
import loader.sheets.LoaderOptionsSheet

@SuppressLint("MissingPermission")
abstract class LoaderBaseActivity : ThemedLicenseActivity(), LoaderCallbacks {

    /**
     * Stays null until the first onResume, so a null value also means the LiveData observers are
     * not registered yet.
     */
    private var viewModel: LoaderViewModel? = null
    /**
     * One adapter is reused across style changes; its background, view style, compact flag and
     * items are set from several methods.
     */
    private val presenter by lazy { LoaderListAdapter(this) }
    /**
     * Holds the current divider listener so the next style change can remove it before adding a
     * new one, which keeps listeners from piling up.
     */
    private var dividerScrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Used when the view model has no background drawable.
     */
    private fun createBackgroundDrawable(): Drawable =
        ColorDrawable(getThemeColor(android.R.attr.windowBackground))

    protected open val isDebugEnabled: Boolean = BuildEnv.isDebug()

    /**
     * Hilt screens get the view model from their graph; the others build it with the shared
     * remote config.
     */
    private val loaderViewModelFactory: ViewModelProvider.Factory
        get() = if (this is GeneratedComponentManagerHolder) {
            defaultViewModelProviderFactory
        } else {
            viewModelFactory {
                initializer { LoaderViewModel(application, RemoteConfigHolder.getRemoteConfig(application)) }
            }
        }

    /**
     * When overridden to false, the options sheet gets null in place of the compact-state flag.
     */
    protected open val isListDividerVisible: Boolean
        get() = true

    /** Columns of the screen grid: one per 180dp of width, at least one */
    private val screenGridSpan: Float
        get() = maxOf(1, resources.configuration.screenWidthDp / 180).toFloat()

    protected val documentFolder: DocumentFile?
        get() = DeviceConfig.get(this).getStorageDocumentFile()

    /**
     * Null when there is no intent or it carries no SPACE_ID extra.
     */
    protected val space: PresetSpace?
        get() {
            val intent = intent
            if (intent != null) {
                val spaceId = intent.getStringExtra("kustom.extra.SPACE_ID")
                if (spaceId != null) {
                    return PresetSpace.parseUri(spaceId)
                }
            }
            return null
        }

    /**
     * Precedence is the PRESET_EXTENSION extra matched by file name, then the space's variant,
     * then the default space's variant; an extension that matches no variant falls through.
     */
    protected val presetVariant: PresetVariant
        get() {
            val intent = intent
            if (intent != null) {
                val ext = intent.getStringExtra("kustom.loader.extra.PRESET_EXTENSION")
                if (ext != null) {
                    val variant = PresetVariant.findByFileNameOrNull(ext)
                    if (variant != null) {
                        return variant
                    }
                }
            }
            val space = this.space
            return space?.presetVariant ?: BuildEnv.getDefaultSpace().presetVariant
        }

    /**
     * False when there is no intent; the value becomes the adapter's compact flag.
     */
    protected val isStandaloneActivity: Boolean
        get() {
            val intent = intent
            return intent != null && intent.getBooleanExtra("kustom.loader.extra.ACTIVITY_STANDALONE", false)
        }

    /**
     * An explicit variant wins over the space's. Only the notification variant picks the
     * notification editor, and a missing space gives the preset editor.
     */
    protected fun getEditorIntentAction(variant: PresetVariant? = null): String {
        val variantOrFromSpace = variant ?: space?.presetVariant
        return if (variantOrFromSpace == PresetVariant.notification) {
            "org.lansaza.NOTIFICATION_EDITOR"
        } else {
            "org.lansaza.PRESET_EDITOR"
        }

    }

    /**
     * Runs on every list-style emission and rebuilds the layout manager, decorations and divider
     * listener, then reattaches the adapter.
     */
    private fun applyListViewStyle(style: LoaderListViewStyle?) {
        // A null style lays out as NORMAL. Example: a 720dp wide screen gives a span of 4; with a
        // preview span of 2 and a multiplier of 1.5, ceil(3.0) gives 3 columns.
        val listStyle = style ?: LoaderListViewStyle.NORMAL
        // Columns depend on the screen grid span, the variant's preview span and the list style
        val columns = ceil((screenGridSpan / presetVariant.previewEntryGridSpan) * listStyle.spanMultiplier)
            .roundToInt()

        val sideMargin = resources.getDimension(R.dimen.k_default_left_right_margin).toInt()
        val itemMargin = resources.getDimension(R.dimen.loader_card_list_item_margin).toInt()

        presenter.apply {
            // The view model's current drawable wins; otherwise the theme fallback is used.
            itemBackground = viewModel?.backgroundDrawableLiveData()?.value ?: createBackgroundDrawable()
            // Outer edges get the full side margin and inner edges get half the item margin, so
            // neighbours end up one item margin apart. With 3 items, item 0 gets left=side and
            // right=half, and item 2 gets left=half and right=side; a single item gets side on
            // both edges.
            itemDecoration = OffsetItemDecoration { position, count, rect, _ ->
                if (position == 0) {
                    rect.left = sideMargin
                } else {
                    rect.left = itemMargin / 2
                }
                if (position == count - 1) {
                    rect.right = sideMargin
                } else {
                    rect.right = itemMargin / 2
                }
            }
        }

        findViewById<RecyclerView>(R.id.listview).let { listView ->
            listView.layoutManager = createLayoutManager(columns, listStyle)
            // Reads the emitted value, not the NORMAL fallback used above, so a null value leaves
            // presenter.viewStyle unchanged.
            style?.let { listStyle ->
                presenter.viewStyle = listStyle
            }

            // Clears all earlier decorations, because this method runs repeatedly and the spacing
            // would otherwise stack.
            while (listView.itemDecorationCount > 0) {
                listView.removeItemDecorationAt(0)
            }
            // Every view gets spacing except a LoaderCard whose hasNoMargin is set.
            listView.addItemDecoration(SpacingItemDecoration(
                columns,
                itemMargin,
                sideMargin
            ) { view ->
                (view !is LoaderCard || !view.hasNoMargin)
            })

            // Optional view that starts hidden; the listener from ListDividerView drives it after
            // that.
            findViewById<View>(R.id.list_divider_top)?.let {
                it.visibility = View.INVISIBLE
                dividerScrollListener?.let { old -> listView.removeOnScrollListener(old) }
                dividerScrollListener = ListDividerView.createDividerListener(it).also { l ->
                    listView.addOnScrollListener(l)
                }
            }

            listView.adapter = presenter
        }
    }

    /**
     * The default ignores viewStyle; subclasses can override this to use it.
     */
    protected open fun createLayoutManager(columns: Int, viewStyle: LoaderListViewStyle): RecyclerView.LayoutManager =
        StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)

    protected fun scrollToTop() {
        findViewById<RecyclerView>(R.id.listview).scrollToPosition(0)
    }

    @MainThread
    protected fun setRecyclerViewEntries(
        entries: List<LoaderItem>,
        callback: DiffUtil.DiffResult? = null,
        filter: FilterChain? = null
    ) {
        // The progress bar is hidden in both branches.
        findViewById<View>(R.id.loader_progress_bar).visibility = View.GONE
        // The comparison with false means a null filter or null permission counts as granted, so
        // the list shows. Only an explicit denial brings up the prompt.
        if (filter?.permission?.isGranted(this) == false) {
            AppLog.info(this.logTag(), "Permission ${filter.permission} not granted")
            val permissionName = findViewById<AppCompatTextView>(R.id.loader_permission_name)
            // The non-null assertions rest on the check above.
            permissionName.setText(filter.permission!!.PERMISSION_TITLE_RESID)
            val permissionRationale = findViewById<AppCompatTextView>(R.id.loader_permission_rationale)
            permissionRationale.setText(filter.permission!!.PERMISSION_RATIONALE_RESID)
            findViewById<View>(R.id.loader_permission_frame).visibility = View.VISIBLE
            val permissionButton = findViewById<MaterialButton>(R.id.loader_permission_button)
            // In this branch the entries are not applied and the list's visibility is left as it
            // was.
            permissionButton.setOnClickListener {
                filter.permission!!.request(this)
            }
        } else {
            findViewById<View>(R.id.loader_permission_frame).visibility = View.GONE
            findViewById<RecyclerView>(R.id.listview).visibility = View.VISIBLE
            // The compact flag is set before the items so that they bind with it.
            presenter.compact = isStandaloneActivity
            presenter.items = entries
            // A given diff result is dispatched after the new items are in place; without one,
            // only the items setter runs.
            callback?.dispatchUpdatesTo(presenter)
        }
    }

    @MainThread
    protected fun showLoading() {
        findViewById<View>(R.id.loader_progress_bar).visibility = View.VISIBLE
        findViewById<View>(R.id.loader_permission_frame).visibility = View.GONE
        findViewById<RecyclerView>(R.id.listview).visibility = View.INVISIBLE
    }

    /**
     * Subclasses override this to enable ads; the default is none.
     */
    open fun shouldShowAds(): Boolean {
        return false
    }

    @SuppressLint("InflateParams")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == R.id.action_overflow) {
            // The debug option is offered only in debug builds without a license; null leaves it
            // out of the sheet.
            var debugEnabled = if (BuildEnv.isDebug() && !isLicensed) isDebugEnabled else null
            // Opaque variants get no background choice; otherwise the current style is passed,
            // defaulting to SYSTEM_BACKGROUND.
            val spectra = if (presetVariant.hasOpaqueBackground) null
            else (viewModel?.previewBackgroundStyleLiveData()?.value ?: PreviewBGStyle.SYSTEM_BACKGROUND)
            val dividerTop = if (isListDividerVisible) {
                viewModel?.listStyleLiveData()?.value == LoaderListViewStyle.COMPACT
            } else {
                null
            }
            LoaderOptionsSheet(
                this,
                dividerTop,
                spectra,
                debugEnabled
            ) {
                // Forwards the chosen item id and reports it as handled.
                onOptionSelected(it)
                true
            }.show()
            return true
        }
        // Any item other than the overflow goes to the superclass.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Handles four ids and ignores the rest, so overrides that add ids must still call super.
     */
    @CallSuper
    protected open fun onOptionSelected(itemId: Int) {
        if (itemId == R.id.action_settings) {
            startActionIntent("org.lansaza.APP_SETTINGS")
        }
        else if (itemId == R.id.action_support) {
                startActionIntent("org.lansaza.APP_SETTINGS_SUPPORT")
        }
        else if (itemId == R.id.action_compact_view) {
            // COMPACT switches to NORMAL; any other value, including null, switches to COMPACT.
            viewModel?.also { vm ->
                vm.setListStyle( if (vm.listStyleLiveData()?.value == LoaderListViewStyle.COMPACT) {
                    LoaderListViewStyle.NORMAL
                } else {
                    LoaderListViewStyle.COMPACT
                } )
            }
        }
        else if (itemId == R.id.action_preview_background) {
            // A returned name that is not a PreviewBGStyle makes valueOf throw, which becomes null
            // and leaves the style unchanged.
            ChoiceDialogs.showEnumChoice(
                this,
                R.string.dialog_widget_bg,
                enum = viewModel?.previewBackgroundStyleLiveData()
                    ?.value
                    ?: PreviewBGStyle.SYSTEM_BACKGROUND,
                callback = { value ->
                    try {
                        PreviewBGStyle.valueOf(value)
                    } catch (e: IllegalArgumentException) {
                        null
                    }?.also { style ->
                        viewModel?.also { vm ->
                            vm.setPreviewBackgroundStyle(style)
                        }
                    }
                }
            )

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onResume() {
        super.onResume()
        // The provider returns the same instance for this activity on later resumes, and the null
        // check keeps observers from being added twice.
        ViewModelProvider(this, loaderViewModelFactory)[LoaderViewModel::class.java].also { vm ->
            if (viewModel == null) {
                vm.listStyleLiveData().observe(this, this::applyListViewStyle)
                // A new background affects every item, so the whole list is rebound.
                vm.backgroundDrawableLiveData().observe(this){
                    val b = it ?: createBackgroundDrawable()
                    presenter.itemBackground = b
                    presenter.notifyDataSetChanged()
                }
            }
            viewModel = vm
        }.also { vm ->
            vm.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the refresh call in onResume.
        viewModel?.pause()
    }

}
