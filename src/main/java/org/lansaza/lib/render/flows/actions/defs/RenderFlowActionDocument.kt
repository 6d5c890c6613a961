/*
 * Picks one document from a folder tree the user chose and returns its URI as text. The runner
 * reads each option from fc.cache, or parses it and stores it there. It then lists the folder,
 * optionally recursively, and sorts the files by last-modified time. It filters them by kind and
 * by name, and takes a random, the oldest or the newest match. A folder URI that DocumentFile
 * cannot open ends the run in failure, and no match ends it in success with an empty value.
 */
package org.lansaza.lib.render.flows.actions.defs

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.FileNotFoundException
import org.lansaza.lib.extensions.listFiles
import app.flow.builtin.FlowActionSpec
import app.render.options.FlowOption
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.R

object RenderFlowActionDocument : FlowActionSpec {

    val folderParam = FlowOption.DocumentFile(
        "folder",
        R.string.flow_param_document_folder,
        default = Uri.EMPTY
    )

    val recursiveParam = FlowOption.Switch(
        "recursive",
        R.string.flow_param_document_recursive,
        default = false
    )

    /**
     * Entry keys are the enum constants' names from the default toString. The valueOf calls in the
     * runner turn them back into constants, so overriding toString in these enums would break
     * parsing.
     */
    val typeParam = FlowOption.Option(
        id = "type",
        titleResId = R.string.flow_param_document_type,
        entries = DocumentType.values().associate { it.toString() to it.titleResId },
        default = DocumentType.IMAGE.toString()
    )

    val nameFilterTypeParam = FlowOption.Option(
        id = "name_filter_type",
        titleResId = R.string.flow_param_document_output_name_filter,
        entries = DocumentNameFilterType.values().associate { it.toString() to it.titleResId },
        default = DocumentNameFilterType.NONE.toString()
    )

    val nameFilterParam = FlowOption.Text(
        id = "name_filter",
        titleResId = R.string.action_filter,
        default = "",
        allowFormula = true
    )

    val outputParam = FlowOption.Option(
        id = "output",
        titleResId = R.string.flow_param_document_output,
        entries = OutputType.values().associate { it.toString() to it.titleResId },
        default = OutputType.RANDOM.toString()
    )

