package org.lansaza.lib.brokers;

import reactive.ItemMapper;

public final class ExecMapFunction implements ItemMapper {
    public final ExecBroker broker;

    public ExecMapFunction(ExecBroker execbroker) {
        super();
        broker = execbroker;
    }

    @Override
    public final Object apply(Object obj) {
        return ExecBroker.applyRunShellCommand(broker, (ExecBroker.CommandRecord)obj);
    }
}
