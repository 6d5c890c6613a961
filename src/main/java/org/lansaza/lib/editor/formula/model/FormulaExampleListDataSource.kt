/*
 * Produces the list shown by the formula example browser, computed on the Default dispatcher. With
 * no selection it returns a header followed by one section entry per function in the evaluator's
 * function map. With a function name it returns that function's title header followed by its
 * examples, each paired with the result of parsing its format. Every function in the map is
 * treated as a DocumentedFunction.
 */
package org.lansaza.lib.editor.formula.model

import examples.FormulaExampleCodeEntry
import examples.FormulaExampleEntry
import examples.FormulaExampleHeaderEntry
import examples.FormulaExampleSectionEntry
import examples.FormulaExampleSectionHeaderEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.lansaza.lib.KContext
import org.lansaza.lib.parser.ExpressionEvaluator
import org.lansaza.lib.parser.ExpressionParser
import org.lansaza.lib.parser.functions.DocumentedFunction
import org.lansaza.lib.R as KR
object FormulaExampleListDataSource {

    suspend fun getEntries(
        kContext: KContext,
        selectedFunction : String? = null
    ): List<FormulaExampleEntry> {
        // Building titles and parsing every example runs off the calling thread; the caller
        // suspends until the list is ready.
        return withContext(Dispatchers.Default) {
            val functionMap = ExpressionEvaluator.getFunctionMap()
            mutableListOf<FormulaExampleEntry>().let { items ->
                if (selectedFunction == null) {
                    // No function selected: list all available functions
                    items += FormulaExampleHeaderEntry(KR.string.editor_text_functions)
                    // Each map value is cast to DocumentedFunction, so a registered function of
                    // any other type makes this throw.
                    items += functionMap.values.map { it as DocumentedFunction }.map {
                        FormulaExampleSectionEntry(
                            it.getTitle(kContext.appContext),
                            it.getDescription(kContext.appContext),
                            it.name,
                            KR.drawable.ic_font
                        )
                    }
                } else {
                    // Function selected: list its examples with their evaluated output
                    val parser = ExpressionParser(kContext)
                    // An unknown name matches nothing, so the result is an empty list with no
                    // header.
                    functionMap[selectedFunction]?.let { it as DocumentedFunction }?.let {  function ->
                        items += FormulaExampleSectionHeaderEntry(function.getTitle(kContext.appContext))
                        // One parser is reused: each example's format is set and parsed in turn. A
                        // function whose examples are null contributes only its header.
                        items += function.examples?.map { example ->
                            FormulaExampleCodeEntry(
                                example.getDescription(kContext.appContext),
                                example.format,
                                parser.setExpression(example.format).parse()
                            )
                        } ?: emptyList()
                    }
                }
                // Returns the built list from let, which becomes the withContext result and so the
                // function's return value.
                return@let items
            }
        }

    }
}
