/*
 * Bundles the app's text styles: three custom styles plus a Material Typography holding the
 * standard roles. Each role getter reads straight from materialTypography, so the getters and the
 * Typography always agree. The secondary constructor and the copy overload take the roles one by
 * one and rebuild the Typography from them, so replacing a single role goes through them rather
 * than through the Typography itself.
 */
package org.lansaza.lib.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Stable
import androidx.compose.ui.text.TextStyle

@Stable
data class AppTypography(
    val details: TextStyle,
    val detailsMono: TextStyle,
    val bodyMono: TextStyle,
    val materialTypography: Typography,
) {
    /**
     * These getters store nothing; each call returns the style that materialTypography currently
     * holds for that role.
     */
    val h1: TextStyle
        get() = materialTypography.h1
    val h2: TextStyle
        get() = materialTypography.h2
    val h3: TextStyle
        get() = materialTypography.h3
    val h4: TextStyle
        get() = materialTypography.h4
    val h5: TextStyle
        get() = materialTypography.h5
    val h6: TextStyle
        get() = materialTypography.h6

    val subtitle1: TextStyle
        get() = materialTypography.subtitle1
    val subtitle2: TextStyle
        get() = materialTypography.subtitle2

    val body1: TextStyle
        get() = materialTypography.body1
    val body2: TextStyle
        get() = materialTypography.body2

    val button: TextStyle
        get() = materialTypography.button

    val caption: TextStyle
        get() = materialTypography.caption

    val overline: TextStyle
        get() = materialTypography.overline

    // Role names the screens read, each one of the Material styles above
    val headline: TextStyle
        get() = materialTypography.h5
    val title: TextStyle
        get() = materialTypography.h6
    /**
     * Several names share one role: titleMedium and subtitle both read subtitle1, and input and
     * body both read body1. A change to that Material role therefore reaches every name mapped to
     * it.
     */
    val titleMedium: TextStyle
        get() = materialTypography.subtitle1
    val subtitle: TextStyle
        get() = materialTypography.subtitle1
    val sectionHeader: TextStyle
        get() = materialTypography.overline
    val body: TextStyle
        get() = materialTypography.body1
    val bodyMedium: TextStyle
        get() = materialTypography.body2
    val input: TextStyle
        get() = materialTypography.body1
    val label: TextStyle
        get() = materialTypography.caption
    val labelMedium: TextStyle
        get() = materialTypography.subtitle2

    /**
     * Builds the Material Typography from the thirteen roles passed in, while details, detailsMono
     * and bodyMono pass through unchanged.
     */
    constructor(
        details: TextStyle,
        detailsMono: TextStyle,
        bodyMono: TextStyle,
        h1: TextStyle,
        h2: TextStyle,
        h3: TextStyle,
        h4: TextStyle,
        h5: TextStyle,
        h6: TextStyle,
        subtitle1: TextStyle,
        subtitle2: TextStyle,
        body1: TextStyle,
        body2: TextStyle,
        button: TextStyle,
        caption: TextStyle,
        overline: TextStyle
    ) : this(
        details,
        detailsMono,
        bodyMono,
        materialTypography = Typography(
            h1 = h1,
            h2 = h2,
            h3 = h3,
            h4 = h4,
            h5 = h5,
            h6 = h6,
            subtitle1 = subtitle1,
            subtitle2 = subtitle2,
            body1 = body1,
            body2 = body2,
            button = button,
            caption = caption,
            overline = overline
        )
    )

    /**
     * Overload beside the generated copy. Each default reads the current role, so a call such as
     * copy(h1 = x) rebuilds the Typography with only h1 replaced and the other twelve roles,
     * button included, carried over. Named arguments for any role select this overload, while
     * passing materialTypography selects the generated one.
     */
    fun copy(
        details: TextStyle = this.details,
        detailsMono: TextStyle = this.detailsMono,
        bodyMono: TextStyle = this.bodyMono,
        h1: TextStyle = this.h1,
        h2: TextStyle = this.h2,
        h3: TextStyle = this.h3,
        h4: TextStyle = this.h4,
        h5: TextStyle = this.h5,
        h6: TextStyle = this.h6,
        subtitle1: TextStyle = this.subtitle1,
        subtitle2: TextStyle = this.subtitle2,
        body1: TextStyle = this.body1,
        body2: TextStyle = this.body2,
        button: TextStyle = this.button,
        caption: TextStyle = this.caption,
        overline: TextStyle = this.overline
    ) : AppTypography = AppTypography(
        details,
        detailsMono,
        bodyMono,
        h1,
        h2,
        h3,
        h4,
        h5,
        h6,
        subtitle1,
        subtitle2,
        body1,
        body2,
        button,
        caption,
        overline
    )
}