    private val definition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_file_picker,
        iconResId = R.drawable.ic_folder,
        outputType = RenderFlowActionOutput.TEXT,
        params = listOf(
            folderParam,
            recursiveParam,
            typeParam,
            outputParam,
            nameFilterTypeParam,
            nameFilterParam,
        )
    )

    override fun getDefinition(): DefaultRenderFlowActionSpec = definition

    override fun getRunner(): ActionExecutor = runner

    private val runner = ActionExecutor.create { fc, _ ->
        // Param values are cached in the flow context once parsed
        val folderUri = fc.cache[folderParam.id] as? Uri
            ?: folderParam.parseOrDefault(fc.getParamValue(folderParam.id))
                .also { fc.cache[folderParam.id] = it } as Uri
        // A null tree document is returned as a Result failure instead of throwing, so later steps
        // can assume a readable folder.
        val folder = DocumentFile.fromTreeUri(fc.appContext, folderUri)
            ?: return@create Result.failure(FileNotFoundException("Invalid file"))
        val recursive = fc.cache[recursiveParam.id] as? Boolean
            ?: recursiveParam.parseOrDefault(fc.getParamValue(recursiveParam.id))
                .also { fc.cache[recursiveParam.id] = it } as Boolean
        // This unfiltered list is kept so the log line below can report matched out of total
        // files.
        val files = folder.listFiles(recursive)
        val typeValue = fc.cache[typeParam.id] as? String
            ?: typeParam.parseOrDefault(fc.getParamValue(typeParam.id))
                .also { fc.cache[typeParam.id] = it } as String
        // valueOf throws IllegalArgumentException for any stored string that is not exactly one of
        // the constant names.
        val type = DocumentType.valueOf(typeValue)
        val nameFilterTypeValue = fc.cache[nameFilterTypeParam.id] as? String
            ?: nameFilterTypeParam.parseOrDefault(fc.getParamValue(nameFilterTypeParam.id))
                .also { fc.cache[nameFilterTypeParam.id] = it } as String
        val nameFilterType = DocumentNameFilterType.valueOf(nameFilterTypeValue)
        // The cache holds the raw filter text, so a formula is evaluated again on every run. The
        // variable is Any? because it later takes the formula result.
        var nameFilterValue: Any? = fc.cache[nameFilterParam.id] as? String
            ?: nameFilterParam.parseOrDefault(fc.getParamValue(nameFilterParam.id))
                .also { fc.cache[nameFilterParam.id] = it }
        // Template filters are evaluated as formulas before matching
        if (nameFilterParam.allowFormula && nameFilterValue is String) {
            val parsed = fc.evaluateFormula(nameFilterValue, false)
            fc.logger.debug("Parsed '$nameFilterValue' => '$parsed'")
            // The formula result has to be a String, since any other type makes this cast throw.
            nameFilterValue = parsed as String
        }
        val nameFilterPattern = nameFilterValue as String
        // Being lazy, the Regex is compiled only once a REGEX filter meets a non-blank pattern,
        // and only once per run. A bad pattern throws at that first use, never for the other
        // filter types.
        val nameFilterRegex by lazy { Regex(nameFilterPattern) }

        // The sort comes before filtering, and filter keeps order, so the matches run from oldest
        // to newest; OLDEST and NEWEST rely on this.
        val matchedFiles = files
            .sortedBy { it.lastModified() }
            .filter {
                when (type) {
                    // A directory has a null MIME type, so it never matches IMAGE. IMAGE accepts
                    // any image/ type, such as image/png, while FILE accepts any non-directory.
                    DocumentType.IMAGE -> it.type?.startsWith("image/") == true
                    DocumentType.FILE -> it.isFile
                }
            }
            .filter {
                when (nameFilterType) {
                    DocumentNameFilterType.NONE -> true
                    // A blank pattern lets every file through, and a file with a null name is
                    // dropped. For example, "cat" matches "Wildcat.PNG" because case is ignored.
                    DocumentNameFilterType.CONTAINS ->
                        nameFilterPattern.isBlank() ||
                        it.name?.contains(nameFilterPattern, ignoreCase = true) == true

                    // containsMatchIn is unanchored and case-sensitive: "^IMG_\d+" matches
                    // "IMG_0042.jpg" but not "img_0042.jpg".
                    DocumentNameFilterType.REGEX ->
                        nameFilterPattern.isBlank() ||
                                it.name?.let { name ->
                                    nameFilterRegex.containsMatchIn(name)
                                } == true
                }
            }
            .also {
                fc.logger.info("Matched ${it.size}/${files.size} files in folder ${folder.name}")
            }

        // No match is a success with an empty value, not a failure, and the output option is then
        // never read.
        if (matchedFiles.isEmpty()) {
            return@create Result.success(StringParamValue.EmptyParamValue())
        }
        val outputValue = fc.cache[outputParam.id] as? String
            ?: outputParam.parseOrDefault(fc.getParamValue(outputParam.id))
                .also { fc.cache[outputParam.id] = it } as String
        val outputType = OutputType.valueOf(outputValue)
        val output = when (outputType) {
            // random() would throw on an empty list, which the check above rules out.
            OutputType.RANDOM -> matchedFiles.random()
            OutputType.OLDEST -> matchedFiles.first()
            OutputType.NEWEST -> matchedFiles.last()
        }
        fc.logger.info("Selected: ${output.name}")
        // The value is the document's content URI string, not its display name.
        Result.success(
            StringParamValue.TextParamValue(output.uri.toString())
        )
    }

    enum class DocumentType(val titleResId: Int) {
        IMAGE(R.string.flow_param_document_type_image),
        FILE(R.string.flow_param_document_type_file)
    }

    enum class OutputType(val titleResId: Int) {
        RANDOM(R.string.flow_param_document_output_rnd),
        NEWEST(R.string.flow_param_document_output_newest),
        OLDEST(R.string.flow_param_document_output_oldest)
    }

    enum class DocumentNameFilterType(val titleResId: Int) {
        NONE(R.string.action_none),
        CONTAINS(R.string.flow_param_document_filter_name_type_contains),
        REGEX(R.string.option_replace_regex),
    }
}
