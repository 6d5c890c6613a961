package taltevio

import errors.ErrorMessage

/**
 * The errors the flow editor shows when a task cannot be added to the flow.
 */
object TaskListFilters {
    fun taskNotFound() = ErrorMessage(message = "Unknown trigger or action")

    fun multipleNotAllowed() = ErrorMessage(message = "This can be added only once")

    fun globalsRequired() = ErrorMessage(message = "Add a global first")
}
