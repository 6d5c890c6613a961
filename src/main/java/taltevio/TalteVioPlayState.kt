/*
 * Tracks per-task action states keyed by task id and updates them only by returning modified
 * copies. stopTask clears the running flag, starting from a fresh state if the id is unknown.
 * addTaskMessage appends a message, and for an unknown id it starts from a state already marked as
 * running.
 */
package taltevio

data class TalteVioPlayState(
    val actionStateMap: Map<String, TalteVioPlayActionState> = emptyMap(),
    val completedSeconds: Int? = null,
) {
    fun stopTask(taskId: String): TalteVioPlayState {
        val newMap = actionStateMap.toMutableMap()
        val currentActionState = newMap[taskId] ?: TalteVioPlayActionState()

        newMap[taskId] = currentActionState.copy(
            running = false,
        )

        return copy(
            actionStateMap = newMap,
        )
    }

    fun addTaskMessage(taskId: String, severity: Int, message: String): TalteVioPlayState {
        val newMap = actionStateMap.toMutableMap()
        val currentActionState =
            newMap[taskId] ?: TalteVioPlayActionState(running = true)

        newMap[taskId] = currentActionState.addMessage(
            severity = severity,
            message = message
        )

        return copy(
            actionStateMap = newMap,
        )
    }
}
