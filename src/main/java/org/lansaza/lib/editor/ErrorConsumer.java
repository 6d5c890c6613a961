/*
 * Casts each consumed value to Throwable for PresetEditor.onError; any other type throws
 * ClassCastException.
 */
package org.lansaza.lib.editor;

import functions.ValueConsumer;

public final class ErrorConsumer implements ValueConsumer {
    @Override
    public final void accept(Object error) {
        PresetEditor.onError((Throwable) error);
    }
}
