/*
 * A clickable square view that draws the chosen preview background inside an inset frame with a
 * white outline, and lets the user pick another background from a list dialog. setPreviewBg stores
 * the choice, and updateBackground builds the matching drawable: a checkerboard for ALPHA, the
 * system wallpaper for WP, and a plain fill in the value's color for all others. A pick in the
 * dialog goes through PreviewBgSelectionListener to the static onItemSelected, which reports the
 * chosen enum name to the PreviewCallbacks and redraws.
 */
package org.lansaza.lib.editor.preview;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import java.util.Arrays;

import net.margaritov.preference.colorpicker.AlphaPatternDrawable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.UnitHelper;

public class PreviewBgOption extends AppCompatImageView {

    private static final String TAG = AppLog.tagFor(PreviewBgOption.class);

    /**
     * Shared by the fill and the outline; onDraw switches it to white stroke and then puts the
     * fill color back.
     */
    private final Paint bgPaint = new Paint();

    /**
     * Cached drawable, replaced only when it is not already of the type the current choice needs.
     */
    private Drawable background;

    private PreviewCallbacks optionsCallbacks;

    private Rect bgBounds = new Rect();

    private PreviewBg previewBg;

    public PreviewBgOption(Context context) {
        this(context, null, 0);
    }

    public PreviewBgOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewBgOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateBackground();
        setClickable(true);
    }

    /**
     * While previewBg is null, as it is during construction, nothing is rebuilt and the view only
     * invalidates.
     */
    private void updateBackground() {

        if (previewBg != null) {
            bgPaint.setColor(previewBg.getBgColor());

            if (previewBg == PreviewBg.ALPHA) {
                // Keeps an existing checkerboard instead of creating a new one on every update.
                if (!(background instanceof AlphaPatternDrawable)) {
                    background = new AlphaPatternDrawable(
                            UnitHelper.dpToPx(2, getContext()));
                }
            } else if (previewBg == PreviewBg.WP) {
                if (!(background instanceof BitmapDrawable)) {
                    try {
                        // If this yields null or a drawable that is not a BitmapDrawable, onDraw
                        // falls back to the plain color fill.
                        background = WallpaperManager.getInstance(getContext()).peekDrawable();
                    } catch (SecurityException e) {
                        // Without permission the previous drawable stays in place.
                        AppLog.warningWithThrowable(TAG, "Unable to read wallpaper, no storage permission", e);
                    }
                }
            } else {
                // Plain color choices need no drawable; the fill comes from bgPaint.
                background = null;
            }
        }

        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        int lineWidth = UnitHelper.dpToPx(2, getContext());
        // The stroke is centered on the rectangle's edge, so adding half the line width keeps the
        // outline fully inside the 10dp inset; for example, if dpToPx gives 4 for 2dp and 20 for
        // 10dp, the padding is 22px.
        int padding = UnitHelper.dpToPx(8 + 2, getContext()) + (lineWidth/2);

        if (previewBg == PreviewBg.ALPHA && background != null) {
            background.setBounds(padding,
                    padding, getWidth() - padding,
                    getHeight() - padding);
            background.draw(canvas);
        } else if (previewBg == PreviewBg.WP && background instanceof BitmapDrawable) {
            // With a null source rect, the whole bitmap is scaled into bgBounds.
            Bitmap bitmap = ((BitmapDrawable) background).getBitmap();
            bgBounds.set(padding,
                    padding, getWidth() - padding,
                    getHeight() - padding);
            //noinspection ConstantConditions
            canvas.drawBitmap(
                    bitmap,
                    null,
                    bgBounds,
                    null);
        } else {
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setStrokeWidth(0);
            canvas.drawRect(padding, padding,
                    getWidth() - padding,
                    getHeight() - padding, bgPaint);
        }

        // The fill color is saved before the white outline is drawn and restored afterwards, so
        // the next fill uses the background color again.
        int fillColor = bgPaint.getColor();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(lineWidth);
        canvas.drawRect(padding, padding,
                getWidth() - padding,
                getHeight() - padding, bgPaint);
        bgPaint.setColor(fillColor);

        canvas.restore();
    }

    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        // Labels and keys come from the same enum, so the index the dialog returns selects the
        // matching key.
        String[] values = EnumUtils.getEnumLabels(getContext(), PreviewBg.class.getName());
        String[] keys = EnumUtils.getEnumNames(PreviewBg.class.getName());

        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .title(R.string.dialog_widget_bg)
                .items(Arrays.asList(values))
                .itemsCallback(new PreviewBgSelectionListener(this, keys))
                .show();
        return super.performClick();
    }

    static public void onItemSelected(PreviewBgOption view, String[] result, com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
        view.applySelection(result, dialog, itemView, which, text);
    }

    private void applySelection(String[] result, com.afollestad.materialdialogs.MaterialDialog dialog, View itemView, int which, CharSequence text) {
        if (optionsCallbacks != null) {
            optionsCallbacks.onPreviewBgChanged(result[which]);
        }
        // Rebuilds from the stored previewBg; this field is only changed through setPreviewBg.
        updateBackground();
    }

    protected void setOptionsCallbacks(PreviewCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }

    protected void setPreviewBg(@NonNull PreviewBg previewBg) {
        this.previewBg = previewBg;
        updateBackground();
    }
}
