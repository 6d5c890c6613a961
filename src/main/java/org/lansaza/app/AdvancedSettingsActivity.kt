/*
 * Builds the rows of the advanced settings screen and connects the login, token and debug rows to
 * their actions. loadEntries adds the rows in a fixed order. It adds the login row and the
 * remote-messaging token row only when BuildEnv enables those features. Each configure helper
 * fills in one entry's labels and icon, reads its current value from configProvider, and sets
 * whether it is visible for the current preset variant. Sign-in leaves through an intent and comes
 * back through onActivityResult. Logout goes through a confirm dialog and authManager.signOut.
 * Both paths end in reloadSettings on success or a snackbar on failure.
 */
package org.lansaza.app

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import broadcast.BroadcastRegister
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.PresetVariant
import org.lansaza.feature.auth.AuthBackend
import org.lansaza.feature.auth.AuthClient
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntryType
import org.lansaza.lib.dialogs.ConfirmDialogs
import org.lansaza.lib.extensions.alertDialogBuilder
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.extensions.typeName
import org.lansaza.lib.options.GlobalPersistenceMode
import org.lansaza.lib.options.RefreshRate
import org.lansaza.lib.options.WidgetUpdateMode

@AndroidEntryPoint(BaseSettingsActivity::class)
class AdvancedSettingsActivity : AdvancedSettingsHiltActivity() {

    @Inject lateinit var authManager: AuthClient
    @Inject lateinit var authBackend: AuthBackend

    /**
     * The lambda is kept in a field so that onDestroy passes removeActionListener the same object
     * that onCreate registered; a lambda created again there would be a different instance.
     */
    private val authStateListener: (Result<Unit>) -> Unit = { handleAuthStateChange(this, it) }

    override val settingsName: String
        get() = "settings_advanced"

    @Suppress("LongMethod")
    override suspend fun loadEntries(): List<AppSettingsEntry> {
        // Each create call gets a key and, for some rows, a type. Its lambda runs with the new
        // entry as receiver, so inside it `this` is the entry and this@AdvancedSettingsActivity is
        // the screen.
        val entries = mutableListOf<AppSettingsEntry>()

        // The wallpaper, widget and lockscreen rows are all added whatever the variant; each
        // helper's visible flag decides which of them show.
        entries += listOf(
            AppSettingsEntry.create("settings_global_persistence_mode") { configureGlobalPersistenceEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_hide5secs", AppSettingsEntryType.SETTINGS_SWITCH) { configureHide5SecsEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_direct_touch", AppSettingsEntryType.SETTINGS_SWITCH) { configureDirectTouchEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_no_parallel_render", AppSettingsEntryType.SETTINGS_SWITCH) { configureParallelRenderEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_refresh_rate") { configureRefreshRateEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_widgetupdate") { configureUpdateModeEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_updatewhenoff", AppSettingsEntryType.SETTINGS_SWITCH) { configureUpdateWhenOffEntry(this@AdvancedSettingsActivity, this) },
            AppSettingsEntry.create("settings_no_wake_on_notification", AppSettingsEntryType.SETTINGS_SWITCH) { configureNoWakeNotificationEntry(this@AdvancedSettingsActivity, this) })

        if (BuildEnv.isAuthEnabled()) {
            // The login row has no key, because its title and text come from authBackend rather
            // than from configProvider.
            entries += AppSettingsEntry.create { configureLoginEntry(this@AdvancedSettingsActivity, this) }
        }

        entries += AppSettingsEntry.create(
            "settings_on_start_prefer_editor",
            AppSettingsEntryType.SETTINGS_SWITCH
        ) { configureOnStartPreferEditorEntry(this@AdvancedSettingsActivity, this) }

        if (BuildEnv.isRemoteMessagingEnabled()) {
            entries += AppSettingsEntry.create(
                "settings_weather_messaging_token",
                AppSettingsEntryType.SETTINGS_OPTION
            ) { configureRemoteMessageTokenEntry(this@AdvancedSettingsActivity, this) }
        }

        // The diagnostics row is always added last, after any optional rows.
        entries += AppSettingsEntry.create { configureDumpEntry(this@AdvancedSettingsActivity, this) }

        // toList gives a read-only copy, so callers cannot add to the list built here.
        return entries.toList()
    }

