package app.orientation

/**
 * Receives device orientation updates
 */
interface OrientationCallback {
    fun onSensorChanged(event: OrientationData)
}
