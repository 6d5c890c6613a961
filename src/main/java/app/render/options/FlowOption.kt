/*
 * Holds the editable parameter types of a render flow, grouped as nested data classes that
 * implement FlowParam directly rather than extending FlowOption. Each type turns a saved string
 * into a typed value with parseOrDefault, which falls back to default on null or unparsable input.
 * validateValue checks what the user typed and returns a ParamResult carrying the string built by
 * RenderFlowParamValue.string. formatValue produces the text shown to the user. The
 * RenderFlowTaskContext is optional, and with null the types skip formula evaluation, the global
 * lookup, localization and the configured time zone.
 */
package app.render.options

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import java.util.Date
import org.lansaza.lib.parser.ParsedTemplate
import org.lansaza.lib.render.flows.TalteVioTaskData
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.params.RenderFlowParamValue
import org.lansaza.lib.serialization.LabelProvider
import org.ocpsoft.prettytime.PrettyTime
import com.cronutils.model.Cron
import com.cronutils.model.CronType
import com.cronutils.model.definition.CronDefinitionBuilder
import com.cronutils.model.time.ExecutionTime
import com.cronutils.parser.CronParser
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Render flow options for editing purposes, each one providing its own validation,
 * user feedback and value parsing
 */
sealed class FlowOption<T> : FlowParam<T> {

    /**
     * An option that shows an input text field for the user, optionally evaluated as a formula
     */
    data class Text(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: String,
        override val visible: (TalteVioTaskData) -> Boolean = { true },
        val hint: String? = null,
        val allowFormula: Boolean = false,
        val singleLine: Boolean = true,
        val expandable: Boolean = false,
        val valueValidator: ((value: String) -> Unit) = { }
    ) : FlowParam<String> {

        // Only null falls back to default; an empty saved string is kept as the value.
        override fun parseOrDefault(savedValue: String?): String {
            return savedValue ?: default
        }

        override fun serialize(value: String): String {
            return RenderFlowParamValue.string(value)
        }

        // The formula is evaluated only when it is allowed and a context exists. A null result
        // from evaluateFormula shows the raw text instead.
        override fun formatValue(savedValue: String?, context: RenderFlowTaskContext?): String {
            val value = parseOrDefault(savedValue)
            if (allowFormula && context != null) {
                return context.evaluateFormula(value) ?: value
            }
            return value
        }

        override fun validateValue(
            value: String,
            context: RenderFlowTaskContext?
        ): ParamResult<ParsedTemplate> {

            if (allowFormula && context != null) {
                // parseForEditing is called outside the try, so an exception it throws reaches the
                // caller instead of becoming ParamResult.Failed.
                val template = context.parseForEditing(value)
                return try {
                    // The validator sees the parsed template's value, not the raw input. The Ok
                    // result carries the serialized value, the template elements joined with
                    // newlines, and the template itself.
                    valueValidator.invoke(template.value)
                    return ParamResult.Ok(
                        serialize(template.value),
                        template.elements.joinToString("\n") { it.toString() },
                        template
                    )
                } catch (e: Exception) {
                    ParamResult.Failed(e)
                }
            } else {
                // Without a context a formula cannot be evaluated, so valueValidator runs on the
                // input only for options without formula support; the input is saved as typed.
                return try {
                    if (!allowFormula) {
                        valueValidator.invoke(value)
                    }
                    ParamResult.Ok(serialize(value))
                } catch (e: Exception) {
                    ParamResult.Failed(e)
                }
            }
        }
    }

