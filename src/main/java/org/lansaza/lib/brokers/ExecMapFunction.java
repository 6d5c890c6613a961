/*
 * Map step of ExecBroker's pipeline on the render scheduler; runs each CommandRecord's command and
 * returns the same record with its results filled in.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Function;

public final class ExecMapFunction implements Function {
    public final ExecBroker broker;

    public ExecMapFunction(ExecBroker execbroker) {
        super();
        broker = execbroker;
    }

    @Override
    public final Object apply(Object record) {
        return ExecBroker.applyRunShellCommand(broker, (ExecBroker.CommandRecord)record);
    }
}
