/*
 * Error handler of ExecBroker's command pipeline; casts the failure to Throwable and logs it
 * through ExecBroker.logQueryError.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Consumer;

public final class ExecErrorConsumer implements Consumer {
    public ExecErrorConsumer() {
        super();
    }

    @Override
    public final void accept(Object error) {
        ExecBroker.logQueryError((Throwable)error);
    }
}
