// Stand-in for the checkerboard drawable of the net.margaritov colour-picker preference, which is not served.
package net.margaritov.preference.colorpicker;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Light and dark grey squares of the given size, the usual backdrop of transparent colours.
 */
public class AlphaPatternDrawable extends Drawable {

    private final int size;
    private final Paint light = new Paint();
    private final Paint dark = new Paint();

    public AlphaPatternDrawable(int size) {
        this.size = Math.max(1, size);
        light.setColor(0xFFFFFFFF);
        dark.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        for (int y = b.top, row = 0; y < b.bottom; y += size, row++) {
            for (int x = b.left, col = 0; x < b.right; x += size, col++) {
                canvas.drawRect(x, y, Math.min(x + size, b.right), Math.min(y + size, b.bottom),
                        (row + col) % 2 == 0 ? light : dark);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
