/*
 * Renders an animated image, chosen by the "bitmap_movie_uri" setting, into a GifMovieView, and
 * passes each other "bitmap_" setting change to the matching view setter. invalidateContentRequest
 * always builds a metadata request. Depending on whether the OpenGL backend is active, it also
 * builds either a texture request or a drawable request for the same source. onFirstUpdate,
 * onScalingChanged and changes to the source or width all rebuild these requests, and onUpdate
 * later hands them to the view when newer data arrives. The view must exist, created in
 * onCreateView, before requests are built or settings applied. upgrade migrates settings saved
 * before version 11.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.R;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.List;
import java.util.Set;

import org.lansaza.lib.KFile;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.ContentRequest;
import org.lansaza.lib.content.request.GifDrawableRequest;
import org.lansaza.lib.content.request.GifMetaDataRequest;
import org.lansaza.lib.content.request.GifTextureRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MovieMode;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.render.view.GifMovieView;
import org.lansaza.lib.render.view.RotatingView;
import org.lansaza.lib.RenderState;

public class MovieModule extends RenderModule {

    private static final String TAG = AppLog.tagFor(MovieModule.class);
    /**
     * Reused on every onFillUsedFlags call and cleared there before refilling, so flags from an
     * earlier formula do not carry over.
     */
    private final UpdateFlags usedFlags = new UpdateFlags();
    private GifMovieView movieView;
    private GifMetaDataRequest movieRequest;
    /**
     * Built only while the OpenGL backend is inactive and never reset, so it can still hold an
     * older request after the backend switches.
     */
    private GifDrawableRequest fallbackRequest;
    /**
     * Built only while the OpenGL backend is active and exposed through getGlRequest.
     */
    private GifTextureRequest glRequest;

    public MovieModule(KContext ctx, RenderModule parent, JsonObject json) {
        super(ctx, parent, json);
    }

    /**
     * Chooses between glRequest and fallbackRequest by the current backend state, so it returns
     * null if the matching request has not been built yet.
     */
    private ContentRequest getActiveRequest() {
        if (isGlBackendActive()) {
            return glRequest;
        } else {
            return fallbackRequest;
        }
    }

    public GifTextureRequest getGlRequest() {
        return glRequest;
    }

    private boolean isGlBackendActive() {
        // The backend counts as active only when the context is not queueing and the preset style
        // has an OpenGL backend; the result can change between calls, so each caller checks it
        // again.
        return !getKContext().isQueueing() && getPresetStyle().hasOpenGLBackend();
    }

    private void invalidateContentRequest() {
        // Nothing is built before the module exists, since the last step below uses movieView.
        if (!isModuleCreated()) {
            return;
        }

        String input = getString("bitmap_movie_uri");
        // The two-argument form supplies the fallback source name that all three builders receive.
        String fallback = getString("bitmap_movie_uri", true);

        // All three requests share the key getId() + "/bitmap_movie_uri", and the metadata request
        // is built whichever backend is active.
        movieRequest = RequestManager.newGifMetaBuilder(getId() + "/bitmap_movie_uri")
                 .setSourceName(input)
                 .setFallbackSourceName(fallback)
                 .setContext(getKContext())
                 .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                 .build(getContext());

        // Both the texture and the drawable request take the current "bitmap_width" size cut to an
        // int, so 120.7 becomes 120.
        if (isGlBackendActive()) {
            glRequest = RequestManager.newGifTextureBuilder(getId() + "/bitmap_movie_uri")
                    .setSourceName(input)
                    .setFallbackSourceName(fallback)
                    .setContext(getKContext())
                    .setWidth((int) getSize("bitmap_width"))
                    .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                    .build(getContext());
        } else {
            fallbackRequest = RequestManager.newGifDrawableBuilder(getId() + "/bitmap_movie_uri")
                    .setSourceName(input)
                    .setFallbackSourceName(fallback)
                    .setContext(getKContext())
                    .setWidth((int) getSize("bitmap_width"))
                    .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                    .build(getContext());
        }

        // Only the drawable path pushes requests to the view straight away, and only once its
        // content is available; otherwise onUpdate hands them over when newer data arrives.
        if (!isGlBackendActive() && fallbackRequest != null && fallbackRequest.isAvailable(getContext())) {
            movieView.setRequests(movieRequest, fallbackRequest);
        }
    }

    @Override
    public boolean envSupported(KEnvType env) {
        // The env argument is not consulted; support depends only on the preset style's OpenGL
        // backend.
        return getPresetStyle().hasOpenGLBackend();
    }

    @Override
    protected String getDefaultTitle() {
        return this.getStringResource(R.string.module_movie_title);
    }

    @Override
    public String getDescription() {
        return this.getStringResource(R.string.module_movie_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon2.cmd_movie;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_animations;
    }

    @Override
    @androidx.annotation.NonNull
    protected String getShortTypeId() {
        return "MM";
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getSummary() {
        // Reports the view's current size, such as "Movie 320x240", once a drawable request has
        // been built; if only the OpenGL path has ever built requests, it stays "Not Set".
        return (fallbackRequest != null) ? String.format("Movie %dx%d", movieView.getWidth(), movieView.getHeight()) : "Not Set";
    }

    @Override
    protected void onCreateView() {
        movieView = new GifMovieView(getKContext(), onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Only "bitmap_" keys are handled, and true is returned just for the width and the three
        // rotation keys; every other key, including the source, returns false.
        if (key.startsWith("bitmap_")) {
            if (key.equals("bitmap_movie_uri")) {
                invalidateContentRequest();
            } else if (key.equals("bitmap_movie_mode")) {
                movieView.setMovieMode(this.getEnum(MovieMode.class, key));
            } else if (key.equals("bitmap_width")) {
                // The width goes to the view first and the requests are then rebuilt, because both
                // content builders take it as their width.
                movieView.setBitmapWidth(this.getSize("bitmap_width"));
                invalidateContentRequest();
                return true;
            } else if (key.equals("bitmap_rmode")) {
                movieView.setRotateMode(this.getEnum(Rotate.class, key));
                return true;
            } else if (key.equals("bitmap_rotate")) {
                movieView.setRotateOffset(this.getFloat(key));
                return true;
            } else if (key.equals("bitmap_rradius")) {
                movieView.setRotateRadius(this.getSize(key));
                return true;
            } else if (key.equals("bitmap_alpha")) {
                movieView.setGifAlpha(this.getFloat(key));
            } else if (key.equals("bitmap_filter")) {
                movieView.setColorFilter(this.getEnum(BitmapColorFilter.class, key));
            } else if (key.equals("bitmap_filter_amount")) {
                movieView.setColorFilterAmount(this.getFloat(key));
            } else if (key.equals("bitmap_filter_color")) {
                movieView.setColorFilterColor(this.getColor(this.getString(key), Color.WHITE));
            } else if (key.equals("bitmap_dim")) {
                movieView.setDim(this.getFloat(key));
            }
        }
        return false;
    }

    @Override
    protected void onFillUsedFlags(UpdateFlags baseFlags, RenderState parentState, Set<String> extraData) {
        ((RotatingView) getView()).getRotationHelper().updateFlags(baseFlags, parentState);
        usedFlags.clear();
        usedFlags.addAll(this.getFormulaFlags("bitmap_movie_uri"));
        // CONTENT_BITMAP is requested only when the source has a non-empty formula, on top of
        // whatever flags that formula itself yields.
        if (!TextUtils.isEmpty(this.getFormula("bitmap_movie_uri"))) {
            usedFlags.addFlags(UpdateFlags.CONTENT_BITMAP);
        }
        baseFlags.addAll(usedFlags);
    }

    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        // Requests are first built here, after the base class's first-update work.
        invalidateContentRequest();
    }

    @Override
    protected void onGetResources(List<KFile> availFiles, boolean deep) {
        super.onGetResources(availFiles, deep);
        String filePath = getString("bitmap_movie_uri");
        // Only a source recognised as a KFile string is listed as a resource; any other value adds
        // nothing.
        if (KFile.isKfileString(filePath)) {
            availFiles.add(new KFile.KFileBuilder(filePath).build());
        }
    }

    @Override
    protected View onGetView() {
        return movieView;
    }

    @Override
    protected void onScalingChanged() {
        // Rebuilt because the requested width comes from getSize, which is read again during the
        // rebuild.
        invalidateContentRequest();
    }

    @Override
    protected boolean onUpdate(UpdateFlags flags) {
        // A pending rotation update takes priority: the rotation mode is re-applied and the
        // content checks wait for a later update.
        if (((RotatingView) getView()).getRotationHelper().needsUpdate(flags)) {
            invalidate("bitmap_rmode");
            return true;
        } else {
            ContentRequest request = getActiveRequest();
            // Requests are pushed when the active content request reports newer, available data
            // under CONTENT_BITMAP, or when the metadata request has newer data, whatever the
            // flags.
            if ((flags.hasFlag(UpdateFlags.CONTENT_BITMAP) && request != null && movieRequest != null && request.hasNewerData(getContext()) && request.isAvailable(getContext()))
                    || (movieRequest.hasNewerData(getContext()))) {
                // Under the OpenGL backend the view gets only the metadata request, with null in
                // place of the drawable one.
                movieView.setRequests(movieRequest, isGlBackendActive() ? null : fallbackRequest);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean rootOnly() {
        return true;
    }

    @Override
    public void upgrade(int prevVer) {
        super.upgrade(prevVer);

        // Settings saved before version 11 used "bitmap_mode" and "bitmap_bitmap", so their values
        // are copied to the new keys before the old keys are removed; reading must come first.
        if (prevVer < 11) {
            setValue("bitmap_movie_mode", getEnum(MovieMode.class, "bitmap_mode"));
            setValue("bitmap_movie_uri", getString("bitmap_bitmap"));
            getSettings().remove("bitmap_mode");
            getSettings().remove("bitmap_bitmap");
        }
    }
}
