/*
 * Builds a full-width boxed text input on top of BasicTextField. It can show an optional label, a
 * hint over empty text, and a shaded area below for a preview and an error. The TextFieldValue
 * overload draws everything, and the caller owns the whole editing state. The String overload
 * keeps selection and composition in remembered state. It passes the caller's string down and
 * reports back only edits that change the text. The preview functions render fixed configurations,
 * including one with syntax-highlighted formula tokens.
 */
package org.lansaza.lib.theme.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import org.lansaza.lib.parser.ExpressionNode
import org.lansaza.lib.parser.ParsedExpression
import org.lansaza.lib.parser.ParsedTokenType
import org.lansaza.lib.theme.AppTheme
import syntax.highlightFormula

/**
 * The caller must feed each value passed to onValueChange back in as value, or edits and cursor
 * moves will not show. The label and hint are drawn inside decorationBox, so they sit within the
 * field's own padded area, above and under the inner text field.
 */
@Composable
fun InputTextField(
    value: TextFieldValue,
    modifier: Modifier = Modifier,
    monospace: Boolean = true,
    label: String? = null,
    hint: String? = null,
    error: String? = null,
    preview: String? = null,
    maxLines: Int = 1,
    maxPreviewLines: Int = 3,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (TextFieldValue) -> Unit,
) {
    // Full width is appended after the caller's modifier, so the field and its preview area always
    // stretch across the available width.
    val textFieldModifier = modifier.fillMaxWidth()
    // Outer padding is passed as zero because the text field and the preview box each apply their
    // own padding. This lets the preview background reach the box edges.
    BoxedBox(
        modifier = textFieldModifier,
        horizontalPadding = 0.dp,
        verticalPadding = 0.dp,
        content = {
            Column(
                content = {
                    BasicTextField(
                        value = value,
                        onValueChange = onValueChange,
                        modifier = Modifier
                            .padding(
                                horizontal = AppTheme.spaces.paddingHorizontal,
                                vertical = 12.dp
                            ),
                        textStyle = if (monospace) {
                            // The monospace flag picks between paired styles here and again for
                            // the label, hint, preview and error, so all parts of the field switch
                            // together.
                            AppTheme.fontType.inputMonospace
                        } else {
                            AppTheme.fontType.input
                        },
                        keyboardOptions = KeyboardOptions(
                            capitalization = KeyboardCapitalization.b(),
                            autoCorrect = false,
                            keyboardType = KeyboardType.a(),
                            imeAction = ImeAction.e()
                        ),
                        singleLine = maxLines == 1,
                        maxLines = maxLines,
                        visualTransformation = visualTransformation,
                        cursorBrush = SolidColor(AppTheme.colors.cursor),
                        decorationBox = { innerTextField ->
                            Column(
                                content = {
                                    if (!label.isNullOrBlank()) {
                                        // The label is only drawn when it has visible characters,
                                        // so a null, empty or whitespace-only label takes no
                                        // vertical space.
                                        Text(
                                            text = label,
                                            color = AppTheme.colors.label,
                                            style = if (monospace) {
                                                AppTheme.fontType.labelMonospace
                                            } else {
                                                AppTheme.fontType.label
                                            }
                                        )
                                    }
                                    Box(
                                        content = {
                                            innerTextField()
                                            if (value.text.isBlank()) {
                                                // The hint is stacked in the same Box as the inner
                                                // field, so it overlaps the cursor position. It
                                                // shows while the text is blank, which includes text
                                                // made only of spaces. It uses the input style so it
                                                // lines up with typed text.
                                                Text(
                                                    text = hint ?: "",
                                                    color = AppTheme.colors.hint,
                                                    style = if (monospace) {
                                                        AppTheme.fontType.inputMonospace
                                                    } else {
                                                        AppTheme.fontType.input
                                                    }
                                                )
                                            }
                                        }
                                    )

                                }
                            )
                        }
                    )
                    if (!preview.isNullOrBlank() || !error.isNullOrBlank()) {
                        // This area is only composed when the preview or the error is non-blank.
                        // Background is applied before padding, so the shaded area covers the full
                        // width including the padding.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(AppTheme.colors.previewBackground)
                                .padding(
                                    horizontal = AppTheme.spaces.paddingHorizontal,
                                    vertical = AppTheme.spaces.paddingVertical
                                ),
                            content = {
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(4.dp),
                                    content = {
                                        if (!preview.isNullOrBlank()) {
                                            // The preview is cut off after maxPreviewLines lines,
                                            // using the overflow style given.
                                            Text(
                                                text = preview,
                                                color = AppTheme.colors.label,
                                                overflow = TextOverflow.c(),
                                                maxLines = maxPreviewLines,
                                                style = if (monospace) {
                                                    AppTheme.fontType.labelMonospace
                                                } else {
                                                    AppTheme.fontType.label
                                                }
                                            )
                                        }
                                        if (!error.isNullOrBlank()) {
                                            // When both are present, the error appears below the
                                            // preview with 4dp between them, under the same line
                                            // limit.
                                            Text(
                                                text = error,
                                                color = AppTheme.colors.error,
                                                overflow = TextOverflow.c(),
                                                maxLines = maxPreviewLines,
                                                style = if (monospace) {
                                                    AppTheme.fontType.labelMonospace
                                                } else {
                                                    AppTheme.fontType.label
                                                }
                                            )
                                        }
                                    }
                                )
                            }
                        )
                    }
                }
            )
        }
    )
}

