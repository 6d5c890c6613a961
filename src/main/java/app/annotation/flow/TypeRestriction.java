/*
 * Runtime-retained annotation that may only be placed on other annotation types.
 */
package app.annotation.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface TypeRestriction {
    /**
     * Defaults to an empty array, so an unset restriction lists no classes.
     */
    Class<?>[] allowedTypes() default {};
}
