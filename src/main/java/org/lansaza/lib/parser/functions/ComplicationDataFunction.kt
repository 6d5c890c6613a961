/*
 * Turns a watch complication field, chosen by a numeric id and a type name, into text, a number or
 * an image reference. evaluate first marks the parse state as depending on complication presets
 * when a source is being tracked. It then reads the id and type and asks the complication broker
 * for the data. Missing text becomes an empty string and missing range values become 0, while
 * image types return a KustomUri string instead of data.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.config.BuildEnv
import org.lansaza.lib.KustomUri
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.ComplicationBroker
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.serialization.getLowerCaseName
import org.lansaza.watch.WatchComplicationType
import org.lansaza.lib.R

class ComplicationDataFunction : DocumentedFunction(
    "cd",
    R.string.function_complicationdata_title,
    R.string.function_complicationdata_desc,
    2
) {

    init {
        addArg(ArgType.NUMBER, ARG_ID, R.string.function_complicationdata_arg_id, false)
        addArg(ArgType.OPTION, ARG_TYPE, R.string.function_complicationdata_arg_type, false)
        addExample("1, ${WatchComplicationType.STEXT.getLowerCaseName()}", R.string.function_complicationdata_example_stext)
        addExample("2, ${WatchComplicationType.LTEXT.getLowerCaseName()}", R.string.function_complicationdata_example_ltext)
        addExample("3, ${WatchComplicationType.ICON.getLowerCaseName()}", R.string.function_complicationdata_example_icon)
        addExample("1, ${WatchComplicationType.RVAL.getLowerCaseName()}", R.string.function_complicationdata_example_rval)
        addExample("1, ${WatchComplicationType.RMIN.getLowerCaseName()}", R.string.function_complicationdata_example_rmin)
        addExample("1, ${WatchComplicationType.RMAX.getLowerCaseName()}", R.string.function_complicationdata_example_rmax)
        addExample("1, ${WatchComplicationType.SIMG.getLowerCaseName()}", R.string.function_complicationdata_example_simg)
        addExample("0, ${WatchComplicationType.LIMG.getLowerCaseName()}", R.string.function_complicationdata_example_limg)
        addExample("0, ${WatchComplicationType.TITLE.getLowerCaseName()}", R.string.function_complicationdata_example_title)
    }


    override fun evaluate(args: Iterator<Any>, state: ParseState): Any {
        // This runs before any argument is read, so the source flag is set even if parsing then
        // fails.
        if (state.hasSource()) {
            state.setSource(UpdateFlags.PRESET_COMPLICATIONS)
        }

        val id = nextInt(args)
        // Trimming and uppercasing lets ' stext ' match the constant STEXT. Any name that valueOf
        // rejects becomes FunctionException("Invalid type").
        val typeStr = nextSanitizedString(args).toString().trim().uppercase()
        val type = typeStr?.let {
            try {
                WatchComplicationType.valueOf(it)
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: throw FunctionException("Invalid type")

        val dataProvider = state.context.getBroker(BrokerType.COMPLICATION) as ComplicationBroker
        // A when expression over the enum must be exhaustive, so every new WatchComplicationType
        // constant needs its own branch here.
        return when (type) {
            WatchComplicationType.STEXT -> dataProvider.getValueText(id) ?: ""
            WatchComplicationType.LTEXT -> dataProvider.getLabel(id) ?: ""
            WatchComplicationType.TITLE -> dataProvider.getTitle(id) ?: ""
            // If no range is available, the current, minimum and maximum values all come back as
            // 0.
            WatchComplicationType.RVAL -> dataProvider.getRange(id)?.current ?: 0
            WatchComplicationType.RMIN -> dataProvider.getRange(id)?.minimum ?: 0
            WatchComplicationType.RMAX -> dataProvider.getRange(id)?.maximum ?: 0
            WatchComplicationType.ID -> id
            // ICON uses the 'icon' authority, and SIMG and LIMG share 'bitmap'. The path holds the
            // current time in milliseconds, the id and the lowercase type name, for example
            // .../<millis>/1/simg. As a result, evaluations made at different milliseconds produce
            // different strings for the same id and type.
            WatchComplicationType.SIMG,
            WatchComplicationType.LIMG,
            WatchComplicationType.ICON -> KustomUri.Builder()
                .setAuthority(if (type == WatchComplicationType.ICON) "icon" else "bitmap")
                .setType("complication")
                .appendPath(System.currentTimeMillis().toString())
                .appendPath(id.toString())
                .appendPath(type.toString().lowercase())
                .build()
                .toKuriString()
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_function_cd
    }

    /**
     * Whether refreshes are requested depends only on the build environment reporting complication
     * support.
     */
    override fun requiresUpdate(): Boolean {
        return BuildEnv.current().supportsComplications()
    }

    companion object {
        const val ARG_ID: String = "id"
        const val ARG_TYPE: String = "type"
    }
}
