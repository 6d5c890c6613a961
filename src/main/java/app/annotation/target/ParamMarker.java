/*
 * Marker for methods, parameters and fields with no explicit retention, so Java's default CLASS
 * retention applies.
 */
package app.annotation.target;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

import meta.AnnotationMarker;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD})
@AnnotationMarker
public @interface ParamMarker {
}
