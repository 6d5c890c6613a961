/*
 * Text-change handler that casts its argument to String and hands it to
 * BoxComposableSingletons.ignoreTextBridge.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StringTransformInvoker implements Function1 {
    @Override
    public final Object invoke(Object text) {
        return BoxComposableSingletons.ignoreTextBridge((String) text);
    }
}
