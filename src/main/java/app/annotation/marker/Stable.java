/*
 * Element-free marker annotation with CLASS retention, absent from runtime reflection.
 */
package app.annotation.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.ApiMarker;

@Retention(RetentionPolicy.CLASS)
@ApiMarker
public @interface Stable {
}
