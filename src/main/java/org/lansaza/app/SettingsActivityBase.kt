/*
 * Provides a base for settings screens that links the toolbar, list state, config change updates
 * and stored preferences. setContentView installs the toolbar as the action bar, so the title and
 * navigation icon setters only take effect after it has run. A content observer on the config URI
 * is registered in onResume and removed in onPause, so onSettingsChanged fires only while the
 * screen is in the foreground. The layout manager state of the RecyclerView with id listview is
 * saved into and restored from the instance state bundle. Nested property delegates read and write
 * typed values in one private SharedPreferences file named "editor".
 */
package org.lansaza.app

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.database.ContentObserver
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty
import org.lansaza.config.PermissionRequest
import org.lansaza.config.provider.LocalConfigProvider
import org.lansaza.lib.AppLog
import org.lansaza.lib.analytics.ActivityEventLogger
import org.lansaza.lib.dialogs.ConfirmDialogs
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.typeName
import org.lansaza.lib.utils.DisplayUtils

abstract class SettingsActivityBase : AppCompatActivity() {

    /**
     * Returns the name of this settings, used for analytics
     */
    abstract val settingsName: String

    /**
     * The handler is bound to the main looper, so onSettingsChanged runs on the UI thread even
     * when the provider signals from another thread.
     */
    private val configObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            onSettingsChanged()
        }
    }

    /**
     * Opened on first use and shared by every preference delegate below, so all of them read and
     * write the same file.
     */
    private val preferences: SharedPreferences by lazy {
        getSharedPreferences("editor", Context.MODE_PRIVATE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set autofill disable for settings
        window?.decorView?.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up or navigation button of the action bar; returning true consumes
        // the click after the overridable handler runs.
        return if (item.itemId == android.R.id.home) {
            onToolbarNavigationClick()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with the registration in onResume; without it the observer would keep calling
        // onSettingsChanged while the screen is paused.
        contentResolver.unregisterContentObserver(configObserver)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // This reads back the state that saveListLayoutState stored under LIST_LAYOUT_STATE_KEY.
        restoreListLayoutState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Passing true also delivers changes to URIs beneath the config URI, not only the exact
        // URI.
        contentResolver.registerContentObserver(
            LocalConfigProvider.getConfigUri(this),
            true, configObserver
        )
    }

    /**
     * The base body is empty, but subclasses must still call super because of CallSuper.
     */
    @CallSuper
    open fun onSettingsChanged() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveListLayoutState(outState)
    }

    /**
     * Returns the created tracker of this activity
     */
    protected open fun createAnalyticsTracker(): ActivityEventLogger {
        // The tracker is tagged with settingsName, so a subclass must have settingsName ready
        // before this is called.
        return ActivityEventLogger(this, settingsName)
    }

    private fun restoreListLayoutState(savedInstanceState: Bundle?) {
        // The safe cast skips the restore when the layout has no listview or when that view is not
        // a RecyclerView.
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        if (recyclerView != null && savedInstanceState != null) {
            val mListState = savedInstanceState.getParcelable<Parcelable>(LIST_LAYOUT_STATE_KEY)
            if (mListState != null) {
                recyclerView.layoutManager?.onRestoreInstanceState(mListState)
            }
        }
    }

    private fun saveListLayoutState(outState: Bundle) {
        val recyclerView = findViewById<View>(R.id.listview) as? RecyclerView
        // Nothing is stored if the view or its layout manager is missing, and the restore then
        // finds no entry.
        recyclerView?.layoutManager?.onSaveInstanceState()?.let {
            outState.putParcelable(LIST_LAYOUT_STATE_KEY, it)
        }
    }

    /**
     * Set the tool bar navigation icon
     */
    fun setToolBarNavigationIcon(@DrawableRes toolbarNavigationIcon: Int? = null) {
        // The launcher mipmap is a special case: it sets no navigation icon, turns off home-as-up
        // and shows the separate toolbar_logo view instead. For example, null clears the icon and
        // hides the logo, while any other drawable shows that icon with up enabled.
        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            val navIcon = if (toolbarNavigationIcon == null || toolbarNavigationIcon == R.mipmap.ic_launcher) {
                null
            } else {
                AppCompatResources.getDrawable(this, toolbarNavigationIcon)
            }
            supportActionBar?.setDisplayHomeAsUpEnabled(navIcon != null)
            findViewById<ImageView>(R.id.toolbar_logo)?.let { imageView ->
                imageView.visibility = if (toolbarNavigationIcon == R.mipmap.ic_launcher) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            toolbar.navigationIcon = navIcon
        }
    }

    /**
     * Clear the toolbar title
     */
    @SuppressLint("DefaultLocale")
    fun clearToolBarTitle() {
        setToolBarTitle("", KActivityToolbarTitleStyle.NORMAL)
    }

    /**
     * Set the toolbar title
     */
    @SuppressLint("DefaultLocale")
    fun setToolBarTitle(title: String?) {
        setToolBarTitle(title, KActivityToolbarTitleStyle.NORMAL)
    }

    /**
     * Set the toolbar title with the passed style
     */
    @SuppressLint("DefaultLocale")
    fun setToolBarTitle(title: String?, style: KActivityToolbarTitleStyle?) {
        // Returns without effect before setContentView has installed a toolbar as the action bar.
        val actionBar = supportActionBar ?: return
        // A title that nullIfBlank maps to null hides the title area instead of showing an empty
        // string.
        val titleToSet = title.nullIfBlank()

        if (titleToSet != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = titleToSet
            // The title is already set at this point, so a missing toolbar only skips the text
            // appearance.
            val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
            toolbar.setTitleTextAppearance(this, (style ?: KActivityToolbarTitleStyle.NORMAL).textAppearance)
        } else {
            actionBar.title = ""
            actionBar.setDisplayShowTitleEnabled(false)
        }
    }

    /**
     * Apply edge to edge elements for the settings
     */
    protected fun applyEdgeToEdge() {
        // A transparent app bar with translucent system bars lets content draw behind them. The
        // first content child is then padded by the status bar height at the top and the
        // navigation bar height at the bottom, and each call adds these heights again.
        findViewById<AppBarLayout>(R.id.appbar)?.setBackgroundColor(Color.TRANSPARENT)
        // The same value is passed as both flags and mask, so both translucency flags are set and
        // other window flags stay unchanged.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
        )

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.also { view ->
            view.setPadding(
                view.paddingLeft,
                view.paddingTop + DisplayUtils.getStatusBarHeight(this).dpToPx().toInt(),
                view.paddingRight,
                view.paddingBottom + DisplayUtils.getNavigationBarHeight(this).dpToPx().toInt()
            )
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Home-as-up is turned on by default here, and setToolBarNavigationIcon can turn it off
        // again later.
        findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            this.setSupportActionBar(toolbar)
            supportActionBar?.let { actionBar ->
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(false)
            }
        }
    }

    /**
     * Shows a [Snackbar] or fallback into a toast
     */
    fun showSnackBar(message: String? = null, @StringRes messageResId: Int = 0, throwable: Throwable? = null, length: Int = if (throwable != null) 0 else -1) {
        // A non-empty message wins, then the string resource, then the throwable's message. The
        // default length is 0 (long) when a throwable is given and -1 (short) otherwise.
        val text = if (message.isNullOrEmpty()) {
            when {
                messageResId != 0 -> getString(messageResId)
                throwable != null -> throwable.localizedMessage
                else -> ""
            }
        } else {
            message
        }

        // Falls back to a toast when the layout has no view with id snackbar.
        findViewById<View>(R.id.snackbar)?.let {
            // runOnUiThread runs the block at once on the UI thread, so the catch only covers
            // Snackbar errors raised when this is called from that thread.
            try {
                runOnUiThread { Snackbar.make(it, text, length).show() }
            } catch (ex: Exception) {
                AppLog.warning(this.typeName, "Unable to create snack bar: " + ex.message)
                postToast(text)
            }
        } ?: run {
            postToast(text)
        }
    }

    /**
     * Get the short app name
     */
    protected open fun getShortAppName(): String = getString(R.string.app_name_short)

    /**
     * Handle the navigation click on the toolbar, defaults to call an onBackPress
     */
    protected open fun onToolbarNavigationClick() {
        onBackPressed()
    }

    /**
     * Runs a permission request over the current Activity with the proper rationale behaviors
     */
    protected fun runRequest(request: PermissionRequest) {
        // The trailing lambda shows the rationale dialog, and confirming it repeats the request
        // without a rationale callback.
        request.request(this) {
            ConfirmDialogs.showPermissionRequest(this, request.PERMISSION_RATIONALE_RESID) {
                request.request(this)
            }
        }
    }

    /**
     * Boolean SharedPreference delegate handler
     *
     * @param preference The preference key
     * @param default The preference default value
     */
    protected class BooleanPreference(
        val preference: String,
        val default: Boolean = false
    ) : ReadWriteProperty<SettingsActivityBase, Boolean> {

        override fun getValue(thisRef: SettingsActivityBase, property: KProperty<*>): Boolean {
            // The key is the preference argument, not the Kotlin property name, so two properties
            // with the same key share one stored value.
            return thisRef.preferences.getBoolean(preference, default)
        }

        override fun setValue(thisRef: SettingsActivityBase, property: KProperty<*>, value: Boolean) {
            // apply updates the in-memory value at once and writes to disk in the background, so a
            // read straight after sees the new value.
            thisRef.preferences.edit().putBoolean(preference, value).apply()
        }
    }

    /**
     * String SharedPreference delegate handler
     *
     * @param preference The preference key
     * @param default The preference default value
     */
    protected class StringPreference(
        val preference: String,
        val default: String = ""
    ) : ReadWriteProperty<SettingsActivityBase, String> {

        override fun getValue(thisRef: SettingsActivityBase, property: KProperty<*>): String {
            // An unset key returns null from getString, and the elvis then substitutes the
            // delegate's default.
            return thisRef.preferences.getString(preference, null) ?: default
        }

        override fun setValue(thisRef: SettingsActivityBase, property: KProperty<*>, value: String) {
            thisRef.preferences.edit().putString(preference, value).apply()
        }
    }

    /**
     * String Set SharedPreference delegate handler
     *
     * @param preference The preference key
     * @param default The preference default value
     */
    protected class StringSetPreference(
            val preference: String,
            val default: Set<String> = emptySet(),
            val maxCount: Int = 0
    ) : ReadWriteProperty<SettingsActivityBase, Set<String>> {

        override fun getValue(thisRef: SettingsActivityBase, property: KProperty<*>): Set<String> {
            // The set is stored as one comma-joined string. Items containing a comma split apart
            // on read, and a stored "" (an empty set) reads back as an empty set.
            // Duplicates collapse, e.g. "a,b,a" gives {a, b}.
            return thisRef.preferences.getString(preference, null)
                    ?.let { if (it.isEmpty()) emptySet() else it.split(",").toSet() }
                    ?: default

        }

        override fun setValue(thisRef: SettingsActivityBase, property: KProperty<*>, value: Set<String>) {
            // A maxCount of 0 means no limit; otherwise the first maxCount items in the set's
            // iteration order are kept, e.g. {a, b, c} with maxCount 2 is stored as "a,b".
            val items = if (maxCount != 0) value.toList().take(maxCount) else value
            thisRef.preferences.edit()
                    .putString(preference, items.joinToString(","))
                    .apply()
        }
    }

    /**
     * Integer SharedPreference delegate handler
     *
     * @param preference The preference key
     * @param default The preference default value
     */
    protected class IntPreference(
        val preference: String,
        val default: Int = 0
    ) : ReadWriteProperty<SettingsActivityBase, Int> {

        override fun getValue(thisRef: SettingsActivityBase, property: KProperty<*>): Int {
            return thisRef.preferences.getInt(preference, default)
        }

        override fun setValue(thisRef: SettingsActivityBase, property: KProperty<*>, value: Int) {
            thisRef.preferences.edit().putInt(preference, value).apply()
        }
    }

    companion object {

        /**
         * Bundle key under which the list layout manager state is saved and restored.
         */
        const val LIST_LAYOUT_STATE_KEY = "STATE_LIST_LAYOUT_MANAGER"
    }
}
