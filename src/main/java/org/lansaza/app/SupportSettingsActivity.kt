/*
 * Supplies the fixed list of entries for the support settings screen and sets its toolbar title.
 * loadEntries returns seven entries, and most are built with the appSettingsEntry builder from a
 * title, an optional description, an icon and a click callback. The translation entry comes from
 * createTranslationEntry instead. It is given the remote config constant "translation_provider",
 * or an empty string when that constant is absent. Each callback opens a web page, starts the rate
 * flow, or launches another screen by intent action.
 */
package org.lansaza.app

import android.os.Bundle

import org.lansaza.lib.R
import org.lansaza.config.BuildEnv
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.appsettings.data.AppSettingsEntry.Companion.createTranslationEntry
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.extensions.startActionForResult

class SupportSettingsActivity : BaseSettingsActivity() {

    override val settingsName: String
        get() = "settings_support"

    /**
     * listOf keeps the written order, and the remote config value is read again on every call.
     */
    override suspend fun loadEntries(): List<AppSettingsEntry> = listOf(

        // Knowledge base
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.support_kustom_kb_title
            textPrefixRes = R.string.support_kustom_kb_desc
            iconDrawableRes = R.drawable.ic_help
            // Inside the builder block, this refers to the entry being built, so the activity is
            // passed with a qualified this.
            clickCallback = { openUrl(this@SupportSettingsActivity, "https://widgets.example") }
        },

        // Reddit
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.support_reddit_title
            textPrefixRes = R.string.support_reddit_desc
            iconDrawableRes = R.drawable.ic_logo_reddit
            clickCallback = { openUrl(this@SupportSettingsActivity, "https://reddit.com/r/widgets") }
        },

        // Forum
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.support_kustom_forum_title
            textPrefixRes = R.string.support_kustom_forum_desc
            iconDrawableRes = R.drawable.ic_forum
            clickCallback = { openUrl(this@SupportSettingsActivity, "https://forum.widgets.example") }
        },

        // Translations
        createTranslationEntry(remoteConfig.getConstant("translation_provider") ?: "", false),

        // Rate
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.settings_rate
            textPrefixRes = R.string.settings_rate_desc
            iconDrawableRes = R.drawable.ic_settings_icon_rate
            clickCallback = { BuildEnv.rateApp(applicationContext) }
        },

        // Changelog
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.dialog_changelog_title
            textPrefixRes = R.string.dialog_changelog_desc
            iconDrawableRes = R.drawable.ic_settings_icon_changelog
            // The changelog screen is reached only by its intent action, through
            // startActionForResult.
            clickCallback = { startActionForResult("org.lansaza.APP_CHANGELOG") }
        },

        // Privacy Policy
        AppSettingsEntry.appSettingsEntry {
            titleRes = R.string.settings_privacy_policy
            iconDrawableRes = R.drawable.ic_privacy_policy
            // Unlike the others, this entry sets no description. It opens the HTML screen by
            // action, and beforeStart puts the title and the bundled asset path on the intent
            // before it is started.
            clickCallback = {
                startActionForResult(
                    "org.lansaza.APP_HTML_ACTIVITY",
                    beforeStart = {
                        it.putExtra("kustom.extra.ACTIVITY_TITLE", getString(R.string.settings_privacy_policy))
                        it.putExtra("kustom.extra.ASSET_FILE_NAME", "help/privacy_en.html")
                    }
                )
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.support))
    }
}
