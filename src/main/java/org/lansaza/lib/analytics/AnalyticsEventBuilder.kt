/*
 * Fluent builder that collects analytics fields for one named event. Each setter returns the
 * builder, so calls can be chained before send.
 */
package org.lansaza.lib.analytics

import android.annotation.SuppressLint
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Locale
import org.apache.commons.lang3.StringUtils

class AnalyticsEventBuilder @SuppressLint("MissingPermission") constructor(context: Context, private val event: String) {

    private lateinit var firebaseAnalytics: FirebaseAnalytics

    private var optIn: Boolean? = null
    private var keyId: String = ""
    private var groupId: String = ""
    private var itemId: String = ""

    fun setOptIn(optIn: Boolean) = apply {
        this.optIn = optIn
    }

    /**
     * Example: apiKey "abcdefghij" with keyName "Main" keeps characters 4 to 7, "efgh", which
     * reversed gives "hgfe", so keyId becomes "hgfe_main".
     */
    @SuppressLint("DefaultLocale")
    fun setApiKey(apiKey: String, keyName: String) = apply {
        // only a reversed fragment of the key is kept
        this.keyId = "${StringUtils.reverse(StringUtils.substring(apiKey, 4, 8))}_${keyName.lowercase()}"
    }

    /**
     * Also writes keyId, so whichever of setApiKey and setLocation runs last wins. Coordinates are
     * truncated toward zero, so 45.7 and 9.2 give "4509".
     */
    fun setLocation(lat: Double, lon: Double) = apply {
        this.keyId = String.format(Locale.US, "%02d%02d", lat.toInt(), lon.toInt())
    }

    fun setItemId(id: String) = apply {
        this.itemId = id
    }

    fun setGroupId(groupId: String) = apply {
        this.groupId = groupId
    }

    fun send() {
    }

    companion object {
        const val PROVIDER_UPDATE = "provider_update"
        const val GEOCODE_REVERSE = "geocode_reverse"
    }

}
