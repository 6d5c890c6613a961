package org.lansaza.lib.services;

/**
 * Passes the Boolean traffic result to the receiver's result handler.
 */
public final class TrafficConsumer implements t4.g_2 {
    @Override
    public final void accept(Object obj) {
        CoreService.TrafficReceiver.onTrafficResult((Boolean) obj);
    }
}
