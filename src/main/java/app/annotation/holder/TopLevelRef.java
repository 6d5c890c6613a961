/*
 * Annotation with one required class element, and no element has a default.
 */
package app.annotation.holder;

public @interface TopLevelRef {
    Class<?> topLevelClass();
}
