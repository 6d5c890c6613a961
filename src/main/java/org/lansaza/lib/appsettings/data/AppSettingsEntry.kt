package org.lansaza.lib.appsettings.data

import android.content.Context
import android.text.SpannedString
import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import org.lansaza.app.BaseSettingsActivity
import org.lansaza.lib.extensions.openUrl
import org.lansaza.lib.serialization.getEnumLabel
import org.lansaza.lib.R

/**
 * Configuration entry for settings activity UI components.
 */
data class AppSettingsEntry private constructor(

    /**
     * The preference key name
     */
    val key: String = "",

    /**
     * The type of UI entry to display (option, notice, etc.)
     */
    val type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,

    /**
     * Title string resource ID
     */
    @StringRes var titleRes: Int? = null,

    /**
     * Title as direct character sequence
     */
    var titleString: CharSequence? = null,

    /**
     * Description text prefix string resource ID
     */
    @StringRes var textPrefixRes: Int? = null,

    /**
     * Description text prefix as string
     */
    var textPrefix: String? = null,

    /**
     * Description text suffix
     */
    var textSuffix: CharSequence? = null,

    /**
     * Left icon drawable resource
     */
    @DrawableRes var iconDrawableRes: Int? = null,

    /**
     * Whether to hide the left control icon
     */
    var hideLeftControlIcon: Boolean = false,

    /**
     * Whether this entry should be displayed as a radio button
     */
    var isRadioButton: Boolean = false,

    /**
     * Whether the radio button is currently checked
     */
    var isRadioButtonChecked: Boolean = false,
    /**
     * Whether the entry is currently loading
     */
    var isLoading: Boolean = false,

    /**
     * The value associated with this setting entry
     */
    var value: Any? = null,

    /**
     * Whether this entry is currently visible
     */
    var visible: Boolean = true,

    /**
     * Callback executed when the entry is clicked
     */
    var clickCallback: ((AppSettingsEntry) -> Unit)? = null,

    /**
     * Function to determine if the value should be persisted to storage
     */
    var shouldStoreValue: (newValue: Any?) -> Boolean = { true },

    /**
     * Whether the entry is enabled and interactable
     */
    var entryEnabled : Boolean = true
) {

    /**
     * The preference key, as the settings screens read it.
     */
    val keyText: String
        get() = key

    /**
     * The entry value, as the settings screens set it.
     */
    var _value: Any?
        get() = value
        set(newValue) {
            value = newValue
        }

    /**
     * Generates the display text by combining prefix and suffix.
     * The prefix falls back to an empty string, the suffix to the value as text.
     * Enum values are shown with their label.
     */
    fun getDisplayText(context: Context): CharSequence {
        // A resource prefix gets a trailing space and a plain textPrefix does not, so a resource
        // "Size:" with value 5 shows "Size: 5", while textPrefix "Size:" shows "Size:5".
        val prefix = (textPrefixRes?.let { context.getString(it) + " " } ?: textPrefix ?: "")
        // A set textSuffix replaces the value text entirely. TextUtils.concat keeps any spans in
        // the suffix.
        return TextUtils.concat(
            SpannedString(prefix),
            textSuffix ?: SpannedString(valueToString(context))
        )
    }

    /**
     * Gets the title as a character sequence.
     * Prefers titleRes over titleString if both are set.
     */
    fun getTitle(context: Context): CharSequence {
        // Returns an empty string when neither title is set.
        return titleRes?.let { context.getString(it) } ?: titleString ?: ""
    }

    /**
     * Converts the entry value to string, using the enum label for enum values.
     */
    private fun valueToString(context: Context): String {
        // A null value gives an empty string, so an entry with no prefix, suffix or value displays
        // nothing.
        return value?.let { if (it is Enum<*>) it.getEnumLabel(context) else it.toString() } ?: ""
    }

    // The constructor is private, so entries come only from invoke, where configure runs after key
    // and type are fixed.
    companion object {

        /**
         * Factory method to create AppSettingsEntry instances with configuration lambda.
         */
        operator fun invoke(
            key: String = "",
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,
            configure: (AppSettingsEntry.() -> Unit)? = null
        ): AppSettingsEntry = AppSettingsEntry(key, type).apply { configure?.invoke(this) }

        /**
         * Same as invoke; callback gets the new entry as its argument.
         */
        fun create(
            key: String = "",
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,
            callback: ((AppSettingsEntry) -> Unit)? = null,
            configure: (AppSettingsEntry.() -> Unit)? = null
        ): AppSettingsEntry = invoke(key, type) {
            callback?.invoke(this)
            configure?.invoke(this)
        }

        fun appSettingsEntry(
            key: String = "",
            type: AppSettingsEntryType = AppSettingsEntryType.SETTINGS_OPTION,
            configure: (AppSettingsEntry.() -> Unit)? = null
        ): AppSettingsEntry = invoke(key, type, configure)

        fun appSettingsEntry(key: String, configure: (AppSettingsEntry) -> Unit): AppSettingsEntry =
            invoke(key) { configure(this) }

        /**
         * Creates a translations entry based on the translation provider.
         */
        fun BaseSettingsActivity.createTranslationEntry(
            translationProvider: String,
            isNotice: Boolean = false
        ): AppSettingsEntry {
            // The match is exact and case-sensitive. isNotice only affects this branch; every
            // other provider yields a SETTINGS_OPTION entry.
            return if (translationProvider == "localazy") {
                // Localazy provider: show the Localazy entry
                invoke(
                    type = if (isNotice) AppSettingsEntryType.SETTINGS_NOTICE else AppSettingsEntryType.SETTINGS_OPTION
                ) {
                    // The outer receiver is the activity passed to the setup; this is the entry
                    // being built.
                    setupLocalazyEntry(this@createTranslationEntry, this)
                }
            } else {
                // Any other provider: show the generic translations entry
                invoke {
                    setupTranslationsEntry(this@createTranslationEntry, this)
                }
            }
        }

        /**
         * Configures Localazy translation entry.
         * Shows information about using Localazy for translation.
         * - Clicking opens the translations webpage
         */
        private fun setupLocalazyEntry(
            activity: BaseSettingsActivity,
            entry: AppSettingsEntry
        ) {
            entry.apply {
                // titleRes stays null here, so getTitle falls through to this string.
                titleString = "Translate with Localazy"
                textPrefix = "Help translating Exampleapp in your language or fix any translation bug you found"
                iconDrawableRes = R.drawable.ic_localazy
                // The callback captures the activity, so it lives as long as the entry does.
                clickCallback = {
                    openUrl(activity, "https://app.example/translate")
                }
            }
        }

        /**
         * Configures the generic translations entry.
         */
        fun setupTranslationsEntry(
            activity: BaseSettingsActivity,
            entry: AppSettingsEntry
        ) {
            entry.apply {
                titleRes = R.string.settings_translations
                // Because this is a resource ID, getDisplayText adds a space after it.
                textPrefixRes = R.string.settings_translations_desc
                iconDrawableRes = R.drawable.ic_settings_icon_translate
                clickCallback = {
                    openUrl(activity, "https://app.example/translate")
                }
            }
        }

    }
}
