package taltevio

/**
 * Entries are appended in arrival order by TalteVioPlayActionState.addMessage.
 */
data class TalteVioPlayActionMessage(
    val severity: Int,
    val message: String,
)
