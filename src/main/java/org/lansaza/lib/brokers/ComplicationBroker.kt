package org.lansaza.lib.brokers

import android.graphics.Bitmap
import android.graphics.drawable.Icon

/**
 * Watch face complication data by complication id. Only a watch face host provides complications,
 * so on a phone every value is missing.
 */
class ComplicationBroker(manager: BrokerManager) : BaseBroker(manager) {

    /**
     * Ranged value of a complication
     */
    data class Range(val current: Float, val minimum: Float, val maximum: Float)

    fun getValueText(id: Int): String? = null

    fun getLabel(id: Int): String? = null

    fun getTitle(id: Int): String? = null

    fun getRange(id: Int): Range? = null

    fun getThumbnail(id: Int): Bitmap? = null

    fun getBitmap(id: Int): Bitmap? = null

    fun getIcon(id: Int): Icon? = null

    override fun onEnabledChanged(prevEnabled: Boolean) {
    }

    override fun onStop() {
    }
}
