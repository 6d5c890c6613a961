package annotations

/**
 * Marks an enum constant that was removed: it is kept for reading old data but left out of lists
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoveFlag
