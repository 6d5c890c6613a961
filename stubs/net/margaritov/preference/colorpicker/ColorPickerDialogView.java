// Stand-in for the colour picker view of the net.margaritov colour-picker preference, which is not served.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the colour that was set and shows it as its background.
 */
public class ColorPickerDialogView extends View {

    private int color;

    public ColorPickerDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        setBackgroundColor(color);
    }

    public int getColor() {
        return color;
    }
}
