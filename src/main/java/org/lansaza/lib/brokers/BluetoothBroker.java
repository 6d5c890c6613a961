/*
 * Keeps a GATT connection per Bluetooth device while the broker manager reports the app visible,
 * and drops them all when it is hidden. onEnabledChanged is the only entry point: true runs
 * connectDevices and false runs disconnectDevices. Connections are tracked in a static map keyed
 * by device address, so every instance shares it and an address gets at most one
 * HeartRateGattCallback.
 */
package org.lansaza.lib.brokers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bluetooth.HeartRateGattCallback;
import org.lansaza.lib.AppLog;

public class BluetoothBroker extends BaseBroker {

    private static final String TAG = AppLog.tagFor(BluetoothBroker.class);

    /**
     * Address to callback. It is static, so it outlives any single broker instance and is emptied
     * only by disconnectDevices.
     */
    private static final Map<String, HeartRateGattCallback> mClients = new ConcurrentHashMap<>();

    public BluetoothBroker(BrokerManager root) {
        super(root);
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void onEnabledChanged(boolean enabled) {
        if (enabled) {
            connectDevices();
        } else {
            disconnectDevices();
        }
    }

    /**
     * Does nothing unless the default adapter exists and is on, and a BLUETOOTH_SERVICE manager is
     * available.
     */
    private void connectDevices() {
        AppLog.i(TAG, "Connecting to GATT servers");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }

        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager == null) {
            return;
        }

        List<BluetoothDevice> serverDevices = manager.getConnectedDevices(BluetoothProfile.GATT_SERVER);
        // Devices are walked only when at least one device is connected under the GATT_SERVER
        // profile. The list actually connected to is the one for the GATT profile.
        if (serverDevices != null && serverDevices.size() > 0) {
            List<BluetoothDevice> devices = manager.getConnectedDevices(BluetoothProfile.GATT);
            for (BluetoothDevice device : devices) {
                if (device == null) {
                    continue;
                }
                // The check and the put happen under the map lock, so two callers cannot create
                // two callbacks for one address.
                synchronized (mClients) {
                    if (!mClients.containsKey(device.getAddress())) {
                        mClients.put(device.getAddress(), new HeartRateGattCallback(this, device));
                    }
                }
                // An existing callback is reused, and connectGatt with autoConnect true runs only
                // when that callback reports it is disconnected.
                if (mClients.get(device.getAddress()).isDisconnected()) {
                    device.connectGatt(getContext(), true, mClients.get(device.getAddress()));
                }
            }
        }
    }

    private void disconnectDevices() {
        if (mClients.size() > 0) {
            AppLog.i(TAG, "Disconnecting from GATT servers");
            for (HeartRateGattCallback client : mClients.values()) {
                client.disconnect();
            }
            // The map is cleared after every callback has been told to disconnect, so the next
            // connectDevices builds fresh callbacks.
            synchronized (mClients) {
                mClients.clear();
            }
        }
    }
}
