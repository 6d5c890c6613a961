package errors

/**
 * A UI state that carries error messages to show.
 */
interface ErrorSource {
    val errorMessages: List<ErrorMessage>
}
