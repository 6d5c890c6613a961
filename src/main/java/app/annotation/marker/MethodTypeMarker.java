/*
 * Marker annotation allowed only on methods and types, stored in bytecode with CLASS retention and
 * therefore not readable through runtime reflection.
 */
package app.annotation.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.ApiMarker;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE})
@ApiMarker
public @interface MethodTypeMarker {
}