    /**
     * An option with a set of selectable entries, each one shown with a localized label
     */
    data class Option<T>(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: String,
        override val visible: (TalteVioTaskData) -> Boolean = { true },
        val entries: Map<String, T>
    ) : FlowParam<String> {

        // A format string resource plus its arguments, used as an entry value that formatEntry
        // resolves.
        data class StringResource(
            val resId: Int,
            val args: Array<Any>
        )

        override fun parseOrDefault(savedValue: String?): String {
            return savedValue ?: default
        }

        // Any text is accepted, even a key that is not in entries.
        override fun validateValue(
            value: String,
            context: RenderFlowTaskContext?
        ): ParamResult<Unit> {
            return ParamResult.Ok(serialize(value))
        }

        override fun serialize(value: String): String {
            return RenderFlowParamValue.string(value)
        }

        // A matching key with an app context shows its localized entry, and without a context it
        // shows the key itself. An unknown key shows the saved text. For example, with entries
        // {"a" to some string id}, "a" shows the string, "a" without context shows "a", and "b"
        // shows "b".
        override fun formatValue(savedValue: String?, context: RenderFlowTaskContext?): String {
            val selected = parseOrDefault(savedValue)
            return entries.keys.find { it == selected }?.let {
                entries[it]?.let {
                    context?.appContext?.run {
                        formatEntry(this, it)
                    }
                } ?: it
            } ?: selected
        }

        // Picks the label by the runtime type of the entry. An Int is a string resource id,
        // falling back to the number's text if missing. A StringResource is a format with
        // arguments, LabelProvider supplies its own label, and any other value uses toString.
        private fun formatEntry(context: Context, it: T): String {
            return when (it) {
                is Int -> {
                    try {
                        context.getString(it)
                    } catch (e: Resources.NotFoundException) {
                        it.toString()
                    }
                }
                is StringResource -> {
                    try {
                        context.getString(
                            it.resId,
                            *it.args.map { arg ->
                                // Integer arguments are resolved as string resources when possible
                                if (arg is Int) {
                                    // An Int argument that is not a resource id is passed on as
                                    // the number.
                                    try {
                                        context.getString(arg)
                                    } catch (e: Resources.NotFoundException) {
                                        arg
                                    }
                                } else {
                                    arg
                                }
                            }.toTypedArray()
                        )
                    } catch (e: Resources.NotFoundException) {
                        "Invalid resource ID"
                    }
                }
                is LabelProvider -> {
                    it.label(context)
                }
                else -> {
                    it.toString()
                }
            }
        }

        // Builds a key-to-label map for every entry, keeping the keys and their iteration order.
        fun localizeEntries(appContext: Context): Map<String, String> {
            return entries.map { (key, value) ->
                (key to formatEntry(appContext, value))
            }.toMap()
        }
    }

    /**
     * An option that shows a switch toggle
     */
    data class Switch(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: Boolean,
        override val visible: (TalteVioTaskData) -> Boolean = { true }
    ) : FlowParam<Boolean> {

        // Saved values use "1" for on. Any other non-null text, such as "0" or "true", reads as
        // off, and null gives default.
        override fun parseOrDefault(savedValue: String?): Boolean {
            return savedValue?.let { it == "1" } ?: default
        }

        // Kotlin's toBoolean gives true only for "true" in any letter case, which is saved as "1".
        // Every other input is saved as "0".
        override fun validateValue(value: String, context: RenderFlowTaskContext?): ParamResult<Unit> {
            return try {
                ParamResult.Ok(serialize(value.toBoolean()))
            } catch (e: Exception) {
                ParamResult.Failed(e)
            }
        }

        override fun serialize(value: Boolean): String {
            return RenderFlowParamValue.string(if (value) "1" else "0")
        }
    }

    /**
     * An option that references a global var
     */
    data class GlobalVar(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: String,
        override val visible: (TalteVioTaskData) -> Boolean = { true }
    ) : FlowParam<String> {

        override fun parseOrDefault(savedValue: String?): String {
            return savedValue ?: default
        }

        override fun validateValue(
            value: String,
            context: RenderFlowTaskContext?
        ): ParamResult<Unit> {
            // The lookup runs before the blank check, so with a context a blank name fails as
            // "Global not found". Without a context only the blank check applies.
            if (context != null && !context.hasGlobal(value)) {
                return ParamResult.Failed(IllegalArgumentException("Global not found"))
            }
            if (value.isBlank()) {
                return ParamResult.Failed(IllegalArgumentException("You must provide a value"))
            }
            return ParamResult.Ok(serialize(value))
        }

        override fun serialize(value: String): String {
            return RenderFlowParamValue.string(value)
        }
    }

