/*
 * Marker annotation with no elements, kept in class files but not visible to runtime reflection.
 */
package app.annotation.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.ApiMarker;

@Retention(RetentionPolicy.CLASS)
@ApiMarker
public @interface Annotated {
}
