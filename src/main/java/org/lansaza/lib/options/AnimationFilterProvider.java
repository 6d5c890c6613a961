package org.lansaza.lib.options;

import android.graphics.ColorMatrix;

import kotlin.jvm.functions.Function0;

/**
 * Supplies a new ColorMatrix (what AnimationFilter's lazy tempMatrix holds) wherever a Function0
 * is expected.
 */
public final class AnimationFilterProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new ColorMatrix();
    }
}
