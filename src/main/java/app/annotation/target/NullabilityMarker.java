/*
 * Marker annotation for methods, parameters and fields, kept in class files but not at runtime,
 * and itself carrying the AnnotationMarker meta-annotation.
 */
package app.annotation.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.AnnotationMarker;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@AnnotationMarker
public @interface NullabilityMarker {
}
