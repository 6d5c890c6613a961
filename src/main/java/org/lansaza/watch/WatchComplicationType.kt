/*
 * Lists watch complication fields, each bound to a string resource whose text serves as its label.
 */
package org.lansaza.watch

import org.lansaza.lib.R
import android.content.Context

import androidx.annotation.Keep
import androidx.annotation.StringRes

import org.lansaza.lib.serialization.LabelProvider

@Keep
enum class WatchComplicationType(@StringRes val resId: Int) : LabelProvider {
    TITLE(R.string.option_watchcomplicationtype_title),
    STEXT(R.string.option_watchcomplicationtype_short_text),
    LTEXT(R.string.option_watchcomplicationtype_long_text),
    ICON(R.string.option_watchcomplicationtype_icon),
    RVAL(R.string.option_watchcomplicationtype_rval),
    RMIN(R.string.option_watchcomplicationtype_rmin),
    RMAX(R.string.option_watchcomplicationtype_rmax),
    SIMG(R.string.option_watchcomplicationtype_simg),
    LIMG(R.string.option_watchcomplicationtype_limg),
    ID(R.string.option_watchcomplicationtype_id);

    /**
     * The label is resolved from the given context on each call, so it follows that context's
     * locale and resources.
     */
    override fun label(context: Context): String = context.getString(resId)
}
