/*
 * Keeps the formula editor's parse result and example list in LiveData and fills them from
 * coroutines in viewModelScope. Each expression or filter change cancels the previous job of the
 * same kind before starting a new one, so superseded requests stop. A parse first waits a short
 * debounce, then reads the parser output while the cursor lookup runs in a child coroutine, and
 * posts the combined ParseResult on the main thread.
 */
package org.lansaza.lib.editor.formula.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import formula.FormulaItem
import formula.ParseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.lansaza.lib.KContext
import org.lansaza.lib.AppLog
import org.lansaza.lib.editor.formula.model.FormulaExampleListDataSource
import org.lansaza.lib.editor.formula.model.FormulaModel
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.parser.FormulaParser
import org.lansaza.lib.render.RenderModule

class FormulaEditorViewModel : ViewModel() {

    companion object {
        /**
         * With edits 50 ms apart, each new edit cancels the pending parse during its 100 ms delay,
         * so only the last edit is parsed.
         */
        private const val DEBOUNCE_DELAY_MS: Long = 100
    }

    private val parseResult = MutableLiveData<ParseResult?>(null)
    private val examples = MutableLiveData<List<FormulaItem>>(emptyList())
    private val formulaModel = FormulaModel()

    private var parseJob: Job? = null
    private var examplesJob: Job? = null

    fun onExamplesFilterChanged(kContext: KContext, selectedFunction: String? = null) {
        // Cancelling first stops an older, slower lookup from overwriting the list for a newer
        // filter.
        examplesJob?.cancel()
        examplesJob = viewModelScope.launch {
            val list = FormulaExampleListDataSource.getEntries(kContext, selectedFunction)
            // LiveData.value may only be set on the main thread.
            launch(Dispatchers.Main) {
                examples.value = list
            }
        }
    }

    fun onExpressionChanged(module: RenderModule?, expression: CharSequence?, cursor: Int) {
        parseJob?.cancel()
        // This is null when the module or its kContext is null, and then no cursor data is
        // computed.
        val context = module?.kContext?.getAppContext()
        parseJob = launchParse(context, module, expression, cursor)
    }

    fun getExamples(): MutableLiveData<List<FormulaItem>> {
        return examples
    }

    fun getParseResult(): MutableLiveData<ParseResult?> {
        return parseResult
    }

    private fun launchParse(
        context: Context?,
        module: RenderModule?,
        expression: CharSequence?,
        cursor: Int
    ): Job {
        return viewModelScope.launch(Dispatchers.Default) {
            // Wait a little so that quick successive edits only parse the latest input
            delay(DEBOUNCE_DELAY_MS)

            val kContext = module?.kContext
            // Returning here publishes nothing, so observers keep the previous ParseResult.
            if (kContext == null) {
                AppLog.error(logTag(), "Unable to parse expression, no kContext")
                return@launch
            }

            // Runs alongside the parser below and yields null when there is no Android context.
            val cursorData = async {
                context?.let {
                    formulaModel.getCursorData(it, kContext, expression, cursor)
                }
            }

            // A new parser is built for each parse, and setInput must come before output and
            // preview are read.
            val itemResponse = FormulaParser(kContext).also {
                it.setInput(expression)
            }
            val response = ParseResult(
                output = itemResponse.output,
                preview = itemResponse.preview,
                cursorData = cursorData.await()
            )
            launch(Dispatchers.Main) {
                parseResult.value = response
            }
        }
    }
}
