package annotations

/**
 * Marks an option that is still in beta
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class BetaFeature
