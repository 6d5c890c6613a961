package org.lansaza.lib.editor.validate;

/**
 * A loading failure is only logged, and no dialog or snackbar appears.
 */
public final class ErrorConsumer implements t4.g_2 {
    @Override
    public final void accept(Object obj) {
        ValidationManager.logError((Throwable) obj);
    }
}
