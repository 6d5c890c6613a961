/*
 * Shared base for render modules whose view is a BaseRenderView with paint, gradient, shadow and
 * mask options. Each "paint_" and "fx_" setting change is passed to the matching view setter. When
 * the gradient mode is BITMAP, a bitmap request is built from "fx_gradient_bitmap" and handed to
 * the view once it is available, or later in onUpdate when it has newer data. Changes that matter
 * to a background mask also make the root rebuild its content request through invalidateMaskRoot.
 * Subclasses that override onUpdate must call this version so the gradient bitmap keeps being
 * delivered.
 */
package org.lansaza.lib.render;

import android.graphics.Color;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapTileMode;
import org.lansaza.lib.options.Gradient;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.PaintMode;
import org.lansaza.lib.options.PaintStyle;
import org.lansaza.lib.options.Shadow;
import org.lansaza.lib.render.view.BaseRenderView;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.RenderState;

/**
 * Base class for a render module that has paint options
 */

public abstract class PaintModule extends RenderModule {

    /**
     * Reused and cleared on every onFillUsedFlags call.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    /**
     * Null unless the gradient mode was BITMAP at the last rebuild.
     */
    private BitmapRequest gradientRequest;

    protected PaintModule(KContext ctx, RenderModule parent, JsonObject json) {
        super(ctx, parent, json);
    }

    private BaseRenderView getPaintView() {
        // The cast assumes the view of every subclass is a BaseRenderView.
        return (BaseRenderView) getView();
    }

    private void invalidateMaskRoot() {
        if (!isModuleCreated()) {
            return;
        }
        MaskFilter filterMethod = this.getEnum(MaskFilter.class, "fx_mask");
        // Only a background mask makes the root rebuild its content request; other mask filters
        // change nothing here.
        if (filterMethod.isBgMask()) {
            getRoot().invalidateContentRequest();
        }
    }

