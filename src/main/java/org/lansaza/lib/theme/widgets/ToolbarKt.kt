/*
 * Draws a one-row themed header made of an optional bitmap icon followed by a title. By default
 * the title is the app name, the icon is the launcher mipmap and the text uses the theme's
 * labelMedium style. A preview shows the default toolbar inside AppTheme.
 */
package org.lansaza.lib.theme.widgets

import android.graphics.Bitmap
import android.graphics.Canvas

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat

import org.lansaza.lib.theme.AppTheme
import org.lansaza.lib.R

/**
 * Themed single row header that displays an [icon] but no actions.
 *
 * @param modifier Modifier
 * @param title a string to use for the title
 * @param icon icon
 * @param style used for the [title]
 */
@Composable
fun MicroToolbar(
    modifier: Modifier = Modifier,
    title: String = stringResource(R.string.app_name),
    style: TextStyle = AppTheme.typography.labelMedium,
    @DrawableRes icon: Int = R.mipmap.ic_launcher,
) {
    // Status-bar insets are applied before the theme margins, so the margins start below the
    // status bar instead of overlapping it.
    Row(
        modifier
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(
                horizontal = AppTheme.dims.marginHorizontal,
                vertical = AppTheme.dims.marginVertical,
            )
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When getDrawable yields null, no icon is drawn and only the title shows.
        ResourcesCompat.getDrawable(LocalContext.current.resources, icon, null)?.let {
            // Drawing through a Canvas rasterizes any Drawable type at its intrinsic size, for
            // example a 48x48 drawable becomes a 48x48 ARGB bitmap.
            val bitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A drawable's bounds default to empty, so without this call nothing would be drawn
            // and the bitmap would stay transparent.
            it.setBounds(0, 0, canvas.width, canvas.height)
            it.draw(canvas)

            // Only the height is fixed. A null contentDescription marks the image as decorative.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .height(24.dp)
            )
        }

        // The 16 dp start padding is applied even when the icon is skipped.
        Text(
            text = title,
            Modifier
                .padding(start = 16.dp),
            style = style,
        )
    }
}

@Preview(showBackground = false)
@Composable
fun MicroToolbarPreview() {
    AppTheme {
        MicroToolbar()
    }
}
