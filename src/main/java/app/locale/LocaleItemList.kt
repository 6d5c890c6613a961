package app.locale

import androidx.compose.runtime.z0_2

/**
 * Represents a read-only list of locales.
 */
@z0_2
class LocaleItemList(
	private val localeList: List<LocaleItem>,
) : Collection<LocaleItem> {
	override val size: Int = localeList.size
	
	constructor(vararg locales: LocaleItem) : this(locales.toList())
	/**
	 * Split on commas, with each part trimmed. "en-US, fr" gives two items, and duplicates are
	 * kept.
	 */
	constructor(languageTags: String) : this(languageTags.split(",").map { LocaleItem(it.trim()) })
	
	override fun isEmpty(): Boolean = localeList.isEmpty()
	override fun iterator(): Iterator<LocaleItem> = localeList.iterator()
	
	/**
	 * Checks whether a specific [element] is present in the list.
	 *
	 * @param element The locale to check.
	 * @return `true` if the locale exists, `false` otherwise.
	 */
	override fun contains(element: LocaleItem): Boolean = localeList.contains(element)
	override fun containsAll(elements: Collection<LocaleItem>): Boolean = localeList.containsAll(elements)
	/**
	 * Throws for an index outside 0 until size.
	 */
	fun getLocale(i: Int): LocaleItem = localeList[i]
	
	val locales: List<LocaleItem> get() = localeList
	
	companion object {
		inline val current get() = LocaleProviderHolder.get().getLocales()
		val empty get() = EMPTY
		/**
		 * One shared instance is returned by every access to empty.
		 */
		private val EMPTY = LocaleItemList(emptyList())
	}
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is LocaleItemList) return false
		
		// List equality is order-sensitive, so the same locales in a different order are not
		// equal.
		if (localeList != other.localeList) return false
		
		return true
	}
	
	override fun hashCode(): Int {
		return localeList.hashCode()
	}
	
	override fun toString() = "LocaleList(localeList=$localeList)"
}
