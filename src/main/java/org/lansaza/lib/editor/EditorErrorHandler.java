/*
 * RxJava consumer that casts each received object to Throwable and passes it, together with the
 * held Context, to PresetEditor.dispatchError for the held editor.
 */
package org.lansaza.lib.editor;

import android.content.Context;

public final class EditorErrorHandler implements io.reactivex.rxjava3.functions.Consumer {
    public final Context context;
    public final PresetEditor target;

    public EditorErrorHandler(PresetEditor presetEditor, Context context) {
        this.target = presetEditor;
        this.context = context;
    }

    @Override
    public final void accept(Object obj) {
        PresetEditor.dispatchError(this.target, this.context, (Throwable) obj);
    }
}
