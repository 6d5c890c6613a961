package org.lansaza.lib.options;

import kotlin.jvm.functions.Function0;

/**
 * Supplies AnimationEase.b() wherever a Function0 is expected.
 */
public final class AnimationEaseProviderB implements Function0 {
    @Override
    public final Object invoke() {
        return AnimationEase.b();
    }
}
