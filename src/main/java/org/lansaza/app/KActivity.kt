/*
 * Provides an abstract base activity that gives its subclasses shared toolbar, list-state,
 * snackbar and preference behaviour. setContentView installs the layout's toolbar as the action
 * bar, and setToolBarTitle and setToolBarNavigationIcon then adjust it; all of these need views
 * with the library's toolbar ids. A content observer is registered on the local config URI in
 * onResume and removed in onPause, so onLocalConfigChanged fires on the main thread only while the
 * activity is resumed. A list's scroll position is carried across recreation through the
 * saved-state bundle, and the nested delegate classes read and write one private preferences file
 * named editor.
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.AnyThread
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.lansaza.config.PermissionRequest
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.analytics.AnalyticsTracker
import org.lansaza.lib.AppLog
import org.lansaza.lib.dialogs.RationaleDialogs
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.utils.SystemBarUtils
import org.lansaza.lib.R

abstract class KActivity : AppCompatActivity() {

    /**
     * Opened on first access by any of the preference delegates below, so they all share one
     * private file.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences("editor", Context.MODE_PRIVATE)
    }

    protected open val shortAppName: String
        get() = getString(R.string.app_name_short)

    // Notifies subclasses when the local config content changes
    private val contentObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // The observer's handler is bound to the main looper, so overrides of onLocalConfigChanged
        // can touch views directly.
        override fun onChange(self: Boolean) = onLocalConfigChanged()
    }

    /**
     * Screen name that createAnalyticsTracker passes to the tracker; it is abstract, so every
     * subclass must supply one.
     */
    abstract val analyticsScreenName: String

    protected open fun createAnalyticsTracker(): AnalyticsTracker {
        return AnalyticsTracker(this, analyticsScreenName)
    }

    @CallSuper
    open fun onLocalConfigChanged() {
        // NO-OP
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // importantForAutofill exists only from API 26, hence the version check; the flag keeps
        // the whole view tree out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.decorView?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // Runs after super, once the layout set in onCreate already holds the list view.
        super.onRestoreInstanceState(savedInstanceState)
        restoreListState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveListState(outState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Layouts without a toolbar view get no action bar setup; otherwise the toolbar shows an
        // up arrow, which onOptionsItemSelected routes to navigateUp.
        toolbar ?: return

        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(false)
        }
    }

    override fun onPause() {
        super.onPause()
        contentResolver.unregisterContentObserver(contentObserver)
    }

    override fun onResume() {
        super.onResume()
        // Registering in onResume and unregistering in onPause keeps at most one registration
        // alive; passing true also reports changes to URIs below the config URI.
        contentResolver.registerContentObserver(LocalConfigProvider.getConfigUri(this),
                true, contentObserver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            navigateUp()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * By default, up behaves the same as pressing back; subclasses may override this to go
     * elsewhere.
     */
    protected open fun navigateUp() {
        onBackPressed()
    }

    /**
     * Does nothing when the layout has no RecyclerView with id listview, when the bundle is null,
     * or when no state was saved under LAYOUT_MANAGER_STATE_KEY.
     */
    private fun restoreListState(inState: Bundle?) {
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        recyclerView ?: return
        inState ?: return
        val lmState = inState.getParcelable<Parcelable>(LAYOUT_MANAGER_STATE_KEY)
        lmState?.let {
            recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
    }

    private fun saveListState(outState: Bundle) {
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        recyclerView ?: return
        // Nothing is written if the RecyclerView has no layout manager or if it returns null
        // state.
        val lmState = recyclerView.layoutManager?.onSaveInstanceState()
        lmState?.let { outState.putParcelable(LAYOUT_MANAGER_STATE_KEY, it) }
    }

    /**
     * Passing ic_launcher shows the toolbar_logo view and no navigation icon; any other id becomes
     * the navigation icon with up enabled; null gives a null drawable, disables up and sets the
     * logo to GONE.
     */
    fun setToolBarNavigationIcon(@DrawableRes imageResId: Int? = null) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar ?: return

        val imageDrawable = imageResId?.let {
            if (it != R.drawable.ic_launcher) {
                AppCompatResources.getDrawable(this, it)
            } else {
                null
            }
        }

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(imageDrawable != null)
        }

        val logo: ImageView? = findViewById(R.id.toolbar_logo)
        logo?.apply {
            visibility = if (imageResId == R.drawable.ic_launcher) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        toolbar.navigationIcon = imageDrawable
    }

    /**
     * Sets the toolbar parameters to a given state
     */
    @SuppressLint("DefaultLocale")
    @JvmOverloads
    fun setToolBarTitle(title: String? = "",
                        titleStyle: KActivityToolbarTitleStyle? = KActivityToolbarTitleStyle.NORMAL) {
        supportActionBar?.run {
            // A blank or null title hides the title entirely; a null style falls back to NORMAL.
            val titleText = title.nullIfBlank()
            if (titleText != null) {
                setDisplayShowTitleEnabled(true)
                setTitle(titleText)
                findViewById<Toolbar>(R.id.toolbar)?.setTitleTextAppearance(this@KActivity,
                        (titleStyle ?: KActivityToolbarTitleStyle.NORMAL).textAppearance)
            } else {
                setTitle("")
                setDisplayShowTitleEnabled(false)
            }
        }
    }

    /**
     * Clears the app bar background and makes the status and navigation bars translucent, then
     * pads the first child of the content frame by both bar heights (converted with dpToPx) so
     * that content sits between them.
     */
    protected fun applyEdgeToEdge() {
        findViewById<AppBarLayout>(R.id.appbar)?.setBackgroundColor(Color.TRANSPARENT)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.let {
            val contentView = it.getChildAt(0)
            contentView?.apply {
                setPadding(paddingLeft,
                        paddingTop + dpToPx(SystemBarUtils.statusBarHeight(this@KActivity)).toInt(),
                        paddingRight,
                        paddingBottom + dpToPx(SystemBarUtils.navigationBarHeight(this@KActivity)).toInt())
            }
        }
    }

    @AnyThread
    fun showSnackBar(message: String? = null,
                     @StringRes messageResId: Int = 0,
                     throwable: Throwable? = null,
                     length: Int = if (throwable != null) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT) {

        // A non-empty message wins, then messageResId, then the throwable's localized message,
        // else an empty string; for example, a null message, resId 0 and an exception show the
        // exception's text for LENGTH_LONG by default.
        val snackMsg = if (!message.isNullOrEmpty()) {
            message
        } else {
            when {
                messageResId != 0 -> getString(messageResId)
                throwable != null -> throwable.localizedMessage
                else -> ""
            }
        }
        // Posting through runOnUiThread lets this be called from any thread; without a view of id
        // snackbar, or if scheduling throws, the text is shown as a toast instead.
        findViewById<View?>(R.id.snackbar)?.apply {
            try {
                runOnUiThread {
                    Snackbar.make(this, snackMsg ?: "", length).show()
                }
            } catch (e: Exception) {
                AppLog.w(this@KActivity.logTag(), "Unable to create snack bar: ${e.message}")
                this@KActivity.postToast(snackMsg)
            }
        } ?: postToast(snackMsg)
    }

    protected fun requestPermission(request: PermissionRequest) {
        // The lambda shows a dialog with the request's rationale text and gives it a callback that
        // calls requestFrom.
        request.request(this) {
            RationaleDialogs.show(this, request.rationaleResId) { request.requestFrom(this) }
        }
    }

    /**
     * Delegate for String properties stored under preference; a missing key reads as default, and
     * each assignment writes through edit, which applies asynchronously.
     */
    protected class StringPreference(
            val preference: String,
            val default: String = "") : ReadWriteProperty<KActivity, String> {

        override fun getValue(thisRef: KActivity, property: KProperty<*>): String {
            return thisRef.sharedPreferences.getString(preference, null) ?: default
        }

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: String) {
            thisRef.sharedPreferences.edit { putString(preference, value) }
        }
    }

    /**
     * Stores the set as one comma-joined string; an empty stored string reads back as an empty
     * set, and a missing key as default. A nonzero maxSize keeps only the first maxSize elements
     * in iteration order, e.g. maxSize 2 with a, b, c saves a,b.
     */
    protected class StringSetPreference(
            val preference: String,
            val default: Set<String> = setOf(),
            private val maxSize: Int = 0) : ReadWriteProperty<KActivity, Set<String>> {

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Set<String> {
            val string = thisRef.sharedPreferences.getString(preference, null)
            return if (string != null) {
                if (string.isEmpty()) setOf() else string.split(",").toSet()
            } else {
                default
            }
        }

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Set<String>) {
            val toSave = if (maxSize != 0) {
                value.toList().take(maxSize)
            } else {
                value
            }
            thisRef.sharedPreferences.edit { putString(preference, toSave.joinToString(",")) }
        }
    }

    /**
     * Like the boolean delegate below, reads defaultValue when the key is absent and writes on
     * every assignment.
     */
    protected class IntPreference(
            val preference: String,
            val defaultValue: Int = 0) : ReadWriteProperty<KActivity, Int> {

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Int {
            return thisRef.sharedPreferences.getInt(preference, defaultValue)
        }

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Int) {
            thisRef.sharedPreferences.edit { putInt(preference, value) }
        }
    }

    protected class BooleanPreference(
            val preference: String,
            val defaultValue: Boolean = false) : ReadWriteProperty<KActivity, Boolean> {

        override fun getValue(thisRef: KActivity, property: KProperty<*>): Boolean {
            return thisRef.sharedPreferences.getBoolean(preference, defaultValue)
        }

        override fun setValue(thisRef: KActivity, property: KProperty<*>, value: Boolean) {
            thisRef.sharedPreferences.edit { putBoolean(preference, value) }
        }
    }

    companion object {
        /**
         * Bundle key for the RecyclerView layout manager state saved in onSaveInstanceState.
         */
        const val LAYOUT_MANAGER_STATE_KEY = "STATE_LIST_LAYOUT_MANAGER"
    }

}
