/*
 * Kotlin no-argument function that stores a name, a NotifyManager and an index when built, then on
 * each invoke() passes all three to the static NotifyManager.updateModuleTask and returns its
 * result.
 */
package org.lansaza.lib.notify;

import kotlin.jvm.functions.Function0;

public final class NotifyActionFunction implements Function0 {
    public final String name;
    public final NotifyManager source;
    public final int index;

    public NotifyActionFunction(String str, NotifyManager notifyManager, int i) {
        this.name = str;
        this.source = notifyManager;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        return NotifyManager.updateModuleTask(this.name, this.source, this.index);
    }
}