/**
 * Callers can work with a plain String here. Selection and composition live in local state, and
 * the caller's value always wins for the text itself.
 */
@Composable
fun InputTextField(
    value: String,
    modifier: Modifier = Modifier,
    monospace: Boolean = true,
    label: String? = null,
    hint: String? = null,
    error: String? = null,
    preview: String? = null,
    maxLines: Int = 1,
    maxPreviewLines: Int = 3,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    onValueChange: (String) -> Unit,
) {
    // This state is remembered without a key, so the cursor and selection survive recompositions
    // even when the parent passes new text.
    var textFieldValueState by remember {
        mutableStateOf(TextFieldValue(value))
    }
    // The text is overwritten with the current value on every composition, while the selection
    // from the last edit is kept. The parent's string therefore stays the source of truth.
    val textFieldValue = textFieldValueState.copy(text = value)
    // Keyed on value, this resets to the parent's string whenever it changes. Comparisons below
    // then measure against the latest text the parent supplied, not just the latest text typed.
    var lastTextValue by remember(value) {
        mutableStateOf(value)
    }

    InputTextField(
        value = textFieldValue,
        modifier = modifier,
        monospace = monospace,
        label = label,
        hint = hint,
        error = error,
        preview = preview,
        maxLines = maxLines,
        maxPreviewLines = maxPreviewLines,
        visualTransformation = visualTransformation,
        onValueChange = {
            textFieldValueState = it
            // Only report changes of the text itself, not of selection or composition
            val textChanged = lastTextValue != it.text
            lastTextValue = it.text
            if (textChanged) {
                // For example, with "abc", moving the cursor delivers "abc" again and no callback
                // fires. Typing "d" delivers "abcd", which differs from "abc", so
                // onValueChange("abcd") is called.
                onValueChange(it.text)
            }
        }
    )
}

@Preview(showBackground = false)
@Composable
fun InputTextFieldPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = "A test text",
                label = "This is a label",
                onValueChange = {}
            )
        }
    )
}

/**
 * An empty value makes the hint visible under the label.
 */
@Preview(showBackground = false)
@Composable
fun InputTextFieldHintPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = "",
                label = "This is a label",
                hint = "This is an hint",
                onValueChange = {}
            )
        }
    )
}

/**
 * A non-blank error alone is enough to open the shaded area below the field.
 */
@Preview(showBackground = false)
@Composable
fun InputTextFieldErrorPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = "Normal text",
                label = "This is a label",
                error = "This is an error",
                onValueChange = {}
            )
        }
    )
}

/**
 * Shows the proportional styles for input, label and preview with monospace turned off.
 */
@Preview(showBackground = false)
@Composable
fun InputTextFieldPreviewPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = "Test no monospace",
                monospace = false,
                label = "This is a label",
                preview = "This is a preview",
                onValueChange = {}
            )
        }
    )
}

/**
 * The value has the same length as the fixed transformed string, so the identity offset mapping
 * stays within bounds.
 */
@Preview(showBackground = false)
@Composable
fun InputTextFieldAnnotatedPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = "Hello World",
                label = "This is a label",
                visualTransformation = AnnotatedVisualTransformation,
                onValueChange = {}
            )
        }
    )
}

@Preview(showBackground = false)
@Composable
fun FormulaTextFieldPreview() {
    // A node named df carrying an exception, added to the expression below alongside the tokens.
    val node1 = ExpressionNode("df", RuntimeException("Ciao"))
    // The "$" characters are escaped so they appear literally in the source string. Tokens are
    // added in reading order, from the plain word through the closing delimiter. The built
    // expression's source feeds the value and preview, and its result feeds the label.
    val nodes = ParsedExpression.newBuilder("date \$df(hh:mm, \"quoted\")\$", "date 01:03")
        .addNode(node1)
        .addToken(ParsedTokenType.PLAIN, "date")
        .addToken(ParsedTokenType.DELIMITER_OPEN, "$")
        .addToken(ParsedTokenType.FUNCTION, "df")
        .addToken(ParsedTokenType.BRACKET_OPEN, "(")
        .addToken(ParsedTokenType.LITERAL, "hh:mm")
        .addToken(ParsedTokenType.PUNCTUATION, ",")
        .addToken(ParsedTokenType.LITERAL, "\"quoted\"")
        .addToken(ParsedTokenType.BRACKET_CLOSE, ")")
        .addToken(ParsedTokenType.DELIMITER_CLOSE, "$")
        .build()
    // The formula colors are read in the composable body and captured, because
    // VisualTransformation.filter is not a composable function and runs outside this scope.
    val formulaColors = AppTheme.colors.formulaColors
    Box(
        modifier = Modifier.padding(16.dp),
        content = {
            InputTextField(
                value = nodes.source,
                label = nodes.result,
                hint = "The hint",
                error = "This is an error",
                preview = nodes.source,
                visualTransformation = VisualTransformation {
                    // Identity mapping keeps cursor offsets unchanged, which relies on the
                    // highlighted text having the same characters as the source in the same
                    // positions.
                    TransformedText(highlightFormula(nodes, formulaColors), OffsetMapping.Identity)
                },
                onValueChange = {}
            )
        }
    )
}
