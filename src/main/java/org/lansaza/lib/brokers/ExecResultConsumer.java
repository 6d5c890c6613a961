package org.lansaza.lib.brokers;

import reactive.ItemConsumer;

public final class ExecResultConsumer implements ItemConsumer {
    public final ExecBroker broker;

    public ExecResultConsumer(ExecBroker execbroker) {
        super();
        broker = execbroker;
    }

    @Override
    public final void accept(Object obj) {
        ExecBroker.onExecResult(broker, (ExecBroker.CommandRecord)obj);
    }
}
