/*
 * Displays an image in a BitmapView, from either a raster source or a vector source with a raster
 * fallback. Setting changes under the bitmap_ prefix reach onDataChanged, which either updates the
 * view directly or rebuilds a BitmapRequest through invalidateContentRequest. onFillUsedFlags
 * always adds CONTENT_BITMAP. onUpdate then hands the request to the view once it reports newer,
 * available data. The view is created in onCreateView and is assumed to exist by every later
 * callback, while the request stays null until the module is created and the first rebuild runs.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.BitmapMode;
import org.lansaza.lib.options.BitmapScaleMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.render.view.BitmapView;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.RenderState;


@Keep
public class BitmapModule extends RenderModule {

    /**
     * Created in onCreateView; the callbacks below dereference it without a null check.
     */
    private BitmapView mBitmapView;

    /**
     * Null until invalidateContentRequest first runs on a created module; getSummary and onUpdate
     * check for null before using it.
     */
    private BitmapRequest mContentRequest;

    /**
     * Scratch set reused on each onFillUsedFlags call, which clears it before refilling it.
     */
    private final UpdateFlags mImageFlags = new UpdateFlags();

    public BitmapModule(KContext ctx, RenderModule parent, JsonObject moduleObj) {
        super(ctx, parent, moduleObj);
    }

    /**
     * Reads the source for the given mode. For VECTOR, if StringUtils.isEmpty holds for the svg value,
     * the bitmap_bitmap value is used instead.
     */
    private String getImageUri(BitmapMode mode, boolean allowDynamicMode) {
        // allowDynamicMode is passed unchanged to getString for both the primary key and the
        // fallback key.
        String uri = (mode == BitmapMode.BITMAP) ?
                getString("bitmap_bitmap", allowDynamicMode) :
                getString("bitmap_svg", allowDynamicMode);
        if (StringUtils.isEmpty(uri) && mode == BitmapMode.VECTOR) {
            return getString("bitmap_bitmap", allowDynamicMode);
        }
        return uri;
    }

    /**
     * Update the content request
     */
    private void invalidateContentRequest() {
        // Does nothing before the module is created, so early data changes are picked up by the
        // call in onFirstUpdate.
        if (isModuleCreated()) {
            BitmapMode mode = getEnum(BitmapMode.class, "bitmap_mode");
            String uri = getImageUri(mode, false);
            int width = (int) getSize("bitmap_width");

            float blur = getScalingSensitiveFloat("bitmap_blur");
            float removeBg = getFloat("bitmap_rmbg");

            // The cache key joins uri, width and blur with slashes; for example uri "img.png",
            // width 200 and blur 4.0 give "img.png/200/4.0". The source name is read with dynamic
            // mode off and the fallback with it on.
            mContentRequest = RequestManager.newBitmapBuilder(
                    String.format("%s/%s/%s", uri, width, blur))
                    .setVector(mode == BitmapMode.VECTOR)
                    .setSourceName(uri)
                    .setFallbackSourceName(getImageUri(mode, true))
                    .setContext(getKContext())
                    .setBlurRadius(blur)
                    .setRemoveBackground(removeBg)
                    .setWidth(width)
                    .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                    .build(getContext());

            // If the request is not yet available the view keeps its old content, and onUpdate
            // installs the request later when CONTENT_BITMAP arrives with newer data.
            if (mContentRequest.isAvailable(getContext())) {
                mBitmapView.setContentRequest(mContentRequest);
            }
        }
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_bitmap_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_bitmap_description);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_image;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "BM";
    }

    @Override
    public String getSummary() {
        if (mContentRequest != null) {
            // Reports the view's current size, not the source's size; for example a 200 by 150
            // view gives "Image 200x150".
            return String.format(Locale.getDefault(), "Image %dx%d", mBitmapView.getWidth(), mBitmapView.getHeight());
        }
        return "Not Set";
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_image;
    }

    @Override
    protected void onCreateView() {
        mBitmapView = new BitmapView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Keys from bitmap_alpha onward are applied but fall through to return false, the same
        // result as keys without the prefix.
        if (key.startsWith("bitmap_")) {
            if (key.equals("bitmap_mode")
                    || key.equals("bitmap_bitmap")
                    || key.equals("bitmap_svg")) {
                // Changing the source or mode needs a new request, because the cache key and
                // vector flag come from these values.
                invalidateContentRequest();
                return true;
            }
            if (key.equals("bitmap_scale_mode")) {
                mBitmapView.setBitmapScaleMode(getEnum(BitmapScaleMode.class, "bitmap_scale_mode"));
                invalidateContentRequest();
                return true;
            }
            if (key.equals("bitmap_width")) {
                mBitmapView.setWidth(getSize(key));
                invalidateContentRequest();
                return true;
            }
            if (key.equals("bitmap_height")) {
                mBitmapView.setHeight(getSize(key));
                invalidateContentRequest();
                return true;
            }
            if (key.equals("bitmap_rmode")) {
                mBitmapView.setRotateMode(getEnum(Rotate.class, key));
                return true;
            }
            if (key.equals("bitmap_rotate")) {
                mBitmapView.setRotateOffset(getFloat(key));
                return true;
            }
            if (key.equals("bitmap_rradius")) {
                mBitmapView.setRotateRadius(getFloat(key));
                return true;
            }
            if (key.equals("bitmap_alpha")) {
                mBitmapView.setBitmapAlpha(getFloat(key));
            } else if (key.equals("bitmap_filter")) {
                mBitmapView.setColorFilter(getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("bitmap_filter_amount")) {
                mBitmapView.setColorFilterAmount(getFloat(key));
            } else if (key.equals("bitmap_filter_color")) {
                // Falls back to opaque white 0xFFFFFFFF when the stored colour cannot be used.
                mBitmapView.setColorFilterColor(getColor(getString(key), 0xFFFFFFFF));
            } else if (key.equals("bitmap_blur")) {
                invalidateContentRequest();
            } else if (key.equals("bitmap_rmbg")) {
                invalidateContentRequest();
            } else if (key.equals("bitmap_dim")) {
                mBitmapView.setDim(getFloat(key));
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags flags, RenderState renderInfo, Set<String> names) {
        // Rotation flags are collected first, then the image flags are built from the formula
        // behind whichever source key the current mode reads.
        RotatingView rotatingView = (RotatingView) getView();
        rotatingView.getRotationHelper().updateFlags(flags, renderInfo);
        mImageFlags.clear();
        if (getEnum(BitmapMode.class, "bitmap_mode") == BitmapMode.BITMAP) {
            mImageFlags.addAll(getFormulaFlags("bitmap_bitmap"));
        } else {
            mImageFlags.addAll(getFormulaFlags("bitmap_svg"));
        }
        // CONTENT_BITMAP is always included so that onUpdate's content check can match.
        mImageFlags.addFlags(UpdateFlags.CONTENT_BITMAP);
        flags.addAll(mImageFlags);
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // First point at which the module is known to be created, so the initial request is built
        // here.
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(List<KFile> files, boolean storage) {
        super.onGetResources(files, storage);
        BitmapMode bmode = getEnum(BitmapMode.class, "bitmap_mode");
        // Same VECTOR-to-bitmap_bitmap fallback as getImageUri, read without the dynamic flag;
        // only values that KFile.isKfileString accepts are listed as resources.
        String imageUri = getString((bmode == BitmapMode.VECTOR)
                ? "bitmap_svg" : "bitmap_bitmap");
        if (StringUtils.isEmpty(imageUri) && bmode == BitmapMode.VECTOR) {
            imageUri = getString("bitmap_bitmap");
        }
        if (KFile.isKfileString(imageUri)) {
            files.add(new KFile.KFileBuilder(imageUri).build());
        }
    }

    @Override
    protected View onGetView() {
        return mBitmapView;
    }

    @Override
    protected void onScalingChanged() {
        // Non-short-circuit | makes sure both width and height are applied before deciding whether
        // the request needs rebuilding.
        if (mBitmapView.setWidth(getSize("bitmap_width"))
                | mBitmapView.setHeight(getSize("bitmap_height"))) {
            invalidateContentRequest();
        }
        mBitmapView.setRotateRadius(getSize("bitmap_rradius"));
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        RotatingView rotatingView = (RotatingView) getView();
        // A pending rotation change takes priority and returns early, so the content check waits
        // for a later update.
        if (rotatingView.getRotationHelper().needsUpdate(flags)) {
            invalidate("bitmap_rmode");
            return true;
        }

        // All three conditions must hold: the update carries CONTENT_BITMAP, a request exists, and
        // it has newer data that is available.
        if (flags.hasFlag(UpdateFlags.CONTENT_BITMAP) && mContentRequest != null
                && mContentRequest.hasNewerData(getContext())
                && mContentRequest.isAvailable(getContext())) {
            mBitmapView.setContentRequest(mContentRequest);
            return true;
        }
        return false;
    }
}
