package org.lansaza.lib.parser.functions

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import java.util.EnumSet
import java.util.NoSuchElementException
import org.lansaza.lib.KContext
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.CellState
import org.lansaza.lib.brokers.ConnectivityBroker
import org.lansaza.lib.brokers.WifiState
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.permission.Permission
import org.lansaza.lib.R

/**
 * Renders network information based on current state
 *
 * $nc(aaddr,index)$ - Returns the hardware address of device at index position
 * $nc(aname,index)$ - Returns the name of device at index position
 * $nc(abatt,index)$ - Returns the bluetooth battery level of device at index position
 * $nc(bt)$ - Bluetooth state
 * $nc(cell)$ - Cell connection state
 * $nc(csig)$ - Cell signal level
 * $nc(csig,index)$ - Cell signal level for specific SIM index
 * $nc(csiga)$ - Cell signal strength in asu
 * $nc(csigd)$ - Cell signal strength in dbm
 * $nc(operator)$ - Returns the cell operator name
 * $nc(operator,index)$ - Returns the cell operator name for specific SIM index
 * $nc(wifi)$ - Wifi connection state
 * $nc(wsig)$ - Wifi signal strength
 * $nc(wrssi)$ - Wifi signal strength in RSSI
 * $nc(wspeed)$ - Wifi link speed
 * $nc(ssid)$ - Ssid of current AP
 * $nc(airplane)$ - Returns if airplane mode is ON (1) or OFF (0)
 * $nc(acount)$ - The number of connected audio devices
 * $nc(lac)$ - Returns Location Area Code
 * $nc(cid)$ - Returns Cell ID
 * $nc(carrier,index)$ - Returns the Sim Operator Name for specific SIM index
 * $nc(ifip,index)$ - Returns the associated IP address to interface index
 * $nc(ifname,index)$ - Returns the associated display name to interface index
 * $nc(simcount)$ - Returns the number of SIM cards
 * $nc(dtype)$ - Cell data network type
 * $nc(dtype,index)$ - Cell data network type for a specific SIM index
 * $nc(dtypes)$ - Cell data network type short name
 * $nc(dtypes,index)$ - Cell data network type short name for a specific SIM index
 * $nc(sdata)$ - The current default SIM index for data
 * $nc(svoice)$ - The current default SIM index for voice
 */
class NetworkFunction : DocumentedFunction("nc", R.string.function_network_title, R.string.function_network_desc, 1, 2) {
    init {
        addArg(ArgType.TEXT, "text", R.string.function_network_arg_type, false)
        addExample("csig", R.string.function_network_example_csig)
        addExample("operator", R.string.function_network_example_operator)
        addExample("dtype", R.string.function_network_example_dtype)
        addExample("dtypes", R.string.function_network_example_dtypes)
        addExample("ssid", R.string.function_network_example_ssid)
        addExample("wsig", R.string.function_network_example_wsig)
        addExample("csiga", R.string.function_network_example_csiga)
        addExample("csigd", R.string.function_network_example_csigd)
        addExample("wrssi", R.string.function_network_example_wrssi)
        addExample("wspeed", R.string.function_network_example_wspeed)

        addExample("bt", R.string.function_network_example_bt)
        addExample("$MODE_ACOUNT", R.string.function_network_example_audiodev_count)
        addExample("$MODE_ANAME, 0", R.string.function_network_example_audiodev_name)
        addExample("$MODE_AADDR, 0", R.string.function_network_example_audiodev_addr)
        addExample("$MODE_ABATT, 0", R.string.function_network_example_audiodev_batt)

        addExample("airplane", R.string.function_network_example_airplane)

        addExample("simcount", R.string.function_network_example_sim_count)

        addExample("ifip", R.string.function_network_example_if_ip)
        addExample("ifname", R.string.function_network_example_if_name)
        addExample("ifip, 1", R.string.function_network_example_if_ip_1)

        addExample("cid", R.string.function_network_example_cid)
        addExample("lac", R.string.function_network_example_lac)

        addExample("carrier, 0", R.string.function_network_example_sim_carrier)

        addExample("csig, 1", R.string.function_network_example_csig_dual)
        addExample("operator, 1", R.string.function_network_example_operator_dual)

        addExample("operator, nc(svoice)", R.string.function_network_example_sim_voice_default)
        addExample("operator, nc(sdata)", R.string.function_network_example_sim_data_default)

        addExample("operator, 1", R.string.function_network_example_operator_dual)

        addEnumExample("\$nc($MODE_CELL)\$", R.string.function_network_example_cell, EnumSet.allOf(CellState::class.java))
        addEnumExample("\$nc($MODE_WIFI)\$", R.string.function_network_example_wifi, EnumSet.allOf(WifiState::class.java))
    }

