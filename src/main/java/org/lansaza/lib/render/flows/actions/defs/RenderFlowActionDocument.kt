package org.lansaza.lib.render.flows.actions.defs

import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import java.io.FileNotFoundException
import org.lansaza.lib.extensions.listFiles
import org.lansaza.lib.render.flows.actions.ActionDefinition
import org.lansaza.lib.render.flows.actions.ActionInfo
import org.lansaza.lib.render.flows.actions.ActionResults
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.params.FlowParams
import org.lansaza.lib.R

object RenderFlowActionDocument : RenderFlowAction {

    val folderParam = FlowParams.UriParam(
        "folder",
        R.string.flow_param_document_folder,
        defaultValue = Uri.EMPTY
    )

    val recursiveParam = FlowParams.BooleanParam(
        "recursive",
        R.string.flow_param_document_recursive,
        defaultValue = false
    )

    val typeParam = FlowParams.SelectParam(
        id = "type",
        stringRes = R.string.flow_param_document_type,
        options = DocumentType.values().associate { it.toString() to it.titleResId },
        defaultOption = DocumentType.IMAGE.toString()
    )

    val nameFilterTypeParam = FlowParams.SelectParam(
        id = "name_filter_type",
        stringRes = R.string.flow_param_document_output_name_filter,
        options = DocumentNameFilterType.values().associate { it.toString() to it.titleResId },
        defaultOption = DocumentNameFilterType.NONE.toString()
    )

    val nameFilterParam = FlowParams.FilterParam(
        id = "name_filter",
        stringRes = R.string.action_filter,
        defaultValue = "",
        filter = { it },
        isTemplate = true
    )

    val outputParam = FlowParams.SelectParam(
        id = "output",
        stringRes = R.string.flow_param_document_output,
        options = OutputType.values().associate { it.toString() to it.titleResId },
        defaultOption = OutputType.RANDOM.toString()
    )

    override val definition = ActionDefinition(
        title = R.string.flow_action_file_picker,
        icon = R.drawable.ic_folder,
        output = RenderFlowActionOutput.TEXT,
        paramsSpec = listOf(
            folderParam,
            recursiveParam,
            typeParam,
            outputParam,
            nameFilterTypeParam,
            nameFilterParam,
        )
    )

    /**
     * A cached value of the wrong type is ignored and parsed again from the raw value, then
     * cached.
     */
    override val actionInfo = ActionInfo.create { fc, _ ->
        // Param values are cached in the flow context once parsed
        val folderUri = fc.paramCache[folderParam.id] as? Uri
            ?: folderParam.parseValue(fc.getRawParamValue(folderParam.id))
                .also { fc.paramCache[folderParam.id] = it } as Uri
        // A URI that is not a document tree, including the Uri.EMPTY default, ends the action with
        // a failure.
        val folder = DocumentFile.fromTreeUri(fc.context, folderUri)
            ?: return@create Result.failure(FileNotFoundException("Invalid file"))
        val recursive = fc.paramCache[recursiveParam.id] as? Boolean
            ?: recursiveParam.parseValue(fc.getRawParamValue(recursiveParam.id))
                .also { fc.paramCache[recursiveParam.id] = it } as Boolean
        val files = folder.listFiles(recursive)
        val typeValue = fc.paramCache[typeParam.id] as? String
            ?: typeParam.parseValue(fc.getRawParamValue(typeParam.id))
                .also { fc.paramCache[typeParam.id] = it } as String
        // valueOf() throws if the stored text is not an exact constant name, since option keys are
        // the constants' toString().
        val type = DocumentType.valueOf(typeValue)
        val nameFilterTypeValue = fc.paramCache[nameFilterTypeParam.id] as? String
            ?: nameFilterTypeParam.parseValue(fc.getRawParamValue(nameFilterTypeParam.id))
                .also { fc.paramCache[nameFilterTypeParam.id] = it } as String
        val nameFilterType = DocumentNameFilterType.valueOf(nameFilterTypeValue)
        // The cache holds the filter text before formula evaluation, so a template is evaluated
        // again on every run and can yield a different pattern each time.
        var nameFilterValue: Any? = fc.paramCache[nameFilterParam.id] as? String
            ?: nameFilterParam.parseValue(fc.getRawParamValue(nameFilterParam.id))
                .also { fc.paramCache[nameFilterParam.id] = it }
        // Template filters are evaluated as formulas before matching
        if (nameFilterParam.isTemplate && nameFilterValue is String) {
            val parsed = fc.parseFormula(nameFilterValue, false)
            fc.logger.debug("Parsed '$nameFilterValue' => '$parsed'")
            nameFilterValue = parsed as String
        }
        val nameFilterPattern = nameFilterValue as String
        // Compiled only when the REGEX mode reaches a non-blank pattern, so other modes never
        // compile the text as a regex.
        val nameFilterRegex by lazy { Regex(nameFilterPattern) }

        // Sorting ascending by lastModified() before filtering keeps that order, which makes
        // first() the oldest match and last() the newest.
        val matchedFiles = files
            .sortedBy { it.lastModified() }
            .filter {
                when (type) {
                    // A null MIME type, as for directories, never counts as an image.
                    DocumentType.IMAGE -> it.type?.startsWith("image/") == true
                    DocumentType.FILE -> it.isFile
                }
            }
            .filter {
                when (nameFilterType) {
                    DocumentNameFilterType.NONE -> true
                    // A blank pattern lets every file through, and a file with a null name never
                    // matches a non-blank pattern.
                    DocumentNameFilterType.CONTAINS ->
                        nameFilterPattern.isBlank() ||
                        it.name?.contains(nameFilterPattern, ignoreCase = true) == true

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

        // random(), first() and last() all throw on an empty list, so no match must return before
        // any of them is called.
        if (matchedFiles.isEmpty()) {
            return@create Result.success(ActionResults.EmptyActionResult())
        }
        val outputValue = fc.paramCache[outputParam.id] as? String
            ?: outputParam.parseValue(fc.getRawParamValue(outputParam.id))
                .also { fc.paramCache[outputParam.id] = it } as String
        val outputType = OutputType.valueOf(outputValue)
        val output = when (outputType) {
            OutputType.RANDOM -> matchedFiles.random()
            OutputType.OLDEST -> matchedFiles.first()
            OutputType.NEWEST -> matchedFiles.last()
        }
        fc.logger.info("Selected: ${output.name}")
        Result.success(
            ActionResults.UriActionResult(output.uri.toString())
        )
    }

    /**
     * Constant names double as stored option keys, so renaming one makes previously saved values
     * fail in valueOf().
     */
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
