/*
 * Chooses which sensor reading in the render state drives an animation and labels each choice. XY
 * averages the X and Y readings; every other axis passes one reading straight through.
 */
package org.lansaza.lib.options

import android.content.Context
import org.lansaza.lib.R
import org.lansaza.lib.KContext
import org.lansaza.lib.serialization.LabelProvider

enum class AnimationAxis : LabelProvider {
    XY,
    X,
    Y,
    Z,
    COMPASS;

    fun getAverage(ri: KContext.RenderState): Float {
        return when (this) {
            // Example: X 10 and Y 30 give 20.
            XY -> (ri.getX() + ri.getY()) / 2
            X -> ri.getX()
            Y -> ri.getY()
            Z -> ri.getZ()
            COMPASS -> ri.getCompass()
        }
    }

    override fun label(context: Context): String {
        return when (this) {
            // Each label has its axis letters appended after the translated name, except COMPASS.
            XY -> context.getString(R.string.option_animationaxis_x_y) + " (X+Y)"
            X -> context.getString(R.string.option_animationaxis_x) + " (X)"
            Y -> context.getString(R.string.option_animationaxis_y) + " (Y)"
            Z -> context.getString(R.string.option_animationaxis_z) + " (Z)"
            COMPASS -> context.getString(R.string.option_animationaxis_compass)
        }
    }
}
