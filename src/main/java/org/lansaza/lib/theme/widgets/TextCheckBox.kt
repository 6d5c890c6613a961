/*
 * Draws a full-width row with a label on the left and a checkbox pushed to the right edge, styled
 * from AppTheme, plus a dark-mode preview. The component holds no state. It reads checked from the
 * caller and reports each tap through onCheckedChange, so the caller must store the new value for
 * the box to change.
 */
package org.lansaza.lib.theme.widgets

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Checkbox
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import org.lansaza.lib.theme.AppTheme

/**
 * spacedBy puts AppTheme.dims.padding between each pair of adjacent children, so with the spacer
 * in the middle the row gets two gaps: text to spacer and spacer to checkbox.
 */
@Composable
public fun TextCheckBox(
    text: String,
    checked: Boolean,
    modifier: Modifier = Modifier,
    style: TextStyle = AppTheme.typography.body1,
    color: Color = AppTheme.colors.textPrimary,
    onCheckedChange: (Boolean) -> Unit,
) = Row(
    horizontalArrangement = Arrangement.spacedBy(
        AppTheme.dims.padding,
    ),
    verticalAlignment = Alignment.CenterVertically,
    modifier = modifier.fillMaxWidth(),
) {
    Text(text, color = color, style = style)
    // Pushes the checkbox to the end of the row
    Spacer(Modifier.fillMaxWidth().weight(1f))
    // enabled is fixed to true, so the box always takes taps; the lambda only forwards the new
    // value.
    Checkbox(
        checked = checked,
        onCheckedChange = { onCheckedChange(it) },
        enabled = true,
    )
}

@Preview(name = "Param Checkbox", uiMode = Configuration.UI_MODE_NIGHT_YES)
@ExperimentalMaterialApi
@Composable
fun PreviewTextCheckbox() {
    AppTheme {
        Column(
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxSize(),
        ) {
            // checked = true with an empty callback shows only the ticked state; tapping it in the
            // preview changes nothing because no state is kept.
            TextCheckBox(
                text = "A simple text",
                checked = true,
                onCheckedChange = {},
            )
        }
    }
}
