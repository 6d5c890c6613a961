/*
 * Runtime-retained annotation for types that nests two method annotations: StepMarker has no
 * elements, and StepOption has a name and an inline flag.
 */
package app.annotation.flow;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FlowAction {
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface StepMarker {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface StepOption {
        /**
         * Left unset, the name is the empty string.
         */
        String name() default "";

        /**
         * Left unset, inline is false.
         */
        boolean inline() default false;
    }
}
