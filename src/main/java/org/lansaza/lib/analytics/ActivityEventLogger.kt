/*
 * Logs analytics events for one activity: each event is named "<activity_id>_<itemId>" and carries
 * the item id as ITEM_ID and the activity id as GROUP_ID before it is passed to
 * NoOpAnalytics.INSTANCE. For example, logClick("save") on activity "settings" sends
 * "settings_click_save".
 */
package org.lansaza.lib.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import org.lansaza.lib.extensions.logTag

class ActivityEventLogger(
    private val context: Context,
    private val activity_id: String
) {

    private fun logEvent(itemId: String) {
        val params = Bundle()
        params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId)
        params.putString(FirebaseAnalytics.Param.GROUP_ID, activity_id)
        this.logTag()
        NoOpAnalytics.INSTANCE.logEvent(context, "${activity_id}_${itemId}", params)
    }

    fun logOpen() = logEvent("open")

    fun logClick(id: String) = logEvent("click_$id")

}
