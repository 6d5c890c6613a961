package hilt.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marker annotation for types.
 */
@dagger.hilt.d_2
@Target(ElementType.TYPE)
public @interface HiltTypeMarker {}
