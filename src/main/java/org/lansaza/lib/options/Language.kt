package org.lansaza.lib.options

import android.content.Context
import java.util.Locale
import org.lansaza.lib.R
import org.lansaza.lib.serialization.LabelProvider

/**
 * App language; AUTO follows the system.
 */
enum class Language(private val tag: String?) : LabelProvider {
    AUTO(null),
    ENGLISH("en"),
    GERMAN("de"),
    FRENCH("fr"),
    ITALIAN("it"),
    SPANISH("es"),
    CHINESE("zh");

    val locale: Locale
        get() = tag?.let { Locale.forLanguageTag(it) } ?: Locale.getDefault()

    /**
     * The language's own name, e.g. "Deutsch"; AUTO gives "Automatic".
     */
    override fun label(context: Context): String = tag?.let {
        locale.getDisplayName(locale).replaceFirstChar { c -> c.titlecase(locale) }
    } ?: context.getString(R.string.settings_language_auto)
}
