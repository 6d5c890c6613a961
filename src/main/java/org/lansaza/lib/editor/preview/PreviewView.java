/*
 * Draws the shared preset of the process-wide EditorContextHelper, so every preview shows and
 * updates the same preset and render state. Setters store a display option and invalidate; reload,
 * update and setPreviewScreen push update flags into the root module first, unless the view is
 * detached. onDraw lays out the root module, picks the area to fit, computes one scale for both
 * axes, optionally clips to a circle, paints the wallpaper, then transforms the canvas and draws
 * either the whole preset or only the single selected module. Selection outlines are drawn last in
 * the same coordinates as the preset.
 */
package org.lansaza.lib.editor.preview;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.EditorContextHelper;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.RootLayerModule;

/**
 * Draws the preset being edited, scaled to fit this view, and outlines the selected modules.
 * With auto zoom the single selected module fills the view, with hide unselected only that module
 * is drawn.
 */
public class PreviewView extends FrameLayout {

    private static final String TAG = AppLog.tagFor(PreviewView.class);

    @Nullable
    private PreviewTouchHandler callbacks;
    private boolean detached = false;
    private boolean lockPreview = false;
    private boolean autoZoom = false;
    private boolean hideUnselected = false;
    private boolean circleMask = false;
    @Nullable
    private PreviewBg previewBg;
    /**
     * setSelection with a null module stores an empty array rather than null; onDraw reads the
     * length and iterates without a null check.
     */
    private RenderModule[] selection = new RenderModule[0];
    /**
     * These are reused across draws; their contents only hold for the draw that set them.
     */
    private final Paint selectionPaint = new Paint();
    private final Rect bounds = new Rect();
    private final Path circle = new Path();

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout, as a ViewGroup, skips onDraw by default; without this the preset would
        // never be drawn.
        setWillNotDraw(false);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.RED);
        // The width set here is replaced on each draw by 2 divided by the scale.
        selectionPaint.setStrokeWidth(2f);
    }

    protected EditorContextHelper getKContext() {
        // Every call returns the same instance, so all previews and editor screens share one
        // preset and one render state.
        return EditorContextHelper.getInstance(getContext());
    }

    public void setPreviewViewCallbacks(@Nullable PreviewTouchHandler callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * A detached preview neither updates nor draws the preset
     */
    public void setDetached(boolean detached) {
        this.detached = detached;
        invalidate();
    }

    public void setPreviewBg(@Nullable PreviewBg previewBg) {
        this.previewBg = previewBg;
        invalidate();
    }

    /**
     * A locked preview lets touches through to the views around it
     */
    public void setLockPreview(boolean lockPreview) {
        this.lockPreview = lockPreview;
    }

    public void setAutoZoom(boolean autoZoom) {
        this.autoZoom = autoZoom;
        invalidate();
    }

    public void setHideUnselected(boolean hideUnselected) {
        this.hideUnselected = hideUnselected;
        invalidate();
    }

    public void setDisableAnimations(boolean disableAnimations) {
        notifyUpdate(UpdateFlags.PRESET_ALL);
    }

    public void setCircleMask(boolean circleMask) {
        this.circleMask = circleMask;
        invalidate();
    }

    public void setSelection(@Nullable RenderModule module) {
        setSelection(module != null ? new RenderModule[]{module} : new RenderModule[0]);
    }

    public void setSelection(@NonNull RenderModule[] modules) {
        this.selection = modules;
        invalidate();
    }

    /**
     * Shows the screen with the given index, counting from 0
     */
    public void setPreviewScreen(int x, int y) {
        // This changes the shared render state, so other users of EditorContextHelper see it too;
        // callbacks hear of it before the preset is updated and redrawn.
        getKContext().getRenderState().setScreenCount(x, y);
        if (callbacks != null) {
            callbacks.onPreviewOptionsChanged();
        }
        notifyUpdate(UpdateFlags.PRESET_ALL);
    }

    public void reload() {
        notifyUpdate(UpdateFlags.PRESET_ALL);
    }

    public void update(@NonNull UpdateFlags flags) {
        notifyUpdate(flags);
    }

    /**
     * Updates the preset with the given flags and draws it again
     */
    protected void notifyUpdate(@NonNull UpdateFlags flags) {
        // A detached view neither updates the root module nor invalidates, so its contents stay as
        // last drawn until it is attached again.
        if (detached) {
            return;
        }
        Preset preset = getKContext().getPreset();
        // With no root module loaded only the redraw happens.
        if (preset.getRootModule() != null) {
            preset.getRootModule().update(flags);
        }
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        RootLayerModule root = getKContext().getPreset().getRootModule();
        // Nothing is drawn without a root module or while this view has no size, which also keeps
        // the scale below from dividing by zero.
        if (detached || root == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Layout is refreshed before the root view's size is read; a root view still without size
        // draws nothing.
        root.refreshLayout();
        View rootView = root.getView();
        if (rootView.getWidth() == 0 || rootView.getHeight() == 0) {
            return;
        }
        // Auto zoom and hide unselected only act on exactly one selected module other than the
        // root; with several selected, or only the root, the whole preset is fitted and drawn.
        RenderModule selected = selection.length == 1 && selection[0] != root ? selection[0] : null;
        // The area to fit: the whole preset, or the selected module when zooming to it
        bounds.set(0, 0, rootView.getWidth(), rootView.getHeight());
        if (selected != null && autoZoom) {
            getBounds(rootView, selected.getView(), bounds);
        }
        // One scale fits the area on both axes. Example: a 1080x540 view and 2160x2160 bounds give
        // min(0.5, 0.25) = 0.25. Math.max(1, ...) keeps an empty module's bounds from dividing by
        // zero.
        float scale = Math.min((float) getWidth() / Math.max(1, bounds.width()),
                (float) getHeight() / Math.max(1, bounds.height()));
        canvas.save();
        // The clip comes before the background, so the wallpaper is masked too; the circle's
        // diameter is the shorter side of the view.
        if (circleMask) {
            circle.reset();
            circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        drawBackground(canvas);
        // Continuing the example, the scaled area is 540x540 and is offset by (1080 - 540) / 2 =
        // 270 horizontally and 0 vertically. The canvas then scales and moves the area's top left
        // corner to that offset; the order matters because each later call applies first to drawn
        // coordinates.
        canvas.translate((getWidth() - bounds.width() * scale) / 2f, (getHeight() - bounds.height() * scale) / 2f);
        canvas.scale(scale, scale);
        canvas.translate(-bounds.left, -bounds.top);
        if (selected != null && hideUnselected) {
            // The module's view draws in its own coordinates, so the canvas is moved to the
            // module's place inside the root before drawing only that view.
            Rect moduleBounds = new Rect();
            getBounds(rootView, selected.getView(), moduleBounds);
            canvas.save();
            canvas.translate(moduleBounds.left, moduleBounds.top);
            selected.getView().draw(canvas);
            canvas.restore();
        } else {
            root.drawContent(canvas);
        }
        // Dividing by the scale keeps the outline 2 pixels wide on screen; at scale 0.25 it is
        // drawn 8 units wide.
        selectionPaint.setStrokeWidth(2f / scale);
        for (RenderModule module : selection) {
            // The root is never outlined, and selected modules without a view are skipped.
            if (module != root && module.getView() != null) {
                Rect outline = new Rect();
                getBounds(rootView, module.getView(), outline);
                canvas.drawRect(outline, selectionPaint);
            }
        }
        // Restoring here removes the circle clip and all transforms before the frame's children
        // are drawn.
        canvas.restore();
    }

    private void drawBackground(@NonNull Canvas canvas) {
        // Only the wallpaper option paints anything; other values and null leave the area behind
        // the preset as drawn so far.
        if (previewBg != PreviewBg.WP) {
            return;
        }
        try {
            // Any failure reading the wallpaper is logged and the preset is drawn without it.
            Drawable wallpaper = WallpaperManager.getInstance(getContext()).getDrawable();
            if (wallpaper != null) {
                // The wallpaper is stretched to the whole view before the canvas is transformed,
                // so it does not follow the zoom.
                wallpaper.setBounds(0, 0, getWidth(), getHeight());
                wallpaper.draw(canvas);
            }
        } catch (Exception e) {
            AppLog.warning(TAG, "Unable to draw wallpaper: " + e.getMessage());
        }
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // An unlocked preview claims every touch; a locked one returns the frame's default result,
        // which for a frame that is not clickable is false, so the touch passes on.
        return !lockPreview || super.onTouchEvent(event);
    }

    /**
     * Bounds of a view inside the root view
     */
    private static void getBounds(@NonNull View rootView, @NonNull View view, @NonNull Rect out) {
        // getDrawingRect gives the view's own rectangle, scroll included;
        // offsetDescendantRectToMyCoords moves it into root coordinates and throws when the view
        // is not a descendant, in which case the whole root area is used. The root itself and
        // views without a parent keep their own rectangle.
        view.getDrawingRect(out);
        if (view != rootView && rootView instanceof ViewGroup && view.getParent() != null) {
            try {
                ((ViewGroup) rootView).offsetDescendantRectToMyCoords(view, out);
            } catch (IllegalArgumentException e) {
                out.set(0, 0, rootView.getWidth(), rootView.getHeight());
            }
        }
    }
}
