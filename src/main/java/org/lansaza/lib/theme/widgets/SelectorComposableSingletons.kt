/*
 * Builds composable lambdas for a selector demo. selectorColumn stacks two MultiSelector rows in a
 * horizontally centred column, and selectorSurface wraps that column in a Surface tinted with the
 * theme's primary colour. Each row reads its selected index from remembered state, and its
 * onSelected callback writes the chosen index back, so the next recomposition passes the new value
 * in as selected.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SelectorComposableSingletons {
    // Two sample selectors, each keeping its own selected index
    val selectorColumn: @Composable () -> Unit = {
        val items = listOf("KWGT", "Image")
        var index by remember { mutableStateOf(0) }
        val strings = listOf("Sit", "Amet", "Consectetur", "Elit", "Quis")
        var count by remember { mutableStateOf(0) }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Only the first callback argument, the index, is kept; the second is ignored.
            MultiSelector(
                stringList = items,
                selected = index,
                onSelected = { selectedIndex, _ ->
                    index = selectedIndex
                },
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .height(36.dp)
            )
            // This row has its own state (count), so choosing here never moves the first row's
            // selection.
            MultiSelector(
                stringList = strings,
                selected = count,
                onSelected = { selectedIndex, _ ->
                    count = selectedIndex
                },
                modifier = Modifier
                    .padding(16.dp)
                    .fillMaxWidth()
                    .height(56.dp)
            )
        }
    }

    /**
     * selectorColumn is passed as the Surface's content, so both selectors' state is created
     * inside that content.
     */
    val selectorSurface: @Composable () -> Unit = {
        Surface(
            content = selectorColumn,
            color = MaterialTheme.colors.primary
        )
    }
}
