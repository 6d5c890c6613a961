/*
 * Holds the analytics parameters for one request event. The Bundle is filled once at construction,
 * with group_id as GROUP_ID and event_id as both ITEM_ID and ITEM_NAME, and the companion
 * constants name the kinds of request.
 */
package org.lansaza.lib.analytics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class RequestEventTracker @SuppressLint("MissingPermission")
constructor(
    context: Context,
    private val group_id: String,
    private val event_id: String
) {

    private val bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.GROUP_ID, group_id)
        putString(FirebaseAnalytics.Param.ITEM_ID, event_id)
        putString(FirebaseAnalytics.Param.ITEM_NAME, event_id)
    }

    fun track(block: Bundle.() -> Unit) {
    }

    companion object {
        const val UPDATE_AIR = "update_air"
        const val UPDATE_WEATHER = "update_weather"
        const val API_REQUEST = "api_request"
    }

}
