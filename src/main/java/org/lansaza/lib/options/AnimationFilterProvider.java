package org.lansaza.lib.options;

import kotlin.jvm.functions.Function0;

/**
 * Supplies AnimationFilter.b() wherever a Function0 is expected.
 */
public final class AnimationFilterProvider implements Function0 {
    @Override
    public final Object invoke() {
        return AnimationFilter.b();
    }
}
