package hilt.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation for types, kept in the class files.
 */
@dagger.hilt.d_2
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface HiltClassMarker {}
