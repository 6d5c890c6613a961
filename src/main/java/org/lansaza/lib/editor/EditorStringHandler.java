/*
 * Kotlin single-argument function that casts its argument to String and returns the result of
 * BaseModulePrefActivity.applyResult for the held activity.
 */
package org.lansaza.lib.editor;

import kotlin.jvm.functions.Function1;

public final class EditorStringHandler implements Function1 {
    public final BaseModulePrefActivity target;

    public EditorStringHandler(BaseModulePrefActivity baseModulePrefActivity) {
        this.target = baseModulePrefActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return BaseModulePrefActivity.applyResult(this.target, (String) obj);
    }
}