    protected void invalidateContentRequest() {
        if (!isModuleCreated()) {
            return;
        }
        Gradient gradientMode = this.getEnum(Gradient.class, "fx_gradient");
        // Any mode other than BITMAP clears both the stored request and the view's content
        // request.
        if (gradientMode == Gradient.BITMAP) {
            String input = this.getString("fx_gradient_bitmap");
            String fallback = this.getString("fx_gradient_bitmap", true);
            BitmapTileMode tileMode = this.getEnum(BitmapTileMode.class, "fx_gradient_bitmap_mode");

            float blurRadius = this.getFloat("fx_bitmap_blur");

            double width;
            // Tile modes with their own width use the "fx_gradient_bitmap_width" size; other modes
            // use the larger object side, so an 80 by 200 object gives a width of 200.
            if (tileMode.hasWidth()) {
                width = this.getSize("fx_gradient_bitmap_width");
            } else {
                width = Math.max(getPaintView().getObjectWidth(), getPaintView().getObjectHeight());
            }

            // The key joins the source, the rounded-up width and the blur, so a width of 120.2
            // with blur 2.5 ends in "/121/2.5"; a change of size or blur therefore gives a
            // separate request.
            gradientRequest = RequestManager.newBitmapBuilder(String.format("%s/%s/%s", input, (int)Math.ceil(width), blurRadius))
                    .setSourceName(input)
                    .setFallbackSourceName(fallback)
                    .setContext(getKContext())
                    .setBlurRadius(blurRadius)
                    .setWidth((int)Math.ceil(width))
                    .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                    .build(getContext());

            // Content is set now only if it is already available; otherwise onUpdate sets it once
            // newer data arrives under CONTENT_BITMAP.
            if (gradientRequest.isAvailable(getContext())) {
                getPaintView().setContentRequest(gradientRequest);
            }
        } else {
            gradientRequest = null;
            getPaintView().setContentRequest(null);
        }
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (key.startsWith("paint_")) {
            if (key.equals("paint_style")) {
                getPaintView().setPaintStyle(this.getEnum(PaintStyle.class, key));
                return true;
            } else if (key.equals("paint_mode")) {
                PaintMode mode = this.getEnum(PaintMode.class, key);
                getPaintView().setPaintMode(mode);
                // FLAG_OWN_CANVAS is requested for every paint mode, and for those other than
                // NORMAL on the parents too. Flags are never removed.
                requestFeature(DrawFlags.FLAG_OWN_CANVAS, mode != PaintMode.NORMAL);
                return true;
            } else if (key.equals("paint_color")) {
                getPaintView().setColor(this.getColor(this.getString(key), Color.WHITE));
            } else if (key.equals("paint_stroke")) {
                getPaintView().setStrokeWidth(this.getSize(key));
                return true;
            }
        } else if (key.startsWith("fx_")) {
            if (key.equals("fx_gradient")) {
                getPaintView().setGradient(this.getEnum(Gradient.class, key));
                // The gradient mode decides whether CONTENT_BITMAP is used, so the used flags are
                // marked dirty before the request is rebuilt.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
                invalidateMaskRoot();
            } else if (key.equals("fx_gradient_width")) {
                getPaintView().setGradientWidth(this.getFloat(key));
            } else if (key.equals("fx_gradient_offset")) {
                getPaintView().setGradientOffset(this.getFloat(key));
            } else if (key.equals("fx_gradient_offset_x")) {
                getPaintView().setGradientXCenter(this.getFloat(key));
            } else if (key.equals("fx_gradient_offset_y")) {
                getPaintView().setGradientYCenter(this.getFloat(key));
            } else if (key.equals("fx_gradient_color")) {
                getPaintView().setGradientColor(this.getColor(this.getString(key), Color.GRAY));
            } else if (key.equals("fx_gradient_bitmap")) {
                // The source formula feeds the used flags, so they are marked dirty here as well.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (key.equals("fx_gradient_bitmap_mode")) {
                getPaintView().setBitmapTileMode(this.getEnum(BitmapTileMode.class, key));
            } else if (key.equals("fx_gradient_bitmap_width")) {
                getPaintView().setBitmapWidth(this.getSize(key));
                invalidateContentRequest();
            } else if (key.equals("fx_bitmap_filter")) {
                getPaintView().setBitmapFilter(this.getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("fx_bitmap_filter_amount")) {
                getPaintView().setBitmapFilterAmount(this.getFloat(key));
            } else if (key.equals("fx_bitmap_filter_color")) {
                getPaintView().setBitmapFilterColor(this.getColor(this.getString(key), Color.WHITE));
            } else if (key.equals("fx_bitmap_dim")) {
                getPaintView().setBitmapDim(this.getFloat(key));
            } else if (key.equals("fx_bitmap_blur")) {
                // The view gets the scaling-sensitive blur value, while the request rebuilt next
                // reads the plain "fx_bitmap_blur" float for its key and blur radius.
                getPaintView().setBitmapBlur(this.getScalingSensitiveFloat(key));
                invalidateContentRequest();
                invalidateMaskRoot();
            } else if (key.equals("fx_mask")) {
                getPaintView().setMaskFilter(this.getEnum(MaskFilter.class, key));
                invalidateMaskRoot();
            } else if (key.equals("fx_shadow")) {
                getPaintView().setShadow(this.getEnum(Shadow.class, key));
                return true;
            } else if (key.equals("fx_shadow_color")) {
                getPaintView().setShadowColor(this.getColor(this.getString(key), Color.BLACK));
            } else if (key.equals("fx_shadow_direction")) {
                float val = this.getFloat(key);
                // Shadow direction, distance and blur return false without touching the view when
                // the new value equals the current one, and true only when it changed.
                if (getPaintView().getShadowDirection() == val) {
                    return false;
                }
                getPaintView().setShadowDirection(val);
                return true;
            } else if (key.equals("fx_shadow_distance")) {
                float val = this.getSize(key);
                if (getPaintView().getShadowDistance() == val) {
                    return false;
                }
                getPaintView().setShadowDistance(val);
                return true;
            } else if (key.equals("fx_shadow_blur")) {
                float val = this.getScalingSensitiveFloat(key);
                if (getPaintView().getShadowBlur() == val) {
                    return false;
                }
                getPaintView().setShadowBlur(val);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags baseFlags, RenderState parentState, Set<String> extraData) {
        ((RotatingView) getView()).getRotationHelper().updateFlags(baseFlags, parentState);
        usedFlags.clear();
        // The source formula's flags are added in every gradient mode, while CONTENT_BITMAP is
        // added only for BITMAP.
        usedFlags.addAll(this.getFormulaFlags("fx_gradient_bitmap"));
        Gradient gradientMode = this.getEnum(Gradient.class, "fx_gradient");
        if (gradientMode == Gradient.BITMAP) {
            usedFlags.addFlags(UpdateFlags.CONTENT_BITMAP);
        }
        baseFlags.addAll(usedFlags);
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        invalidateContentRequest();
        invalidateMaskRoot();
    }

    @Override
    protected void onGetResources(List<KFile> availFiles, boolean deep) {
        super.onGetResources(availFiles, deep);

        Gradient gradientMode = this.getEnum(Gradient.class, "fx_gradient");
        // The gradient bitmap is listed as a resource only in BITMAP mode, and only when it is a
        // KFile string.
        if (gradientMode == Gradient.BITMAP) {
            String filePath = this.getString("fx_gradient_bitmap");
            if (KFile.isKfileString(filePath)) {
                availFiles.add(new KFile.KFileBuilder(filePath).build());
            }
        }
    }

    @Override
    protected void onScalingChanged() {
        // Size-based values are re-applied because getSize results follow the scaling, and the
        // request is rebuilt because its width can come from those sizes.
        getPaintView().setStrokeWidth(this.getSize("paint_stroke"));
        getPaintView().setShadowDistance(this.getSize("fx_shadow_distance"));
        getPaintView().setBitmapWidth(this.getSize("fx_gradient_bitmap_width"));
        invalidateContentRequest();
        invalidateMaskRoot();
    }

    @Override
    @androidx.annotation.CallSuper
    protected boolean onUpdate(final UpdateFlags flags) {
        // Returns true only when a newer, available gradient bitmap was just handed to the view.
        if (flags.hasFlag(UpdateFlags.CONTENT_BITMAP) &&
                gradientRequest != null &&
                gradientRequest.hasNewerData(getContext()) &&
                gradientRequest.isAvailable(getContext())) {
            getPaintView().setContentRequest(gradientRequest);
            return true;
        }
        return false;
    }

    @Override
    public void upgrade(int prevVer) {
        super.upgrade(prevVer);

        if (prevVer < 4) {
            float shadowDistance = this.getFloat("fx_shadow_distance");
            if (shadowDistance > 0) {
                // Distances from before version 4 become d × (1/size × d), so a stored 10 whose
                // getSize is 20 becomes 10 × (1/20 × 10) = 5; zero and negative distances are left
                // as they are.
                setValue("fx_shadow_distance", shadowDistance * ((1/this.getSize("fx_shadow_distance")) * shadowDistance));
            }
        }
    }
}
