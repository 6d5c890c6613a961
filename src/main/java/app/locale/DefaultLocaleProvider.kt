/*
 * Parses BCP 47 language tags into Locale values, logging an error when the result is
 * undetermined, and reports the JVM default locale as a one-item list.
 */
package app.locale

import android.util.Log
import java.util.Locale

class DefaultLocaleProvider : LocaleProvider {
	override fun parseLocaleTag(languageTag: String): Locale {
		val result = Locale.forLanguageTag(languageTag)
		if (result.toLanguageTag() == "und")
			Log.e(LocaleLogTag.TAG, "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtags delimiter and must be replaced with '-'.")
		return result
	}
	
	override fun getLocales(): LocaleItemList =
		LocaleItemList(listOf(LocaleItem(Locale.getDefault())))
}
