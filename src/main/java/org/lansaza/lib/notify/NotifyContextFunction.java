/*
 * Kotlin one-argument function that casts its argument to Context and returns
 * NotifyService.Companion.canStart for it; an argument that is not a Context throws
 * ClassCastException.
 */
package org.lansaza.lib.notify;

import android.content.Context;

import kotlin.jvm.functions.Function1;

public final class NotifyContextFunction implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        return NotifyService.Companion.canStart((Context) obj);
    }
}
