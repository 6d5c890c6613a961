/*
 * Holds one task's running flag and message log; addMessage returns a copy with the new entry
 * appended, leaving this instance's list unchanged.
 */
package taltevio

data class TalteVioPlayActionState(
    val running: Boolean = false,
    val messages: List<TalteVioPlayActionMessage> = emptyList(),
) {
    fun addMessage(severity: Int, message: String) = copy(
        messages = messages.toMutableList().also {
            it.add(TalteVioPlayActionMessage(severity, message))
        }
    )
}
