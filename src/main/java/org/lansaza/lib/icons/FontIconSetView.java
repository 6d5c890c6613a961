/*
 * Draws a square grid of icon-font glyphs, columns cells wide and columns cells tall. onDraw fills
 * the grid column by column, either cycling through every icon of iconSet or, when icon is set,
 * repeating that one icon. Each setter changes a field or the shared paint and calls invalidate,
 * so the next draw uses the new value.
 */
package org.lansaza.lib.icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

import org.lansaza.feature.icons.icomoon.model.FontIcon;
import org.lansaza.feature.icons.icomoon.model.FontIconSet;

public class FontIconSetView extends View {

  /**
   * The paint takes this set's typeface in the constructor, and the new one in setIconSet.
   */
  private FontIconSet iconSet = FontIconSet.Companion.getDefault();
  private final Paint paint = new Paint();
  private int columns = 8;
  private FontIcon icon = null;

  public FontIconSetView(Context context) {
    this(context, null);
  }

  public FontIconSetView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FontIconSetView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setTypeface(iconSet.getTypeface());
  }

  float[] textWidths = new float[1];

  @Override
  public void onDraw(Canvas canvas) {
    // Cells are square: a view 400 px wide with 8 columns gives cells of 50 px in both directions.
    float cellWidth = (float) getMeasuredWidth() / columns;
    Iterator<FontIcon> iter = null;
    if (icon == null) {
      iter = iconSet.getIcons().iterator();
    }
    for (int x = 0; x < columns; x++) {
      for (int y = 0; y < columns; y++) {
        FontIcon _icon = icon;
        if (iter != null) {
          // Wraps around: in a grid of 64 cells, a set of 10 icons restarts from its first icon
          // after every 10 cells.
          if (!iter.hasNext()) {
            iter = iconSet.getIcons().iterator();
          }
          _icon = iter.next();
        }
        float textSize = cellWidth * 0.8f;
        // The size is reset for each cell, since the shrink step below may have lowered it for the
        // previous glyph.
        paint.setTextSize(textSize);
        float _x = ((x * cellWidth) + (cellWidth * 0.1f));
        // ascent is negative, so subtracting half of descent plus ascent centers the glyph
        // vertically in the cell.
        float _y = ((y*cellWidth) + (cellWidth / 2) - (paint.descent() + paint.ascent()) / 2) ;
        String code = Character.toString((char) _icon.getCode());
        paint.getTextWidths(code, this.textWidths);
        final float textWidth = textWidths[0];
        // Glyphs that are too wide shrink: a size of 40 and a width of 50 give a ratio of 40 / (50
        // / 40) = 32, and the baseline rises by (40 - 32) / 2 = 4.
        if (textWidth > textSize) {
          final float ratio = textSize / (textWidth / textSize);
          _y -= ((textSize - ratio) / 2);
          paint.setTextSize(ratio);
        }
        canvas.drawText(code, 0, 1, _x, _y, paint);
      }
    }
  }


  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    // The height copies the given width, so the view is always square.
    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
  }

  public void setColor(int color) {
    paint.setColor(color);
    invalidate();
  }

  public void setColumns(int columns) {
    this.columns = columns;
    invalidate();
  }

  public void setIcon(FontIcon icon) {
    this.icon = icon;
    invalidate();
  }

  public void setIconSet(FontIconSet iconSet) {
    this.iconSet = iconSet;
    paint.setTypeface(iconSet.getTypeface());
    invalidate();
  }
}
