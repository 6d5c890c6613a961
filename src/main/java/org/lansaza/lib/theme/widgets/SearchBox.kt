/*
 * Draws a single-line search field with a leading search icon, a placeholder and a clear button,
 * all styled from AppTheme. SearchBox passes only the text of its TextFieldValue to BasicTextField
 * and reports each edit upward as a plain String, so the caller owns the state and must turn each
 * string back into a value. Two previews show the field with and without text.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.R

/**
 * Holds no state of its own, so if onValueChange does not update value, typed characters and the
 * clear button change nothing on screen; label replaces the default placeholder text.
 */
@Composable
public fun SearchBox(
  value: TextFieldValue,
  modifier: Modifier = Modifier,
  label: String? = null,
  onValueChange: (String) -> Unit,
) {
  // Height is fixed at 40dp, which the 24dp icon plus its 8dp top and 8dp bottom padding fill
  // exactly.
  BasicTextField(
    value = value.text,
    onValueChange = onValueChange,
    modifier =
      modifier
        .fillMaxWidth()
        .testTag("search_box")
        .height(40.dp)
        .clip(AppTheme.shapes.input)
        .background(AppTheme.colors.inputBackground, AppTheme.shapes.input)
        .border(1.dp, AppTheme.colors.inputBorder, AppTheme.shapes.input),
    textStyle = AppTheme.typography.input,
    singleLine = true,
    maxLines = 1,
    cursorBrush = SolidColor(AppTheme.colors.cursor),
    decorationBox = { innerTextField ->
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        Icon(
          painter = painterResource(R.drawable.ic_action_search),
          contentDescription = stringResource(R.string.action_search),
          modifier =
            Modifier
              .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
              .size(24.dp),
          tint = AppTheme.colors.icon,
        )
        // weight(1f) gives the text area all the width left after the icon and the optional clear
        // button.
        Box(
          modifier = Modifier.weight(1f),
          contentAlignment = Alignment.CenterStart,
        ) {
          // Placeholder shown only while the field is empty
          if (value == TextFieldValue("")) {
            Text(
              text = label ?: stringResource(R.string.action_search),
              color = AppTheme.colors.hint,
              style = AppTheme.typography.input,
            )
          }
          // The decoration box must call innerTextField, or the editable text is not drawn.
          innerTextField()
        }
        // Clear button shown only when there is input
        if (value != TextFieldValue("")) {
          // Clearing goes through the same callback as typing, passing an empty string.
          IconButton(onClick = { onValueChange("") }) {
            Icon(Icons.Filled.Clear, contentDescription = null)
          }
        }
      }
    },
  )
}

@Preview(showBackground = false)
@Composable
public fun SearchBoxPreview() {
  // remember keeps the value across recompositions so the interactive preview reflects edits.
  var value by remember { mutableStateOf(TextFieldValue("Input Text")) }
  SearchBox(
    value = value,
    onValueChange = { text: String -> value = TextFieldValue(text) },
  )
}

@Preview(showBackground = false)
@Composable
public fun SearchBoxPreviewNoInput() {
  // The empty value shows the placeholder, and the no-op callback drops every edit.
  SearchBox(
    value = TextFieldValue(""),
    onValueChange = { },
  )
}
