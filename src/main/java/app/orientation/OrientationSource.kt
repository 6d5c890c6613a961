package app.orientation

/**
 * A source of device orientation updates
 */
interface OrientationSource {
    fun start(config: OrientationProviderConfig, callback: OrientationCallback)

    fun stop()
}
