/*
 * Passes the captured preview state and a PresetPreviewView argument to bindPreviewWrapper,
 * returning its result.
 */
package org.lansaza.lib.editor.preview.widget;

import kotlin.jvm.functions.Function1;

public final class StateCallback implements Function1 {
    public final PresetPreviewState model;

    public StateCallback(PresetPreviewState presetPreviewState) {
        this.model = presetPreviewState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any other argument type fails the cast.
        return PresetPreviewKt.bindPreviewWrapper(this.model, (PresetPreviewView) obj);
    }
}