    override fun getPermission(context: Context): Permission? {
        return Permission.NONE
    }

    @SuppressLint("DefaultLocale")
    @Throws(FunctionException::class)
    override fun evaluate(args: Iterator<*>, state: ParseState): Any {
        val imode: String
        val `val`: Int
        // These two timestamps are set before the arguments are read, so they stay set even when
        // the mode later turns out to be invalid.
        if (state.hasSource()) {
            state.addUpdateFlags(UpdateFlags.CONNECTION)
            state.addUpdateFlags(UpdateFlags.VISIBILITY)
        }
        try {
            // The mode is lowercased before matching, so CSIG and csig select the same branch. A
            // missing or blank mode falls through to the invalid-mode error below.
            imode = nextSanitizedString(args).orEmpty().lowercase()
            `val` = nextIntOrDefault(args, 0)

            val context = state.context
            val broker = getBroker(context)
            // Only the modes listed here add extra update flags. Every other mode relies on the
            // two timestamps set above.
            if (state.hasSource()) {
                when (imode) {
                    MODE_SSID, MODE_CID, MODE_LAC, MODE_WIFI -> {
                        state.addUpdateFlags(UpdateFlags.CONNECTION)
                        state.addFeatureFlag(524288)
                    }

                    MODE_CSIG, MODE_WSIG, MODE_CSIG_A, MODE_CSIG_D, MODE_WRSSI -> {
                        state.addUpdateFlags(UpdateFlags.SIGNAL)
                        state.addFeatureFlag(4096)
                    }

                    MODE_ACOUNT, MODE_BT, MODE_ANAME -> {
                        state.setSource(UpdateFlags.PRESET_BIT_32)
                        state.addFeatureFlag(1048576)
                    }
                }
            }
            // Each branch returns whatever the broker yields, whether text, a number or an enum
            // state. Unknown modes throw instead of returning an empty value.
            return when (imode) {
                MODE_OPERATOR -> getOperatorName(state.context, `val`)
                MODE_SSID -> getSsidName(state.context)
                MODE_CSIG -> broker.getSignalLevel(`val`).display
                MODE_CSIG_A -> broker.getSignalLevel(`val`).asu
                MODE_CSIG_D -> broker.getSignalLevel(`val`).dbm
                MODE_WSPEED -> broker.getWifiLinkSpeed()
                MODE_WRSSI -> broker.getWifiRssi()
                MODE_WSIG -> broker.getWifiSignalLevel()
                MODE_DTYPE -> broker.getDataNetworkType(`val`)
                MODE_DTYPES -> broker.getDataNetworkShortName(`val`)
                MODE_CELL -> broker.getCellState(`val`)
                MODE_WIFI -> broker.getWifiState()
                MODE_BT -> broker.getBluetoothState()
                MODE_CID -> broker.getCellId(`val`)
                MODE_LAC -> broker.getLocationAreaCode(`val`)
                // Airplane mode is reported as the text "1" when on and "0" when off, not as a
                // boolean.
                MODE_AIRPLANE -> (if (broker.isAirplaneModeOn()) 1 else 0).toString()
                // An interface index with no address gives an empty string rather than null.
                MODE_IF_IP -> broker.getIpAddress(`val`) ?: ""
                MODE_IF_NAME -> broker.getIfaceName(`val`) ?: ""
                MODE_CARRIER -> broker.getSimOperatorName(`val`)
                MODE_ACOUNT -> broker.audioDeviceCount
                MODE_ANAME -> broker.getDeviceName(`val`)
                // Below Android P no address is read and the result is an empty string.
                MODE_AADDR -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    broker.getDeviceAddress(`val`)
                else
                    ""
                // The battery level is looked up by address. An index with no address, or any
                // device below Android P, gives an empty string and the battery is not queried.
                MODE_ABATT -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val address = broker.getDeviceAddress(`val`)
                    if (address.isEmpty()) "" else broker.getBluetoothBatteryLevel(address)
                } else
                    ""
                MODE_SIM_COUNT -> broker.simCount
                // true selects the default voice SIM and false the default data SIM. The result
                // can feed the index argument, as in operator, nc(svoice).
                MODE_SVOICE -> broker.getDefaultSimIndex(true)
                MODE_SDATA -> broker.getDefaultSimIndex(false)
                else -> throw FunctionException("Invalid network mode: " + imode)
            }
        } catch (e: NoSuchElementException) {
            // Running out of arguments surfaces as FunctionException, the only error type this
            // method declares.
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int = R.drawable.ic_function_nc

    /**
     * Mode names are compared against lowercased input, so a constant containing an uppercase
     * letter could never match.
     */
    companion object {

        private const val MODE_AADDR = "aaddr"
        private const val MODE_ANAME = "aname"
        private const val MODE_ABATT = "abatt"
        private const val MODE_ACOUNT = "acount"
        private const val MODE_BT = "bt"
        private const val MODE_WIFI = "wifi"
        private const val MODE_WSPEED = "wspeed"
        private const val MODE_WRSSI = "wrssi"
        private const val MODE_WSIG = "wsig"
        private const val MODE_SSID = "ssid"
        private const val MODE_DTYPES = "dtypes"
        private const val MODE_DTYPE = "dtype"
        private const val MODE_CELL = "cell"
        private const val MODE_OPERATOR = "operator"
        private const val MODE_CSIG_D = "csigd"
        private const val MODE_CSIG_A = "csiga"
        private const val MODE_CSIG = "csig"
        private const val MODE_SDATA = "sdata"
        private const val MODE_SVOICE = "svoice"
        private const val MODE_CID = "cid"
        private const val MODE_LAC = "lac"
        private const val MODE_AIRPLANE = "airplane"
        private const val MODE_IF_IP = "ifip"
        private const val MODE_IF_NAME = "ifname"
        private const val MODE_CARRIER = "carrier"
        private const val MODE_SIM_COUNT = "simcount"

        /**
         * The as cast throws ClassCastException if the broker registered for CONNECTIVITY is not a
         * ConnectivityBroker.
         */
        private fun getBroker(context: KContext): ConnectivityBroker {
            return context.getBroker(BrokerType.CONNECTIVITY) as ConnectivityBroker
        }

        /**
         * An empty operator name becomes the placeholder NoOperator while the context is queueing,
         * and stays an empty string otherwise.
         */
        private fun getOperatorName(context: KContext, simIndex: Int): CharSequence {
            val name = getBroker(context).getOperatorName(simIndex)
            return name.ifEmpty {
                if (context.isQueueing) {
                    "NoOperator"
                } else {
                    ""
                }
            }
        }

        /**
         * Uses the same fallback as the operator name, with noSSID as the placeholder while
         * queueing.
         */
        private fun getSsidName(context: KContext): String {
            val ssid = getBroker(context).getWifiSsid()
            return ssid.ifEmpty {
                if (context.isQueueing) {
                    "noSSID"
                } else {
                    ""
                }
            }
        }
    }
}
