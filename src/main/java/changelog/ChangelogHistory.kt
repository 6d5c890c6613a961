package changelog

/**
 * The changelog asset (help/changelog.json): releases, newest first, each with its changes.
 */
data class ChangelogHistory(
    val releases: List<Release> = emptyList()
) {
    data class Release(
        val version: String = "",
        val date: String = "",
        val changes: List<String> = emptyList()
    )
}
