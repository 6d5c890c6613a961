package app.locale

import android.os.LocaleList
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.compose.ui.text.platform.A_2
import java.util.Locale

/**
 * Locale provider that is API 24+.
 * Caches the wrapped locale list until the default [LocaleList] instance changes.
 */
@RequiresApi(api = 24)
class LocaleListProvider : LocaleProvider {
	private var cachedLocales: LocaleItemList? = null
	private val lock = A_2()
	private var cachedPlatformList: LocaleList? = null
	
	override fun parseLocaleTag(languageTag: String): Locale {
		val result = Locale.forLanguageTag(languageTag)
		// forLanguageTag does not throw; an ill-formed tag yields the undetermined locale, whose
		// tag is "und".
		if (result.toLanguageTag() == "und")
			Log.e(LocaleLogTag.TAG, "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'.")
		return result
	}
	
	/**
	 * Returns the cached [LocaleItemList], rebuilding it only when the default [LocaleList] instance changes.
	 */
	override fun getLocales(): LocaleItemList {
		// Read outside the lock. The cache check below compares by identity, so a new LocaleList
		// with equal content still triggers a rebuild.
		val localeList = LocaleList.getDefault()
		return synchronized(lock) {
			val cached = cachedLocales
			// cached is null only before the first call.
			if (cached == null || localeList !== cachedPlatformList) {
				val size = localeList.size()
				val list = ArrayList<LocaleItem>(size)
				repeat(size) { i -> list.add(LocaleItem(localeList[i])) }
				// Both fields are set together under the lock, so a later call never pairs a
				// cached list with a different platform list.
				LocaleItemList(list).also { newList ->
					cachedPlatformList = localeList
					cachedLocales = newList
				}
			} else {
				cached
			}
		}
	}
}
