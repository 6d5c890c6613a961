/*
 * Marker annotation without elements, kept in class files but not read back by reflection.
 */
package app.annotation.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.ApiMarker;

@Retention(RetentionPolicy.CLASS)
@ApiMarker
public @interface Pinned {
}
