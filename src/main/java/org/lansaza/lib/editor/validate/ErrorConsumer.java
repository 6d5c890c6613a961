/*
 * RxJava error handler for requirement loading; it only logs the failure message through
 * ValidationManager.logError.
 */
package org.lansaza.lib.editor.validate;

public final class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer {
    @Override
    public final void accept(Object error) {
        ValidationManager.logError((Throwable) error);
    }
}
