/*
 * Draws a row of text options over a highlight box that slides between them, using
 * OptionLayoutPolicy for layout and a MultiSelectorState for motion and colors. Each option
 * reports taps through onOptionSelected. The caller passes the chosen index back in as
 * selectedIndex, and a LaunchedEffect hands it to state.draw in the effect's coroutine scope.
 * Option text colors come from state.gradientStops by index. The highlight's horizontal offset
 * comes from state.alpha when the policy places it.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme

private const val ANIMATION_DURATION = 500

/**
 * A theme-aware selector component backed by a [MultiSelectorState]
 *
 * Example:
 * ```kt
 * val options = listOf("One", "Two", "Three")
 * MultiSelector(
 *    options = options,
 *    selectedIndex = 0,
 *    onOptionSelected = { index, option ->
 *       // Do something with the selected option
 *    },
 * )
 * ```
 */
@Composable
fun MultiSelector(
    options: List<String>,
    selectedIndex: Int,
    onOptionSelected: (index: Int, option: String) -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = AppTheme.typography.body2,
    optionColor: Color = AppTheme.colors.onSurface,
    backgroundColor: Color = AppTheme.colors.background,
    selectedColor: Color = AppTheme.colors.onSurface,
    unselectedColor: Color = AppTheme.colors.secondaryVariant,
    shape: Shape = AppTheme.shapes.large,
    state: MultiSelectorState = rememberMultiSelectorState(
        options,
        selectedIndex,
        optionColor,
        selectedColor,
    )
) {
    // Passing fewer than two options throws IllegalArgumentException during composition.
    require(options.size >= 2) { "This composable requires at least 2 options" }
    LaunchedEffect(options, selectedIndex) {
        // The index is clamped before use, so 5 with three options becomes 2 and -1 becomes 0; the
        // effect restarts whenever options or selectedIndex change.
        state.draw(this, selectedIndex.coerceIn(0, options.lastIndex))
    }
    // The policy is rebuilt only when the options list or the state instance changes.
    val measurePolicy = remember(options, state) { OptionLayoutPolicy(options, state) }
    Layout(
        content = {
            val colors = state.gradientStops
            options.forEachIndexed { index, option ->
                Box(
                    modifier = Modifier
                        .layoutId(MultiSelectorOption.Option)
                        .clickable {
                            // A tap does not move the highlight by itself; the selection changes
                            // only when the caller recomposes with a new selectedIndex.
                            onOptionSelected(index, option)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Indexing gradientStops by option index means the state must expose at least
                    // options.size colors.
                    Text(
                        text = option,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        color = colors[index],
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = textStyle,
                    )
                }
            }
            Box(
                modifier = Modifier
                    .layoutId(MultiSelectorOption.Background)
                    .clip(shape)
                    .background(backgroundColor)
            )
        },
        modifier = modifier
            .clip(shape)
            .background(unselectedColor),
        measurePolicy = measurePolicy
    )
}

/**
 * Remembers the [MultiSelectorStateImpl] and determines the initial position based on the provided
 * [selectedIndex]
 *
 * @param options The available options
 * @param selectedIndex The index of the currently selected option
 */
@Composable
fun rememberMultiSelectorState(
    options: List<String>,
    selectedIndex: Int,
    optionColor: Color,
    backgroundColor: Color,
): MultiSelectorStateImpl {
    // The state is built only on first composition at this call site, so options, index or colors
    // passed later do not reach it through here.
    return remember {
        MultiSelectorStateImpl(
            options,
            selectedIndex,
            optionColor,
            backgroundColor
        )
    }
}

/**
 * Two options is the smallest list the require check accepts.
 */
@Preview(widthDp = 420)
@Composable
fun PreviewMultiSelector() {
    AppTheme {
        val options = listOf("One", "Two")
        MultiSelector(
            options = options,
            selectedIndex = 0,
            onOptionSelected = { _, _ -> }
        )
    }
}
