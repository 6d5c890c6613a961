/*
 * Runtime-retained, documented type annotation with two class-array elements, includes and
 * subcomponents.
 */
package app.inject.component;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Module {
    // Both elements default to empty arrays.
    Class<?>[] includes() default {};

    Class<?>[] subcomponents() default {};
}
