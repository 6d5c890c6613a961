/*
 * Success step of ExecBroker's pipeline on the main thread; passes each finished CommandRecord to
 * ExecBroker, which posts a PRESET_SHELL update.
 */
package org.lansaza.lib.brokers;

import io.reactivex.rxjava3.functions.Consumer;

public final class ExecResultConsumer implements Consumer {
    public final ExecBroker broker;

    public ExecResultConsumer(ExecBroker execbroker) {
        super();
        broker = execbroker;
    }

    @Override
    public final void accept(Object record) {
        ExecBroker.onExecResult(broker, (ExecBroker.CommandRecord)record);
    }
}
