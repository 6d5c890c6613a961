/*
 * Holds a Context and an Intent and, when called, returns the result of
 * BrokerManager.BrokerReceiver.dispatch for them, so the dispatch runs wherever the callable is
 * submitted.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

public final class IntentCallable
    implements Callable
{

    public IntentCallable(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final Object call()
    {
        return BrokerManager.BrokerReceiver.dispatch(context, intent);
    }

    public final Context context;
    public final Intent intent;
}
