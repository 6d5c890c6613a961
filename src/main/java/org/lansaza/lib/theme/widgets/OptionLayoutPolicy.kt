/*
 * Lays out the selector as equal-width columns, one per option, and places the highlight
 * background on a column-wide slot offset by the state's fractional position. Option children and
 * the background are told apart by their layoutId.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints

internal class OptionLayoutPolicy(
    private val options: List<String>,
    private val state: MultiSelectorState
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Integer division drops the remainder, so 400 px over 3 options gives 133 px each and
        // leaves 1 px unused at the right.
        val itemWidth = constraints.maxWidth / options.size
        val itemConstraints = Constraints.fixed(itemWidth, constraints.maxHeight)

        val options = measurables.filter { it.layoutId == MultiSelectorOption.Option }
            .map { it.measure(itemConstraints) }
        // first throws NoSuchElementException if no child carries the Background id.
        val background = measurables.first { it.layoutId == MultiSelectorOption.Background }
            .measure(itemConstraints)

        // With alpha 1.5 and itemWidth 140, the background lands at x = 210, halfway between the
        // second and third columns.
        return layout(constraints.maxWidth, constraints.maxHeight) {
            // The background slides under the options according to the state position
            background.place(x = (state.alpha * itemWidth).toInt(), y = 0)
            // Options are placed after the background, so they draw above it.
            options.forEachIndexed { index, item ->
                item.place(x = itemWidth * index, y = 0)
            }
        }
    }
}
