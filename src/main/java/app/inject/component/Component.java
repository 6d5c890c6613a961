/*
 * Runtime-retained, documented type annotation with two class-array elements, dependencies and
 * modules, that also nests two element-free scope annotations for types.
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
public @interface Component {
    // Both arrays default to empty, so an annotated type that sets neither lists no classes.
    Class<?>[] dependencies() default {};

    Class<?>[] modules() default {};

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ComponentScope {
    }

    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ModuleScope {
    }
}
