/*
 * Element-free marker annotation with CLASS retention, so reflection cannot see it at runtime.
 */
package app.annotation.marker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import meta.ApiMarker;

@Retention(RetentionPolicy.CLASS)
@ApiMarker
public @interface Checked {
}
