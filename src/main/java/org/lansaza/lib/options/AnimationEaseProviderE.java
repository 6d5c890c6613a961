/*
 * Returns whatever AnimationEase.e() yields wherever a Kotlin Function0 is expected.
 */
package org.lansaza.lib.options;

import kotlin.jvm.functions.Function0;

public final class AnimationEaseProviderE implements Function0 {
    @Override
    public final Object invoke() {
        return AnimationEase.e();
    }
}