    private fun configureGlobalPersistenceEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_global_persistence
            textPrefixRes = R.string.settings_global_persistence_desc
            iconDrawableRes = R.drawable.ic_global
            // getEnum reads the value stored under this entry's key (keyText) as a
            // GlobalPersistenceMode constant.
            _value = configProvider.getEnum(keyText, GlobalPersistenceMode::class)
        }
    }

    private fun configureDumpEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_dump
            textPrefixRes = R.string.settings_dump_desc
            iconDrawableRes = R.drawable.ic_settings_icon_bug_report
            // The callback receives the clicked entry. openDebugPage ignores it and opens a fixed
            // page through openUrl.
            clickCallback = { openDebugPage(activity, it) }
        }
    }

    private fun openDebugPage(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        openUrl(activity, "https://app.example/debug")
    }

    private fun configureHide5SecsEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_hide5secs
            textPrefixRes = R.string.settings_hide5secs_desc
            iconDrawableRes = R.drawable.ic_settings_icon_hide5secs
            _value = configProvider.getBoolean(keyText)
            // This row is visible only in the wallpaper variant. The same comparison also gates
            // the direct-touch, parallel-render and refresh-rate rows.
            visible = BuildEnv.getVariant() == PresetVariant.wallpaper
        }
    }

    private fun configureDirectTouchEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_wp_use_direct_touch
            textPrefixRes = R.string.settings_wp_use_direct_touch_desc
            iconDrawableRes = R.drawable.ic_settings_icon_direct_touch
            _value = configProvider.getBoolean(keyText)
            visible = BuildEnv.getVariant() == PresetVariant.wallpaper
        }
    }

    private fun configureParallelRenderEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_noparallelrender
            textPrefixRes = R.string.settings_noparallelrender_desc
            iconDrawableRes = R.drawable.ic_settings_icon_parallel_rendering
            _value = configProvider.getBoolean(keyText)
            visible = BuildEnv.getVariant() == PresetVariant.wallpaper
        }
    }

    private fun configureRefreshRateEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_refresh_rate
            iconDrawableRes = R.drawable.ic_settings_icon_widget_update_mode
            _value = configProvider.getBoolean(keyText)
            _value = configProvider.getEnum(keyText, RefreshRate::class)
            visible = BuildEnv.getVariant() == PresetVariant.wallpaper
        }
    }

    private fun configureUpdateModeEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_updatemode
            textPrefixRes = R.string.settings_updatemode_desc
            iconDrawableRes = R.drawable.ic_settings_icon_widget_update_mode
            _value = configProvider.getEnum(keyText, WidgetUpdateMode::class)
            // Only the widget variant shows this row and the update-when-off row.
            visible = BuildEnv.getVariant() == PresetVariant.widget
        }
    }

    private fun configureUpdateWhenOffEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_updatewhenoff
            textPrefixRes = R.string.settings_updatewhenoff_desc
            iconDrawableRes = R.drawable.ic_settings_icon_widget_update_when_off
            _value = configProvider.getBoolean(keyText)
            visible = BuildEnv.getVariant() == PresetVariant.widget
        }
    }

    private fun configureNoWakeNotificationEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_nowakeonnotification
            textPrefixRes = R.string.settings_nowakeonnotification_desc
            iconDrawableRes = R.drawable.ic_settings_icon_hide5secs
            _value = configProvider.getBoolean(keyText)
            // Only the lockscreen variant shows this row.
            visible = BuildEnv.getVariant() == PresetVariant.lockscreen
        }
    }

    /**
     * Runs through the callback that onActivityResult gives to handleSignInResult. On success the
     * reload rebuilds the login row with the signed-in user's details. On failure the snackbar
     * shows the exception's localized message, or a fixed text when the result carries no message.
     */
    private fun handleLoginResult(activity: AdvancedSettingsActivity, result: Result<*>) {
        if (result.isSuccess) {
            reloadSettings()
        } else {
            showSnackBar(result.exceptionOrNull()?.localizedMessage ?: "Unable to login")
        }
    }

    private fun handleAuthStateChange(activity: AdvancedSettingsActivity, result: Result<Unit>) {
        activity.typeName
        Objects.toString(result)
    }

    private fun configureLoginEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            // If no user is signed in, or the user has no display name, the title falls back to
            // the generic login label. The email suffix falls back the same way to the
            // not-logged-in text.
            titleString =
                authBackend.getCurrentUser()?.displayName ?: activity.getString(R.string.settings_login)
            textSuffix =
                authBackend.getCurrentUser()?.email ?: activity.getString(R.string.settings_login_not_logged_in)
            iconDrawableRes = authManager.titleResId
            clickCallback = { onLoginClicked(activity, it) }
        }
    }

    private fun onLoginClicked(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        // With no current user, the sign-in intent starts under LOGIN_REQ_CODE and its result
        // arrives in onActivityResult. With a user signed in, logout is passed as the action of a
        // confirm dialog instead of running at once.
        if (authBackend.getCurrentUser() == null) {
            val signInIntent = authManager.getSignInIntent()
            startActivityForResult(
                signInIntent,
                AppSettingsActivity.LOGIN_REQ_CODE
            )
        } else {
            ConfirmDialogs.showConfirm(
                activity,
                titleId = R.string.settings_logout
            ) { logout(activity) }
        }
    }

    private fun logout(activity: AdvancedSettingsActivity) {
        // signOut reports its outcome as a Result<Unit> through the lambda, which forwards it to
        // handleLogoutResult.
        authManager.signOut {
            handleLogoutResult(
                activity,
                it
            )
        }
    }

    /**
     * Mirrors handleLoginResult. Success reloads the rows so the login row shows the signed-out
     * labels; failure shows the message or a fixed fallback.
     */
    private fun handleLogoutResult(activity: AdvancedSettingsActivity, result: Result<Unit>) {
        if (result.isSuccess) {
            reloadSettings()
        } else {
            showSnackBar(result.exceptionOrNull()?.localizedMessage ?: "Unable to logout")
        }
    }

    private fun configureOnStartPreferEditorEntry(activity: AdvancedSettingsActivity, entry: AppSettingsEntry) {
        entry.apply {
            titleRes = R.string.settings_onstartprefereditor
            textPrefixRes = R.string.settings_onstartprefereditor_desc
            iconDrawableRes = R.drawable.ic_settings_icon_on_start_prefer_editor
            _value = configProvider.getBoolean(keyText)
        }
    }

    private fun configureRemoteMessageTokenEntry(
        activity: AdvancedSettingsActivity,
        entry: AppSettingsEntry
    ) {
        entry.apply {
            titleRes = R.string.settings_remote_msg_token
            textPrefixRes = R.string.settings_remote_msg_token_desc
            iconDrawableRes = R.drawable.ic_action_play
            val value = configProvider.getString(keyText)
            // Only the first five characters followed by "..." are shown. For example, "abcdefgh"
            // becomes "abcde...", and a shorter value such as "abc" becomes "abc...".
            _value = value.take(5) + "..."
            // The configured entry is captured here alongside the clicked one, so that the dialog
            // reads the key from it.
            clickCallback = { showTokenDialog(activity, entry, it) }
        }
    }

    private fun showTokenDialog(
        activity: AdvancedSettingsActivity,
        entry: AppSettingsEntry,
        clicked: AppSettingsEntry
    ) {
        // The token is read again at click time rather than taken from the shortened row value, so
        // Copy and More info work with the full string.
        val value = configProvider.getString(entry.keyText)
        // Cancel has a null listener, so it only closes the dialog. The Copy and More info helpers
        // each close the dialog themselves after acting.
        activity.alertDialogBuilder()
            .setNegativeButton(R.string.action_cancel, null)
            .setPositiveButton(R.string.action_copy) { di, i -> copyToken(activity, value, di, i) }
            .setNeutralButton(R.string.action_more_info) { di, i ->
                openRemoteMessageInfo(
                    activity, value, di, i
                )
            }
            .setTitle(R.string.settings_remote_msg_token)
            .setMessage(R.string.settings_remote_msg_token_dialog)
            .show()
    }

    private fun copyToken(
        activity: AdvancedSettingsActivity,
        value: String,
        di: DialogInterface,
        i: Int
    ) {
        // If the service is missing or not a ClipboardManager, the as? cast yields null and the ?.
        // call below skips the copy, but the toast is still posted.
        val clipboard =
            applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // The first argument is the clip's label; the clip text is the full token.
        val clipData = ClipData.newPlainText("App Remote Token", value)
        clipboard?.setPrimaryClip(clipData)
        // The toast repeats only the five-character prefix, not the whole token.
        applicationContext.postToast("Token copied: ${value.take(5)}...")
        di.dismiss()
    }

    private fun openRemoteMessageInfo(
        activity: AdvancedSettingsActivity,
        value: String,
        di: DialogInterface,
        i: Int
    ) {
        // Adds the full token as the "token" query parameter; Uri.Builder encodes the value before
        // it is appended.
        val uri = Uri.parse("https://app.example/remotemsg")
            .buildUpon()
            .appendQueryParameter("token", value)
            .build()
            .toString()
        openUrl(activity, uri)
        di.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only the login request code is handled here, and resultCode is not checked. The possibly
        // null intent goes straight to handleSignInResult, and super still runs for every request
        // code.
        if (requestCode == AppSettingsActivity.LOGIN_REQ_CODE) {
            authManager.handleSignInResult(
                intent
            ) { handleLoginResult(this, it) }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_advanced))
        // The listener is registered on the application context, not on this activity, so it is
        // removed in onDestroy.
        BroadcastRegister.addActionListener(
            applicationContext,
            authStateListener,
        )
    }

    override fun onDestroy() {
        // The listener is removed before super.onDestroy, using the same instance that was
        // registered in onCreate.
        BroadcastRegister.removeActionListener(applicationContext, authStateListener)
        super.onDestroy()
    }
}
