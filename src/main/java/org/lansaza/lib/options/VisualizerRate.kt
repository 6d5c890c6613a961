package org.lansaza.lib.options

/**
 * How often the audio visualizer samples.
 */
enum class VisualizerRate {
    MEDIUM,
    FAST,
    SLOW,
    VERY_SLOW
}
