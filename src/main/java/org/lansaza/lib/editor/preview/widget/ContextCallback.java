/*
 * Forwards a Context argument, with the captured preview state, to createPreviewViewWrapper and
 * returns its result.
 */
package org.lansaza.lib.editor.preview.widget;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class ContextCallback implements Function1 {
    public final PresetPreviewState model;

    public ContextCallback(PresetPreviewState presetPreviewState) {
        this.model = presetPreviewState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // A non-Context argument fails this cast with ClassCastException.
        return PresetPreviewKt.createPreviewViewWrapper(this.model, (Context) obj);
    }
}