    /**
     * An option holding a document [Uri]
     */
    data class DocumentFile(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: Uri,
        override val visible: (TalteVioTaskData) -> Boolean = { true }
    ) : FlowParam<Uri> {

        // The greedy regex drops everything up to the last colon of the decoded last path segment.
        // For example, "primary:Docs/report.pdf" becomes "Docs/report.pdf". A URI without a path
        // segment uses the FlowParam default formatting.
        override fun formatValue(savedValue: String?, context: RenderFlowTaskContext?): String {
            return parseOrDefault(savedValue).run {
                lastPathSegment?.replace(".*:".toRegex(), "") ?: run {
                    super.formatValue(savedValue, context)
                }
            }
        }

        // Both arguments must be non-null. Taking a persistable read grant keeps access to the
        // document after the app restarts.
        override fun grantPermission(savedValue: String?, context: RenderFlowTaskContext?) {
            if (savedValue != null && context != null) {
                context.appContext.contentResolver.takePersistableUriPermission(parseOrDefault(savedValue), Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        // Only IllegalArgumentException is turned into the default; other exceptions from
        // Uri.parse propagate.
        override fun parseOrDefault(savedValue: String?): Uri {
            return savedValue?.let {
                try {
                    Uri.parse(savedValue)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: default
        }

        override fun validateValue(value: String, context: RenderFlowTaskContext?): ParamResult<Uri> {
            return try {
                val uri = Uri.parse(value)
                ParamResult.Ok(serialize(uri), value = uri)
            } catch (e: Exception) {
                ParamResult.Failed(e)
            }
        }

        override fun serialize(value: Uri): String {
            return RenderFlowParamValue.string(value.toString())
        }
    }

    /**
     * An option holding a cron expression
     */
    data class CronString(
        override val id: String,
        @StringRes override val titleResId: Int,
        override val default: Cron,
        override val visible: (TalteVioTaskData) -> Boolean = { true }
    ) : FlowParam<Cron> {

        companion object {
            /**
             * One parser shared by all instances. It uses the UNIX cron definition of five fields:
             * minute, hour, day of month, month and day of week.
             */
            private val parser = CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX))

            @JvmStatic
            fun parse(expression: String): Cron {
                return parser.parse(expression)
            }
        }

        // Shows the next run as relative text. Any failure, including a cron with no next
        // execution making get() throw, shows the exception message, or an empty string if there
        // is none.
        override fun formatValue(savedValue: String?, context: RenderFlowTaskContext?): String {
            return try {
                // The context's zone id is used when present, otherwise the system default zone.
                val zoneId = context?.getZoneId()?.let {
                    ZonedDateTime.now(ZoneId.of(it))
                } ?: ZonedDateTime.now()

                val execution = ExecutionTime.forCron(parseOrDefault(savedValue))
                val duration = execution.timeToNextExecution(zoneId).get()
                val nowDate = Date()
                // The wait is added to the current time. For example, a next run 90 minutes away
                // gives a date 90 minutes after nowDate, which PrettyTime words relative to
                // nowDate.
                val cronDate = Date(nowDate.time + duration.toMillis())
                PrettyTime().setReference(nowDate).format(cronDate)
            } catch (e: Exception) {
                e.localizedMessage ?: e.message ?: ""
            }
        }

        // Normalized expression string of the saved value
        override fun formatRawValue(savedValue: String?): String {
            return parseOrDefault(savedValue).asString()
        }

        // An expression the UNIX parser rejects with IllegalArgumentException falls back to
        // default; other exceptions propagate.
        override fun parseOrDefault(savedValue: String?): Cron {
            return savedValue?.let {
                try {
                    parser.parse(savedValue)
                } catch (e: IllegalArgumentException) {
                    null
                }
            } ?: default
        }

        // Unlike parseOrDefault, every exception becomes Failed. The saved string is the parser's
        // normalized form, not the typed text.
        override fun validateValue(value: String, context: RenderFlowTaskContext?): ParamResult<Cron> {
            return try {
                val cron = parser.parse(value)
                ParamResult.Ok(serialize(cron), value = cron)
            } catch (e: Exception) {
                ParamResult.Failed(e)
            }
        }

        // Stores the Cron's string form, so formatRawValue and later parseOrDefault read the same
        // expression back.
        override fun serialize(value: Cron): String {
            return RenderFlowParamValue.string(value.asString())
        }
    }
}
