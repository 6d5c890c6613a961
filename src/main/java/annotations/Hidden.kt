package annotations

/**
 * Marks an enum constant that is left out of the values offered to the user
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Hidden
