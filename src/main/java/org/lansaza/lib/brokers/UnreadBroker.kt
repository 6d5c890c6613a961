package org.lansaza.lib.brokers

import android.net.Uri
import android.provider.CallLog
import org.lansaza.lib.AppLog

/**
 * Broker of unread counters: unread SMS and missed calls, read from the system content
 * providers. Without the needed permission a count is 0.
 */
class UnreadBroker(manager: BrokerManager) : BaseBroker(manager) {
    override fun onEnabledChanged(prevEnabled: Boolean) {
    }

    override fun onStop() {
    }

    fun getUnreadSmsCount(): Int = count(Uri.parse("content://sms/inbox"), "read = ?", arrayOf("0"))

    fun getMissedCallsCount(): Int = count(
        CallLog.Calls.CONTENT_URI,
        "${CallLog.Calls.TYPE} = ? AND ${CallLog.Calls.NEW} = ?",
        arrayOf(CallLog.Calls.MISSED_TYPE.toString(), "1")
    )

    private fun count(uri: Uri, selection: String, args: Array<String>): Int = try {
        context.contentResolver.query(uri, null, selection, args, null)?.use { it.count } ?: 0
    } catch (e: Exception) {
        AppLog.warning(TAG, "Unable to count $uri: ${e.message}")
        0
    }

    private companion object {
        val TAG = AppLog.tagFor(UnreadBroker::class.java)
    }
}
