/*
 * Defines the kinds of settings a render flow element can carry: free text with optional formulas,
 * a choice from a fixed map, a boolean switch, a global variable name, a cron schedule and a
 * document URI. Each kind turns a typed value into a stored string with encode and reads a stored
 * string back with decode, which falls back to its default. parse checks user input and returns a
 * ParamResult with either the encoded value or an error. resolveValue turns a stored string into
 * the text used at run time. The task context is optional everywhere, and without it formulas,
 * global checks and label lookups are skipped.
 */
package org.lansaza.lib.render.flows.params

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import androidx.annotation.StringRes
import com.cronutils.model.Cron
import com.cronutils.model.CronType
import com.cronutils.model.definition.CronDefinitionBuilder
import com.cronutils.model.time.ExecutionTime
import com.cronutils.parser.CronParser
import java.util.Date
import org.lansaza.lib.parser.ParsedExpression
import org.lansaza.lib.render.flows.RenderFlowElement
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.ocpsoft.prettytime.PrettyTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

sealed class RenderFlowParam<T : Any> : RenderFlowParamBase<T> {

    data class Text(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: String,
            override val visible: (RenderFlowElement) -> Boolean = { true },
            val hint: String? = null,
            val allowFormula: Boolean = false,
            val singleLine: Boolean = true,
            val expandable: Boolean = false,
            val valueValidator: (value: String) -> Unit = { }
    ) : RenderFlowParamBase<String> {

        override fun encode(value: String): String = RenderFlowParamValue.of(value)

        override fun decode(value: String?): String = value ?: default

        // With formulas on and a context given, the validator runs on the parsed expression text,
        // and any exception it throws becomes a failure. On success the result holds the encoded
        // expression, its dependencies one per line, and the parsed expression. Otherwise the raw
        // input is encoded as is and the validator is not run.
        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<ParsedExpression> {
            if (allowFormula && fc != null) {
                val parsed = fc.parseExpression(value)
                return try {
                    valueValidator.invoke(parsed.expression)
                    ParamResult.success(encode(parsed.expression),
                            parsed.dependencies.joinToString("\n", transform = { it.toString() }),
                            parsed)
                } catch (e: Exception) {
                    ParamResult.failure(e)
                }
            }
            return ParamResult.success(encode(value))
        }

        override fun resolveValue(value: String?, fc: RenderFlowTaskContext?): String {
            var result = decode(value)
            if (allowFormula && fc != null) {
                // A null result from evaluation keeps the decoded text rather than returning
                // nothing.
                result = fc.evaluateFormula(result) ?: result
            }
            return result
        }
    }

    data class Option<T : Any>(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: String,
            override val visible: (RenderFlowElement) -> Boolean = { true },
            val entries: Map<String, T>
    ) : RenderFlowParamBase<String> {

        override fun encode(value: String): String = RenderFlowParamValue.of(value)

        override fun decode(value: String?): String = value ?: default

        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<Unit> = ParamResult.success(encode(value))

        // The stored string is a key into entries, and it maps to a label only when the key
        // exists, its entry is non-null and a context is present. For example, with entries of "a"
        // to a string resource, "a" gives that resource's text, while "z" or a missing context
        // gives the raw key back.
        override fun resolveValue(value: String?, fc: RenderFlowTaskContext?): String {
            val decoded = decode(value)
            return entries.keys.find { it == decoded }?.let {
                entries[it]?.let { lookup ->
                    { context: Context -> labelFor(context, lookup) }.let { resource ->
                        fc?.context?.run(resource) ?: decoded
                    }
                } ?: decoded
            } ?: decoded
        }

        // Int values are treated as string resource ids, and a missing resource falls back to the
        // number's text. Any other type uses its string form.
        private fun labelFor(context: Context, v: T): String {
            return try {
                when {
                    v is Int -> context.getString(v)
                    else -> "$v"
                }
            } catch (ignore: Resources.NotFoundException) {
                "$v"
            }
        }

        // Builds one label for every key, with the application context standing in for a task
        // context, so the result has the same keys as entries.
        fun toLabelMap(appContext: Context): Map<String, String> {
            return entries.map { (k, v) ->
                k to labelFor(appContext, v)
            }.toMap()
        }
    }

    data class Switch(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: Boolean,
            override val visible: (RenderFlowElement) -> Boolean = { true }
    ) : RenderFlowParamBase<Boolean> {

        // Only "1" and "0" are ever stored.
        override fun encode(value: Boolean): String = RenderFlowParamValue.of(if (value) "1" else "0")

        // Only "1" decodes to true. Any other non-null string, such as "true", decodes to false,
        // and null gives the default.
        override fun decode(value: String?): Boolean = value?.let { it == "1" } ?: default

        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<Unit> = try {
            // toBoolean is true only for "true" in any letter case, so input "TRUE" is stored as
            // "1" and every other input is stored as "0".
            ParamResult.success(encode(value.toBoolean()))
        } catch (e: Exception) {
            ParamResult.failure(e)
        }
    }

