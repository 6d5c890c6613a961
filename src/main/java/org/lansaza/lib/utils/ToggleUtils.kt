/*
 * Flips Wi-Fi or Bluetooth to the opposite of its current on or off state, with one read and one
 * write per toggle.
 */
package org.lansaza.lib.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.wifi.WifiManager

object ToggleUtils {

    @JvmStatic
    @Suppress("DEPRECATION")
    fun toggleWifi(context: Context) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = !wifi.isWifiEnabled
    }

    @JvmStatic
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun toggleBluetooth() {
        // A device with no Bluetooth adapter gets null here, so the toggle does nothing.
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (adapter.isEnabled) adapter.disable() else adapter.enable()
    }
}
