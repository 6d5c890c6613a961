package org.lansaza.lib.brokers;

import reactive.ItemConsumer;

public final class ExecErrorConsumer implements ItemConsumer {
    public ExecErrorConsumer() {
        super();
    }

    @Override
    public final void accept(Object obj) {
        ExecBroker.logQueryError((Throwable)obj);
    }
}
