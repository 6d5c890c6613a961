package app.locale

import androidx.compose.runtime.z0_2
import java.util.Locale

/**
 * Represents a locale with properties such as language, region, script, and a formatted locale tag.
 */
@z0_2
class LocaleItem(val locale: Locale) {
	/**
	 * An ill-formed tag becomes the undetermined locale rather than failing.
	 */
	constructor(languageTag: String) : this(LocaleProviderHolder.get().parseLocaleTag(languageTag))
	
	/**
	 * The formatted locale tag.
	 */
	val tag get() = locale.getTag()
	
	/**
	 * The language subtag of [locale].
	 */
	val language get() = locale.language
	
	/**
	 * The region of [locale].
	 */
	val region get() = locale.getRegion()
	
	/**
	 * The script subtag of [locale].
	 * If the [locale] is "und-Latn-US" then "Latn" is returned.
	 */
	val script get() = locale.script
	
	override fun toString(): String = tag
	
	/**
	 * Hash and equality both use the formatted tag, so different Locale objects with the same tag
	 * compare equal.
	 */
	override fun hashCode() = tag.hashCode()
	
	override fun equals(other: Any?): Boolean {
		if (other == null)
			return false
		
		if (other !is LocaleItem)
			return false
		
		if (this === other)
			return true
		
		return tag == other.tag
	}
	
	companion object {
		/**
		 * The first preferred locale; throws if the provider returns an empty list.
		 */
		inline val current get() = LocaleProviderHolder.get().getLocales().getLocale(0)
	}
}
