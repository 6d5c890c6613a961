/*
 * Holds one icon collection's names, grouped by category, with aliases, and filters them by a text
 * query. search splits the query into terms and keeps names containing every term, and returns
 * getAllIcons when the query is null or empty.
 */
package org.lansaza.feature.icons

data class IconCollectionIcons(
    val prefix: String,
    val total: Int = 0,
    val title: String? = null,
    val uncategorized: List<String>? = null,
    val categories: Map<String, List<String>>? = null,
    val aliases: Map<String, String>? = null,
    val chars: Map<String, Int>? = null
) {

    /**
     * Category lists come first in map iteration order, then uncategorized names; duplicates are
     * kept, and when both are null the result is an empty list.
     */
    fun getAllIcons(): List<String> {
        val all = mutableListOf<String>()
        categories?.values?.forEach { all.addAll(it) }
        uncategorized?.let { all.addAll(it) }
        return all.toList()
    }

    /**
     * The check ignores case, so terms [arrow, left] match "ArrowLeftBold".
     */
    private fun matchesAll(text: String, terms: List<String>): Boolean {
        if (terms.isEmpty()) return true
        return terms.all { text.contains(it, ignoreCase = true) }
    }

    fun search(input: String?): List<String> {
        if (input.isNullOrEmpty()) {
            return getAllIcons()
        } else {
            val query = input.trim().lowercase()
            // For example, "Arrow-Left " becomes [arrow, left].
            val queryParts = query.split(" ", "-")
            val matches = mutableListOf<String>()

            // A matching category name is added by itself, and its icons are then not checked.
            categories?.forEach { entry ->
                if (matchesAll(entry.key, queryParts)) {
                    matches.add(entry.key)
                } else {
                    entry.value.forEach { icon ->
                        if (matchesAll(icon, queryParts)) {
                            matches.add(icon)
                        }
                    }
                }
            }

            aliases?.filter { matchesAll(it.key, queryParts) }?.forEach { entry ->
                matches.add(entry.value)
            }

            uncategorized?.forEach { icon ->
                if (matchesAll(icon, queryParts)) {
                    matches.add(icon)
                }
            }

            return matches.toList()
        }
    }
}
