package org.lansaza.lib.options;

import android.view.animation.AccelerateDecelerateInterpolator;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a new AccelerateDecelerateInterpolator (what AnimationEase's lazy
 * accelerateDecelerateInterpolator holds) wherever a Function0 is expected.
 */
public final class AnimationEaseProviderB implements Function0 {
    @Override
    public final Object invoke() {
        return new AccelerateDecelerateInterpolator();
    }
}
