/*
 * Draws a screen count label over a television icon and, on click, either restores a saved grid
 * size or lets the user pick a new screen count. The current columns and screen rows are compared
 * with the saved ones: matching values are drawn in the primary color and differing values in the
 * secondary color. A click while they differ reports the saved size through onPreviewSizeChanged
 * instead of opening the picker. Otherwise a dialog with two pickers opens, and its OK button, via
 * PreviewScreenSelectionListener and onCountPicked, stores the new screen count and rows and
 * reports them through onPreviewOffsetChanged.
 */
package org.lansaza.lib.editor.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.utils.IconicsDrawableExtensionsKt;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.ThemeResources;

public class PreviewScreenOption extends AppCompatImageView {

    private PreviewCallbacks optionsCallbacks;

    private TextPaint textPaint;

    private StaticLayout countLabel;

    /**
     * Starting values, used by the constructor until the options bar pushes real ones.
     */
    private int screenCount = 5;
    private int columns = 1;
    private int rows = 1;
    private int screenRows = 1;
    private int savedColumns = 2;
    private int savedRows = 1;

    private com.mikepenz.iconics.IconicsDrawable icon;

    public PreviewScreenOption(Context context) {
        this(context, null, 0);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewScreenOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint = new TextPaint();
        setClickable(true);
        icon = ThemeResources.INSTANCE.createIcon(CommunityMaterial.Icon2.cmd_television, getContext());
        setImageDrawable(icon);
        setColumns(columns, savedColumns, screenCount);
        setRows(screenRows, savedRows, rows);
    }

    private void updateTextColor() {
        // Primary color only when both columns and screen rows equal their saved values.
        int colorRes = (columns == savedColumns && screenRows == savedRows)
                ? R.color.kustom_light_primary_text_inverted
                : R.color.kustom_light_secondary_text_inverted;
        int textColor = ThemeResources.getColor(getContext(), colorRes);
        IconicsDrawableExtensionsKt.setColorInt(icon, textColor);
        textPaint.setColor(textColor);
    }

    private void rebuildLabel() {
        // With rows=1, columns=2 and screenCount=5 the label is "2/5"; with rows=2, columns=3 and
        // screenRows=2 it is "3x2".
        String formattedString = rows > 1
                ? String.format("%sx%s", columns, screenRows)
                : String.format("%s/%s", columns, screenCount);
        // The layout is as wide as the view, so the label built during construction, before the
        // view has a width, is rebuilt in onSizeChanged.
        countLabel = new StaticLayout(formattedString, textPaint, getWidth(),
                Layout.Alignment.ALIGN_CENTER, 1, 0, true);
    }

    protected void setColumns(int columns, int savedColumns, int screenCount) {
        this.columns = columns;
        this.savedColumns = savedColumns;
        this.screenCount = screenCount;
        updateTextColor();
        // Text is a quarter of the view width, for example 50px on a 200px-wide view.
        textPaint.setTextSize(getWidth() / 4f);
        rebuildLabel();
        invalidate();
    }

    protected void setRows(int screenRows, int savedRows, int rows) {
        this.screenRows = screenRows;
        this.savedRows = savedRows;
        this.rows = rows;
        updateTextColor();
        textPaint.setTextSize(getWidth() / 4f);
        rebuildLabel();
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        if (countLabel == null) {
            rebuildLabel();
        }
        canvas.save();
        // Shifts the label down; for a 200px height and 50px text this is (200-50)/2.5 = 60px.
        canvas.translate(0,
                (getHeight() - textPaint.getTextSize()) / 2.5f);
        countLabel.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textPaint.setTextSize(w / 4f);
        rebuildLabel();
        invalidate();
    }

    @Override
    public boolean performClick() {
        playSoundEffect(SoundEffectConstants.CLICK);
        if (optionsCallbacks == null) {
            return super.performClick();
        }
        // A size that differs from the saved one is restored first; the picker opens only when
        // nothing differs.
        if (savedColumns != columns || savedRows != screenRows) {
            optionsCallbacks.onPreviewSizeChanged(savedColumns, savedRows);
            return true;
        }

        View countLayout = View.inflate(getContext(), R.layout.kw_dialog_screen_count, null);

        NumberPicker xPicker = (NumberPicker) countLayout.findViewById(R.id.x_screen_count);
        // Both pickers allow 1 to 9; the horizontal one starts at the screen count and the
        // vertical one at rows.
        xPicker.setMinValue(1);
        xPicker.setMaxValue(9);
        xPicker.setValue(screenCount);

        NumberPicker yPicker = (NumberPicker) countLayout.findViewById(R.id.y_screen_count);
        yPicker.setMinValue(1);
        yPicker.setMaxValue(9);
        yPicker.setValue(rows);

        new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                .title(R.string.dialog_screeen_count)
                .customView(countLayout, true)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new PreviewScreenSelectionListener(this, xPicker, yPicker))
                .show();
        return super.performClick();
    }

    static public void onCountPicked(PreviewScreenOption view, NumberPicker xPicker, NumberPicker yPicker, com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        view.applyPickers(xPicker, yPicker, dialog, which);
    }

    private void applyPickers(NumberPicker xPicker, NumberPicker yPicker, com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // The horizontal picker sets screenCount and the vertical one sets rows, not screenRows.
        // optionsCallbacks is used without a check because performClick opens this dialog only
        // after confirming it was set.
        screenCount = xPicker.getValue();
        rows =  yPicker.getValue();
        optionsCallbacks.onPreviewOffsetChanged(screenCount, rows);
    }

    protected void setOptionsCallbacks(PreviewCallbacks callbacks) {
        this.optionsCallbacks = callbacks;
    }

}
