/*
 * Sorts a JSON array of animation entries into four groups by type (scroll, gyro, visualizer and
 * the rest) and drives them each frame. The constructor builds each AnimationModule once.
 * collectFlags reports which update and feature flags the groups need. updateStandardModules
 * advances only the standard group and keeps the outcome in isUpdated. applyToViews renders every
 * group in a fixed order: scroll, gyro, visualizer, then standard.
 */
package org.lansaza.lib.render

import android.view.View
import com.google.gson.JsonArray
import org.lansaza.lib.KContext
import org.lansaza.lib.RenderState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.options.AnimationType
import org.lansaza.lib.render.view.TransformState

class AnimationHelper(kContext: KContext, animations: JsonArray) {

    var isUpdated: Boolean = false
        private set
    /**
     * Keyed by the entry's index in the source array, not its position in standardModules; scroll,
     * gyro and visualizer entries are never stored here, so their indices map to nothing.
     */
    private val moduleMap = mutableMapOf<Int, AnimationModule>()
    private val scrollModules: Array<AnimationModule>
    private val gyroModules: Array<AnimationModule>
    private val visualizerModules: Array<AnimationModule>
    private val standardModules: Array<AnimationModule>

    init {
        val scrollArray = arrayListOf<AnimationModule>()
        val gyroArray = arrayListOf<AnimationModule>()
        val standardArray = arrayListOf<AnimationModule>()
        val visualizerArray = arrayListOf<AnimationModule>()
        val len = animations.size()
        for (i in 0 until len) {
            val ao = animations[i].asJsonObject
            val moduleData = AnimationModule(kContext, ao)

            // The order of checks decides the group: isScroll is tested before the GYRO and
            // VISUALIZER comparisons, and anything unmatched counts as standard.
            if (moduleData.type.isScroll) {
                scrollArray.add(moduleData)
            } else if (moduleData.type == AnimationType.GYRO) {
                gyroArray.add(moduleData)
            } else if (moduleData.type == AnimationType.VISUALIZER) {
                visualizerArray.add(moduleData)
            } else {
                moduleMap[i] = moduleData
                standardArray.add(moduleData)
            }

        }

        scrollModules = scrollArray.toTypedArray()
        gyroModules = gyroArray.toTypedArray()
        visualizerModules = visualizerArray.toTypedArray()
        standardModules = standardArray.toTypedArray()
    }

    fun applyToViews(transform: TransformState?, view: View?) {
        scrollModules.forEach { it.render(transform, view) }
        gyroModules.forEach { it.render(transform, view) }
        visualizerModules.forEach { it.render(transform, view) }
        standardModules.forEach { it.render(transform, view) }
    }

    fun collectFlags(updateFlags: UpdateFlags, featureFlags: RenderState) {
        // For the scroll, gyro and visualizer groups, having any module at all sets the flags;
        // only standard modules add dependencies of their own.
        if (scrollModules.isNotEmpty()) {
            updateFlags.addFlags(UpdateFlags.OFFSET)
        }
        if (gyroModules.isNotEmpty()) {
            updateFlags.addFlags(UpdateFlags.GYRO)
            featureFlags.add(32)
        }
        if (visualizerModules.isNotEmpty()) {
            updateFlags.addFlags(UpdateFlags.VISUALIZER)
            featureFlags.add(262144)
        }
        standardModules.forEach {
            it.addDependencies(updateFlags, featureFlags)
        }
    }

    val isAnyActive: Boolean
        get() = standardModules.any { it.isRunning }

    /**
     * Does nothing for an index that is out of range or that belongs to a scroll, gyro or
     * visualizer entry.
     */
    fun resetModuleAt(index: Int) {
        moduleMap[index]?.toggleDirection()
    }

    /**
     * Returns true when at least one standard module reported a change, and keeps that result in
     * isUpdated until the next call.
     */
    fun updateStandardModules(flags: UpdateFlags?): Boolean {
        var updated = false
        // Every module gets updated, even after one has reported a change
        standardModules.forEach {
            if (it.updateAnimationState(flags)) {
                updated = true
            }
        }
        isUpdated = updated
        return isUpdated
    }
}
