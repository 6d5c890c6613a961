/*
 * Holds composable content lambdas, each with a ColumnScope receiver, as properties of a single
 * object. Each lambda is created once, when the object is first used, and the same instance is
 * returned on every later access.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Sample contents used by the box previews.
 */
object BoxComposableSingletons {
    /**
     * Pads the text by 16 dp on every side.
     */
    val checkerPatternBoxContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "A test text",
            modifier = Modifier.padding(16.dp),
        )
    }

    /**
     * The shown value is a constant and the change callback discards input, so this content never
     * updates from typing.
     */
    val headerBoxContent: @Composable ColumnScope.() -> Unit = {
        TextField(
            value = "A test that you see once expanded",
            modifier = Modifier.fillMaxWidth(),
            label = "Some text",
            onValueChange = { },
        )
    }

    val expandedHeaderBoxHeader: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "This is always visible as we are expanded always",
        )
    }

    /**
     * This is built the same way as headerBoxContent but is a separate lambda instance.
     */
    val expandedHeaderBoxContent: @Composable ColumnScope.() -> Unit = {
        TextField(
            value = "A test that you see once expanded",
            modifier = Modifier.fillMaxWidth(),
            label = "Some text",
            onValueChange = { },
        )
    }
}