    data class GlobalVar(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: String,
            override val visible: (RenderFlowElement) -> Boolean = { true }
    ) : RenderFlowParamBase<String> {

        override fun encode(value: String): String = RenderFlowParamValue.of(value)

        override fun decode(value: String?): String = value ?: default

        // The global lookup runs first when a context exists, so blank input then fails as an
        // unknown global. The blank check only applies without a context.
        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<Unit> = when {
            (fc != null) && !fc.hasGlobal(value) -> ParamResult.of("Global not found")
            value.isBlank() -> ParamResult.of("You must provide a value")
            else -> ParamResult.success(encode(value))
        }
    }

    data class CronString(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: Cron,
            override val visible: (RenderFlowElement) -> Boolean = { true }
    ) : RenderFlowParamBase<Cron> {

        override fun encode(value: Cron): String = RenderFlowParamValue.of(value.asString())

        override fun decode(value: String?): Cron = try {
            // A string the cron parser rejects with IllegalArgumentException yields the default
            // instead of an error.
            value?.let { parser.parse(it) } ?: default
        } catch (e: IllegalArgumentException) {
            default
        }

        override fun toDisplayString(value: String?): String = decode(value).asString()

        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<Cron> = try {
            val decoded = parser.parse(value)
            // The parsed Cron is returned alongside its encoding, so callers need not parse it
            // again.
            ParamResult.success(encode(decoded), decoder = decoded)
        } catch (e: IllegalArgumentException) {
            ParamResult.failure(e)
        }

        override fun resolveValue(value: String?, fc: RenderFlowTaskContext?): String = try {
            // Uses the context's time zone when there is one, and the system default zone
            // otherwise.
            val time = (fc?.timeZoneId?.let { ZonedDateTime.now(ZoneId.of(it)) }) ?: ZonedDateTime.now()
            val cron = decode(value)
            cron.let { ExecutionTime.forCron(it) }.timeToNextExecution(time).f().run {
                // Cron duration is the time until next execution,
                // display the date time
                val start = Date()
                val end = Date(start.time + this.toMillis())
                // The time until the next run is added to the current moment, and PrettyTime
                // formats the resulting date relative to now as a human-readable phrase.
                PrettyTime().setReference(start).format(end)
            }
        } catch (e: Exception) {
            // Any failure is returned as its message instead of being thrown, or as an empty
            // string if it has none.
            e.localizedMessage ?: e.message ?: ""
        }

        companion object {

            /**
             * A UNIX definition, with five fields for minute, hour, day of month, month and day of
             * week, shared by every CronString.
             */
            private val parser = CronParser(CronDefinitionBuilder.instanceDefinitionFor(CronType.UNIX))

            @JvmStatic
            fun parseCron(expression: String): Cron = parser.parse(expression)
        }
    }

    data class DocumentFile(
            override val id: String,
            @StringRes override val titleResId: Int,
            override val default: Uri,
            override val visible: (RenderFlowElement) -> Boolean = { true }
    ) : RenderFlowParamBase<Uri> {

        override fun encode(value: Uri): String = RenderFlowParamValue.of(value.toString())

        override fun decode(value: String?): Uri = try {
            value?.let { Uri.parse(it) } ?: default
        } catch (e: IllegalArgumentException) {
            default
        }

        // Keeps read access to the chosen document across restarts. It does nothing without both a
        // value and a context.
        override fun applyChange(value: String?, fc: RenderFlowTaskContext?) {
            if (value != null && fc != null) {
                val uri = decode(value)
                fc.context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }

        override fun parse(value: String, fc: RenderFlowTaskContext?): ParamResult<Uri> = try {
            val decoded = Uri.parse(value)
            ParamResult.success(encode(decoded), decoder = decoded)
        } catch (e: Exception) {
            ParamResult.failure(e)
        }

        override fun resolveValue(value: String?, fc: RenderFlowTaskContext?): String {
            val uri = decode(value)
            // Shows the last path segment with everything up to its last colon removed, so
            // "primary:Docs/a.pdf" becomes "Docs/a.pdf". A URI with no segments falls back to the
            // base resolveValue.
            return uri.lastPathSegment?.replace(Regex(".*:"), "")
                    ?: super.resolveValue(value, fc)
        }
    }
}
