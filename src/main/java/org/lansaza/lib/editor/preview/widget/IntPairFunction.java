/*
 * Passes the two ints fixed at construction, then both invoke arguments cast to Integer, to
 * blendColors.
 */
package org.lansaza.lib.editor.preview.widget;

import kotlin.jvm.functions.Function2;

public final class IntPairFunction implements Function2 {
    public final int first;
    public final int second;

    public IntPairFunction(int first, int second) {
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The casts accept null but throw on any non-Integer argument.
        return PresetPreviewKt.blendColors(first, second, (Integer) obj, (Integer) obj2);
    }
}
