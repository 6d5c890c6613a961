package org.lansaza.lib.notify;

import kotlin.jvm.functions.Function0;

/**
 * Defers the lookup so the controller is resolved against the stored activity, through
 * NotifyPresenter.get, only when invoke() runs, not at construction.
 */
public final class NotifyClickFunction implements Function0 {
    public final NotifyClickActivity activity;

    public NotifyClickFunction(NotifyClickActivity notifyClickActivity) {
        this.activity = notifyClickActivity;
    }

    @Override
    public final Object invoke() {
        return NotifyPresenter.Companion.get(this.activity);
    }
}
