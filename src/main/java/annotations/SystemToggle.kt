package annotations

/**
 * Marks an action constant that toggles a system setting (wifi, bluetooth)
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class SystemToggle
