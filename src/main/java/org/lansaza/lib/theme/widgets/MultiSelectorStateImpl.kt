/*
 * Holds the animated state behind a multi-option selector: a fractional index that slides between
 * options, and two edge values that are 50 at their matching end option and 15 elsewhere. A draw
 * call moves all three toward a new index, and getGradientStops derives one color per option from
 * the current animated index.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs

@Stable
class MultiSelectorStateImpl(
    options: List<String>,
    index: Int,
    private val startColor: Color,
    private val endColor: Color,
) : MultiSelectorState {

    /**
     * Options must not be empty, because with lastIndex -1 the call coerceIn(0, -1) throws. A
     * start index outside the range is clamped.
     */
    private var indexAnimatable = Animatable(index.coerceIn(0, options.lastIndex).toFloat())
    private var leftEdgeAnimatable =
        Animatable(if (index == 0) 50f else 15f)
    private var rightEdgeAnimatable =
        Animatable(if (index == options.lastIndex) 50f else 15f)

    // Each option's color moves toward startColor as the animated index gets within 1 of it
    private var colorsState = derivedStateOf {
        // Reading optionCount, which is declared below, works because the block runs only when the
        // value is first read after construction. At alpha 1.3, option 1 gets 70% of startColor,
        // option 2 gets 30%, and option 0 stays endColor.
        List(optionCount) { i ->
            lerp(endColor, startColor, 1f - abs(getAlpha() - i).coerceAtMost(1f))
        }
    }
    private val optionCount = options.size
    private val animationSpec = tween<Float>(durationMillis = 500, easing = FastOutSlowInEasing)

    override fun getAlpha() = indexAnimatable.value

    /**
     * Each animation runs for 500 ms in its own coroutine. A second call mid-slide cancels the
     * running animateTo and continues from the current value.
     */
    override fun draw(coroutineScope: CoroutineScope, index: Int) {
        coroutineScope.launch {
            indexAnimatable.animateTo(index.toFloat(), animationSpec)
        }
        coroutineScope.launch {
            leftEdgeAnimatable.animateTo(if (index == 0) 50f else 15f, animationSpec)
        }
        coroutineScope.launch {
            rightEdgeAnimatable.animateTo(if (index == optionCount - 1) 50f else 15f, animationSpec)
        }
    }

    override fun getGradientStops(): List<Color> = colorsState.value

    /**
     * Compares the option count rather than the list itself and leaves the derived colors out,
     * matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MultiSelectorStateImpl
        if (startColor != other.startColor) return false
        if (endColor != other.endColor) return false
        if (indexAnimatable != other.indexAnimatable) return false
        if (leftEdgeAnimatable != other.leftEdgeAnimatable) return false
        if (rightEdgeAnimatable != other.rightEdgeAnimatable) return false
        if (optionCount != other.optionCount) return false
        if (animationSpec != other.animationSpec) return false
        return true
    }

    override fun hashCode(): Int {
        var result = startColor.hashCode()
        result = 31 * result + endColor.hashCode()
        result = 31 * result + indexAnimatable.hashCode()
        result = 31 * result + leftEdgeAnimatable.hashCode()
        result = 31 * result + rightEdgeAnimatable.hashCode()
        result = 31 * result + optionCount
        result = 31 * result + animationSpec.hashCode()
        return result
    }

}
