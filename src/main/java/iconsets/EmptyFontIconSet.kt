package iconsets

import android.graphics.Typeface
import org.lansaza.feature.icons.icomoon.model.FontIcon
import org.lansaza.feature.icons.icomoon.model.FontIconSet

/**
 * The set returned when no icon font could be loaded: it holds no icons.
 */
class EmptyFontIconSet : FontIconSet("", Typeface.DEFAULT) {
    override fun getDefaultIcon(): FontIcon? = null
}
