package errors

/**
 * Removes a shown error message by its id.
 */
interface ErrorMessageHandler {
    fun dismissError(id: Long)
}
