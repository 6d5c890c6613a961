/*
 * Shows a settings list whose entries come from the subclass's loadEntries, rendered by a
 * RecyclerView through SettingsAdapter. onCreate inflates the layout, wires the list, obtains the
 * activity-scoped BaseSettingsViewModel and pushes each entries update it publishes into the
 * adapter. Edits from the adapter pass through the entry's shouldStoreValue check, are written to
 * configProvider under the entry key, and then trigger reloadSettings. Reloads happen on every
 * resume, after each save, and whenever the config provider reports a change. settingsViewModel is
 * only set in onCreate, so runLongCall and reloadSettings do nothing before that.
 */
package org.lansaza.app

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.reflect.KClass
import org.lansaza.config.PermissionRegistry
import org.lansaza.config.provider.BaseConfigProvider
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.model.SettingsAdapter
import org.lansaza.lib.appsettings.viewmodel.BaseSettingsViewModel
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.remoteconfig.RemoteConfig
import org.lansaza.lib.utils.applyWindowInsetsToViews
import org.lansaza.lib.widget.ListDividerView
import org.lansaza.lib.R

@AndroidEntryPoint(ThemedActivity::class)
abstract class BaseSettingsActivity : HiltComponentActivity() {

    @Inject
    lateinit var remoteConfig: RemoteConfig

    /**
     * Stays null until onCreate finishes wiring the view model, which is why every use goes
     * through a safe call.
     */
    private var settingsViewModel: BaseSettingsViewModel? = null

    private val adapter by lazy {
        SettingsAdapter()
    }

    @LayoutRes
    open fun getLayoutResId(): Int {
        return R.layout.k_base_settings_activity
    }

    // Reloads the entries whenever a stored setting changes
    protected val configProvider: BaseConfigProvider by lazy {
        object : BaseConfigProvider(applicationContext, false) {
            override fun onChanged() {
                reloadSettings()
            }
        }
    }

    abstract suspend fun loadEntries(): List<AppSettingsEntry>

    /**
     * Runs longCall through the view model's asyncTask and passes the Result to handleResult on
     * completion.
     */
    @SuppressLint("CheckResult")
    protected fun <T> runLongCall(longCall: suspend () -> T, resultCall: (T) -> Unit) {
        settingsViewModel?.asyncTask(longCall) { result ->
            handleResult(resultCall, result)
        }
    }

    /**
     * A success whose value is null never reaches function, and a failure shows its exception
     * message in a snackbar, or "Error" when the message is missing.
     */
    private fun <T> handleResult(function: (T) -> Unit, result: Result<T>) {
        if (result.isSuccess) {
            result.getOrNull()?.let {
                function.invoke(it)
            }
        } else {
            val text = result.exceptionOrNull()?.message ?: "Error"
            showSnackBar(text)
        }
    }

    private fun submitEntries(
        entries: List<AppSettingsEntry>
    ) {
        adapter.entries = entries
    }

    private fun onEntryValueChanged(
        entry: AppSettingsEntry,
        value: String
    ) {
        // The entry decides whether the value is kept; a rejected value is neither stored nor
        // followed by a reload.
        if (entry.shouldStoreValue.invoke(value)) {
            saveEntryValue(entry, value)
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView?>(R.id.listview)?.apply {
            layoutManager = LinearLayoutManager(this@BaseSettingsActivity).apply {
                orientation = RecyclerView.VERTICAL
                reverseLayout = false
            }
            adapter = this@BaseSettingsActivity.adapter

            // The top divider starts invisible and is handed to the list decoration; if the layout
            // has no such view, no decoration is added.
            this@BaseSettingsActivity.findViewById<View>(R.id.list_divider_top)?.apply {
                visibility = View.INVISIBLE
                addItemDecoration(
                    ListDividerView.createDecoration(
                        stickyDivider = this
                    )
                )
            }
        }
    }


    protected fun notifySettingChanged(key: String) {
        adapter.clickEntry(this, key)
    }

    fun saveEntryValue(entry: AppSettingsEntry, value: String) {
        // Only keys that nullIfBlank keeps are written, so an entry with a blank key changes
        // nothing and causes no reload.
        entry.key.nullIfBlank()?.let {
            configProvider.setString(it, value)
            reloadSettings()
        }
    }

    protected fun openActivity(clazz: KClass<out BaseSettingsActivity>) {
        startActivity(Intent(this, clazz.java))
    }

    protected fun reloadSettings() {
        settingsViewModel?.updateEntries {
            loadEntries()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())

        applyWindowInsetsToViews(
            window.decorView.rootView,
            R.id.appbar,
            null,
            null
        )

        setupRecyclerView()

        // ViewModelProvider(this) scopes the view model to this activity, so it survives
        // configuration changes.
        val viewModel =
            ViewModelProvider(this)[BaseSettingsViewModel::class.java]

        viewModel.entries.observe(this) {
            submitEntries(it)
        }
        settingsViewModel = viewModel

        // Registered after the observer, so edits are handled only once the list and the view
        // model are both in place.
        adapter.setChangeListener { entry, value ->
            onEntryValueChanged(entry, value)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Refresh the calendars entry once calendar access has been granted
        if (permissions.contains(Manifest.permission.READ_CALENDAR)
            && PermissionRegistry.getCalendarPermission().isGranted(this)
        ) {
            adapter.clickEntry(this, "settings_calendars")
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up values changed while this screen was in the
        // background, such as in an activity started through openActivity.
        reloadSettings()
    }

    override fun getShortAppName(): String = getString(R.string.settings_category_settings)
}
