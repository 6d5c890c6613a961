/*
 * Builds the Compose input rows for task parameters: a formula field that highlights syntax from a
 * background parse, a text parameter field, an option picker and a document-folder picker. None of
 * them owns its value; each reads it from its parameters or data and reports edits through its
 * callback, so the caller must feed the new value back for the display to change. The formula
 * field keeps only selection state locally and re-parses the expression whenever text or selection
 * changes, swapping in a new highlighting transformation once parsing finishes.
 */
package org.lansaza.lib.taltevio.ui

import android.net.Uri

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import java.util.Locale

import highlight.toAnnotatedString

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.lansaza.lib.ParserConfig
import org.lansaza.lib.parser.ParsedExpression
import org.lansaza.lib.parser.StringExpression
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.render.flows.params.RenderFlowParamBase
import org.lansaza.lib.theme.AppColors
import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.theme.widgets.Box
import org.lansaza.lib.theme.widgets.HeaderBox
import org.lansaza.lib.theme.widgets.InputTextField
import org.lansaza.lib.theme.widgets.InputTextFieldValue

import resources.R

@Composable
public fun FormulaInputText(
    expression: String,
    colors: AppColors,
    modifier: Modifier = Modifier,
    preview: String? = null,
    error: String? = null,
    hint: String? = null,
    maxLines: Int = 5,
    onValueChanged: (String) -> Unit,
) {
    // Holds the cursor, selection and composition between recompositions; its text is overwritten
    // on the next line.
    var textFieldValueState by remember { mutableStateOf(TextFieldValue(text = expression)) }
    // The caller's expression always wins over the local text, so if the caller ignores an edit
    // the field still shows the old text but keeps the new cursor position.
    val textFieldValue = textFieldValueState.copy(text = expression)
    // Keyed on expression, so it resets whenever the caller passes a new value; it is compared
    // with each edit to tell real text changes from cursor moves.
    var lastTextValue by remember(expression) { mutableStateOf(expression) }
    var transformation: VisualTransformation by remember { mutableStateOf(VisualTransformation.None) }
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // One parser instance is kept for the whole composition and mutated by each parse, which is
    // why parses must not overlap.
    val stringExpression = remember {
        mutableStateOf(StringExpression(ParserConfig.Options.Builder(context).build()))
    }
    // Serialises the setExpression and getParsedExpression pair so two parses never interleave on
    // the shared parser.
    val parseLock = remember { Mutex() }
    InputTextFieldValue(
        value = textFieldValue,
        modifier = modifier,
        hint = hint,
        error = error,
        preview = preview,
        maxLines = maxLines,
        visualTransformation = transformation,
        onValueChanged = { newTextFieldValueState ->
            textFieldValueState = newTextFieldValueState
            val hasChanged = lastTextValue != newTextFieldValueState.text
            lastTextValue = newTextFieldValueState.text
            if (hasChanged) {
                // Fires only when the text differs, e.g. moving the cursor from 3 to 5 over
                // "a+b*c" leaves the text equal and sends nothing.
                onValueChanged(newTextFieldValueState.text)
            }
        },
    )

    // Parse the expression in the background to refresh the syntax highlighting
    LaunchedEffect(textFieldValue) {
        // The effect is keyed on the whole field value, so a selection change also restarts it and
        // re-parses, letting the highlighting follow the selection.
        parseLock.withLock {
            // Parsing runs on the IO dispatcher so it stays off the main thread; both calls sit in
            // one block so the result matches the expression just set.
            val parsed = withContext(Dispatchers.IO) {
                stringExpression.value.setExpression(expression)
                stringExpression.value.getParsedExpression()
            }
            // Identity offset mapping assumes the highlighted string has the same characters, one
            // to one, as the typed text.
            transformation = object : VisualTransformation {
                override fun filter(text: AnnotatedString): TransformedText {
                    return TransformedText(
                        parsed.toAnnotatedString(colors, textFieldValue.selection),
                        OffsetMapping.Identity,
                    )
                }
            }
        }
    }
}

@Composable
public fun TalteVioUITaskParamText(
    data: RenderFlowParamBase<*>,
    spec: RenderFlowParam.Text,
    focusRequester: FocusRequester?,
    onValueChanged: (String) -> Unit,
) {
    // Locale.ROOT keeps the upper-cased title the same on every device locale.
    HeaderBox(
        text = stringResource(id = data.getSpec().getTitleRes()).uppercase(Locale.ROOT),
        isHighlightEnabled = remember { false },
        visible = spec.getVisible(),
    ) {
        val colors = AppTheme.colors.formula
        // Highlighting is drawn only when the stored parse result is a ParsedExpression for
        // exactly the current value; after a fresh edit, before re-parsing, the text shows plain
        // rather than with stale colours.
        InputTextField(
            value = data.getValue(),
            modifier = focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier,
            hint = spec.getHint(),
            error = data.getError(),
            preview = if (spec.getShowPreview()) data.getDisplayValue() else null,
            maxLines = 10,
            visualTransformation = (data.getParseResult() as? ParsedExpression)
                ?.takeIf { it.getExpression() == data.getValue() }
                ?.let { parsed ->
                    object : VisualTransformation {
                        override fun filter(text: AnnotatedString): TransformedText {
                            return TransformedText(
                                parsed.toAnnotatedString(colors),
                                OffsetMapping.Identity,
                            )
                        }
                    }
                }
                ?: VisualTransformation.None,
            onValueChanged = { newValue -> onValueChanged(newValue) },
        )
    }
}

@Composable
public fun TalteVioUITaskParamOption(
    data: RenderFlowParamBase<*>,
    spec: RenderFlowParam.Option<*>,
    onValueChanged: (String) -> Unit,
) {
    // Resolves the option labels with the current context, so they follow the active resources.
    val options = spec.toLabelMap(LocalContext.current)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.dims.spacing),
    ) {
        Text(
            text = stringResource(spec.getTitleRes()),
            style = AppTheme.typography.label,
        )
        // The weighted spacer takes the free width, pushing the picker box to the row's end.
        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        // Shows the display value when one exists and falls back to the raw value otherwise.
        Box(
            value = data.getDisplayValue() ?: data.getValue(),
            values = options,
            onOptionSelected = { onValueChanged(it) },
        )
    }
}

@Composable
public fun TalteVioUITaskParamDocumentFile(
    data: RenderFlowParamBase<*>,
    spec: RenderFlowParam.DocumentFile,
    onValueChanged: (Uri) -> Unit,
) {
    // OpenDocumentTree asks the user for a folder; a null result from a cancelled picker is
    // dropped, so the value stays as it was.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocumentTree()) { uri ->
        uri?.let(onValueChanged)
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(AppTheme.dims.spacing),
    ) {
        Text(
            text = stringResource(id = spec.getTitleRes()).uppercase(Locale.ROOT),
            style = AppTheme.typography.label,
        )
        Spacer(modifier = Modifier.fillMaxWidth().weight(1f))
        // On click the current value is parsed as a Uri and passed to the picker as its starting
        // location.
        Box(
            value = data.getDisplayValue() ?: data.getValue(),
            modifier = Modifier
                .heightIn(min = AppTheme.dims.boxMinHeight),
            hint = stringResource(id = R.string.action_not_selected),
            onClick = {
                launcher.launch(Uri.parse(data.getValue()))
            },
        )
    }
}
