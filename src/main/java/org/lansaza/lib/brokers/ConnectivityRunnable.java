/*
 * Runnable that binds a broker and an index, so running it, wherever it is posted, calls
 * ConnectivityBroker.startSignalListening with both.
 */
package org.lansaza.lib.brokers;

public final class ConnectivityRunnable implements Runnable {
    public final ConnectivityBroker broker;
    public final int index;

    public ConnectivityRunnable(ConnectivityBroker connectivityBroker, int index) {
        this.broker = connectivityBroker;
        this.index = index;
    }

    @Override
    public final void run() {
        ConnectivityBroker.startSignalListening(this.broker, this.index);
    }
}
