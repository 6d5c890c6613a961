package org.lansaza.lib.render;

import org.lansaza.lib.AppUtils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.lansaza.lib.crypto.SeedCipher;
import org.apache.commons.lang3.StringUtils;
import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.content.request.BitmapRequest;
import org.lansaza.lib.content.request.RequestManager;
import org.lansaza.lib.crypto.SeedHelper;
import org.lansaza.lib.options.BackgroundScroll;
import org.lansaza.lib.options.BackgroundType;
import org.lansaza.lib.options.BitmapColorFilter;
import org.lansaza.lib.options.MaskFilter;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.render.view.BaseRenderView;
import org.lansaza.lib.render.view.FilteredRenderView;
import org.lansaza.lib.render.view.RootLayerView;
import org.lansaza.lib.utils.JsonUtils;
import org.lansaza.lib.KFile;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;

/**
 * A {@link org.lansaza.lib.render.RenderModule} holding other root modules in his layers
 */
public class RootLayerModule extends FlowsLayerModule implements EncryptedModule {

    private static final String TAG = AppLog.tagFor(RootLayerModule.class);

    public static final String STYLE_PREFERENCE_KEY = "internal_style";

    private final boolean layoutReady;

    private RootLayerView rootView;

    /**
     * Clearing and then setting the same flag turns anti-aliasing on for every paint drawn through
     * this filter.
     */
    private final DrawFilter drawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG, Paint.ANTI_ALIAS_FLAG);

    private BitmapRequest backgroundRequest;
    private BitmapRequest maskRequest;
    private final UpdateFlags usedFlags = new UpdateFlags();

    private PresetStyle presetStyle;

    /**
     * Initializes the RootLayerModule
     *
     * @param kContext the KContext instance
     */
    public RootLayerModule(
            KContext kContext,
            @Nullable RenderModule parent,
            JsonObject moduleObject,
            PresetInfo data) {

        super(kContext, parent, moduleObject);

        // Load read-only data, if any
        String readOnly = hasPreference("internal_readonly") ? getString("internal_readonly") : null;
        // Decryption runs only when the read-only payload is non-empty. Any exception, whether
        // from the key, the decryption, the parsing or a payload that is not an array, leaves a
        // single "Corrupted" text module. Modules added before the failure stay in place.
        if (!TextUtils.isEmpty(readOnly)) {
            try {
                // Unlock
                String seed = getPresetLabel(data);
                String json = SeedCipher.decrypt(seed, readOnly);
                JsonArray array = AppUtils.getGson().fromJson(json, JsonElement.class).getAsJsonArray();

                if (!array.isEmpty()) {
                    for (JsonElement element : array) {
                        addModuleFromJson(element.getAsJsonObject());
                    }
                    invalidateModules();
                }

            } catch (Exception e) {
                AppLog.error(TAG, "Unable to load encrypted data", e);
                RenderModule module = new TextModule(this, this, null);
                module.setValue("text_expression", "Corrupted");
                addModule(module);
            }
        }

        layoutReady = true;

        measureAndLayout(true);
        System.currentTimeMillis();
        System.currentTimeMillis();
    }

    /**
     * Measures and layouts the root view
     *
     * @param forceMeasure force measure and layout even if rootview not dirty
     * @return true if layout was needed and processed
     */
    private boolean measureAndLayout(boolean forceMeasure) {
        System.currentTimeMillis();
        // With forceMeasure, layout runs even before layoutReady. Without it, rootView is touched
        // only after layoutReady is true, thanks to short-circuit order.
        if (!forceMeasure && (!layoutReady || !rootView.needsLayout())) {
            return false;
        }
        int modalWidth = getKContext().getRenderState().getWidth();
        int modalHeight = getKContext().getRenderState().getHeight();

        // EXACTLY makes the root view fill the whole render size, whatever its content asks for.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(modalWidth, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(modalHeight, View.MeasureSpec.EXACTLY);
        try {
            rootView.measure(widthMeasureSpec, heightMeasureSpec);
            rootView.layout(0, 0, modalWidth, modalHeight);
            if (!getKContext().isEditor()) {
                System.currentTimeMillis();
            }
        } catch (IllegalStateException e) {
            AppLog.warn(TAG, "Unable to measure: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Forces the layout to be updates (ie if orientation changes)
     *
     * @return true if the layout has changed
     */
    public boolean refreshLayout() {
        return measureAndLayout(false);
    }

    /**
     * Performs the draw of the canvas into the view
     *
     * @param canvas the canvas to draw onto
     */
    public void drawContent(Canvas canvas) {
        // The filter stays on the canvas after this call returns.
        canvas.setDrawFilter(drawFilter);
        rootView.draw(canvas);
    }

    /**
     * Gets the current color for this bitmap
     *
     * @return an int containing the color or {@link Color#TRANSPARENT} if none
     */
    public int getBackgroundColor() {
        return getColor(getString("background_color"), Color.TRANSPARENT);
    }

    /**
     * Returns a pointer to the internal {@link RootLayerView} being used
     * by this module
     *
     * @return The {@link RootLayerView} for this module
     */
    public RootLayerView getRootView() {
        return rootView;
    }

    /**
     * A scaling change has occurred in our state
     */
    public void applyScaling() {
        // Order matters. Modules are invalidated and then force-measured, so scalingChanged sees
        // current sizes. The last pass relayouts only if scaling left the view dirty.
        invalidateModules();
        measureAndLayout(true);
        scalingChanged();
        measureAndLayout(false);
    }


    public void setPresetStyle(PresetStyle style) {
        // The preference is written before the field is set, so a later lazy reload in
        // getPresetStyle gives back the same value.
        setValue(STYLE_PREFERENCE_KEY, style);
        presetStyle = style;
        invalidateSections();
    }

    /**
     * Adds a {@link RenderModule} unless the root already holds the maximum
     * number of modules allowed by the environment
     *
     * @param module the {@link RenderModule} instance to add
     */
    @Override
    public void addModule(RenderModule module) {
        // count > max - 1 is the same as count >= max. With a maximum of 5, the fifth module is
        // accepted at count 4 and the sixth is rejected at count 5. A rejection is only logged.
        if (getModuleCount() > AppUtils.getEnvType().maxRootModules() - 1) {
            AppLog.warn(TAG, "Cannot add module, root full: " + module);
        } else {
            super.addModule(module);
        }
    }

    /**
     * Returns whether this instance is a root
     *
     * @return true since this is a root
     */
    public boolean isRootModule() {
        return true;
    }

    /**
     * Returns whether this module is read only
     *
     * @return true if read only
     */
    @Override
    public boolean isReadOnly() {
        // Read-only status comes from a non-empty internal_readonly setting. With no settings it
        // is false.
        return getSettings() != null ? !TextUtils.isEmpty(JsonUtils.getString(getSettings(), "internal_readonly")) : false;
    }

    /**
     * Draws the current view layers onto the canvas
     *
     * @param canvas the canvas to draw to
     */
    @Override
    protected void drawOnBitmap(Canvas canvas) {
        // The view is invalidated first so renderTo draws current content.
        rootView.invalidate();
        rootView.renderTo(canvas);
    }

    /**
     * Returns the default title used for this module
     *
     * @return a string containing the module title
     */
    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_root_layer_title);
    }

    /**
     * Returns a description about the module
     *
     * @return the description string
     */
    @Override
    public String getDescription() {
        return "The root of any items, a special layer with limited capabilities.";
    }

    /**
     * Returns the module icon
     *
     * @return an {@link IIcon} instance of this module
     */
    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_folder_open;
    }

    /**
     * This module icon, to be used by navigation
     *
     * @return an int
     */
    @Override
    public int getIconRes() {
        return R.drawable.ic_canvas;
    }

    @Override
    public @NonNull
    PresetStyle getPresetStyle() {
        // The stored preference is read only while the field is null. When neither is set, NORMAL
        // is returned, so callers never get null.
        if (presetStyle == null && hasPreference(STYLE_PREFERENCE_KEY)) {
            presetStyle = getEnum(PresetStyle.class, STYLE_PREFERENCE_KEY);
        }
        return presetStyle != null ? presetStyle : PresetStyle.NORMAL;
    }

    /**
     * Returns the root layer module
     *
     * @return the root layer module
     */
    @Override
    public RootLayerModule getRoot() {
        return this;
    }

    @Override
    public boolean getTouchRect(Rect destRect, RectF canvasRect, FilteredRenderView view) {
        // Touches are mapped over the whole render area, and the canvas rect is the same as the
        // destination rect.
        destRect.set(0, 0, getRenderState().getWidth(), getRenderState().getHeight());
        canvasRect.set(destRect);
        return true;
    }

    /**
     * Returns whether the module supports position
     *
     * @return true if supported
     */
    @Override
    public boolean hasPositionControls() {
        return AppUtils.getEnvType().hasRootPadding();
    }

    void invalidateContentRequest() {
        // Nothing is requested before the module is created. Paint views with a background mask
        // share one mask request, blurred with the largest of their blurs: blurs of 4 and 10 give
        // one request at 10.
        if (!isModuleCreated()) {
            return;
        }
        ArrayList<BaseRenderView> bgViews = new ArrayList<>();
        boolean addMask = false;
        float maskBlur = 0;
        for (RenderModule module : getModules()) {
            if (module instanceof PaintModule) {
                BaseRenderView view = (BaseRenderView) module.getView();
                if (view.getMaskFilter().isBgMask()) {
                    bgViews.add(view);
                    addMask = true;
                    maskBlur = Math.max(maskBlur, view.getMaskBlur());
                }
            }
        }

        BackgroundType bgType = getEnum(BackgroundType.class, "background_type");
        if (bgType == BackgroundType.IMAGE) {
            String bgBitmap = getString("background_bitmap");
            String bgBitmapAlt = getString("background_bitmap", true);
            float bgBlur = getFloat("background_blur");
            // OpenGL mode is used only outside the editor and only for styles backed by OpenGL.
            boolean clampText = !getKContext().isEditor() && getPresetStyle().hasOpenGLBackend();
            String id = "root/" + (isEditor() ? "editor" : getRenderState().getContentId());
            AppLog.debug(TAG, getRenderState().getWidth() + "X" + getRenderState().getHeight());
            backgroundRequest = RequestManager
                    .newBitmapBuilder(id)
                    .setSourceName(bgBitmap)
                    .setFallbackSourceName(bgBitmapAlt)
                    .setContext(getKContext())
                    .setBlurRadius(bgBlur)
                    .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                    .setWidth(getRenderState().getWidth())
                    .setHeight(getRenderState().getHeight())
                    .build(getContext());
            // This is reset on every call so a mask from an earlier pass is not kept once no view
            // needs it.
            maskRequest = null;
            if (addMask) {
                // The blur is part of the cache id, so a different blur gives a separate request
                // rather than reusing an old one.
                maskRequest = RequestManager
                        .newBitmapBuilder(id + "/mask/blur:" + maskBlur)
                        .setSourceName(bgBitmap)
                        .setFallbackSourceName(bgBitmapAlt)
                        .setContext(getKContext())
                        .setBlurRadius(maskBlur)
                        .addOptions(UpdateFlags.PRESET_CONTENT_BITMAP)
                        .setWidth(getRenderState().getWidth())
                        .setHeight(getRenderState().getHeight())
                        .build(getContext());
            }
            // The view gets the requests only once the background has content. Otherwise onUpdate
            // hands them over after a refresh delivers it.
            if (backgroundRequest.isAvailable(getContext())) {
                rootView.setBitmapRequests(backgroundRequest, maskRequest);
            }
        } else {
            rootView.setBitmapRequests(null, null);
        }

        // Masks are refreshed after the requests are replaced, including when the type is not
        // IMAGE and the requests were cleared.
        for (BaseRenderView view : bgViews) {
            view.refreshMask();
        }
    }

    /**
     * Returns whether this module is visible. The root is always visible and non configurable
     *
     * @return the current visibility status for this module
     */
    @Override
    public final boolean isVisible() {
        return true;
    }

    /**
     * Creates the root seed to decrypt the preset
     */
    @SuppressLint("DefaultLocale")
    @Override
    public String getPresetLabel(PresetInfo info) {
        // The key is the hashCode of seed, id and version combined, printed with %08d: 12345 gives
        // "00012345", and -42 gives "-0000042" because the sign counts toward the width. Changing
        // the format or any input changes the key for the same preset.
        return String.format("%08d", (SeedHelper.getPresetUnlockSeed() + info.getId() + info.getVersion()).hashCode());
    }

    /**
     * Called when the module has created its view and should initialize extra
     * logic.
     */
    @Override
    protected void onCreateView() {
        super.onCreateView();
        // rootView exists only from here on. Most methods dereference it without a null check.
        rootView = new RootLayerView(this, getPresetStyle().hasOpenGLBackend());
    }

    /**
     * Called when a specific field has changed its value
     *
     * @param preference the preference field changed
     * @return true if we need to re-create the view
     */
    @Override
    protected boolean onDataChanged(String preference) {
        // Every background_ key returns false here, so the view is not re-created and super never
        // sees the key, even an unlisted one.
        if (preference.startsWith("background_")) {
            if (preference.equals("background_color")) {
                String colorExp = getString(preference);
                // The fallback here is black, while getBackgroundColor falls back to transparent.
                rootView.setMainColor(getColor(colorExp, Color.BLACK));
            } else if (preference.equals("background_scroll")) {
                rootView.setBackgroundScroll(getEnum(BackgroundScroll.class, preference));
            } else if (preference.equals("background_type")) {
                rootView.setBackgroundType(getEnum(BackgroundType.class, preference));
                // onFillUsedFlags depends on the background type, so the cached flags must be
                // recomputed.
                markUsedFlagsAsDirty();
                invalidateContentRequest();
            } else if (preference.equals("background_bitmap")) {
                invalidateContentRequest();
            } else if (preference.equals("background_filter")) {
                rootView.setColorFilter(getEnum(BitmapColorFilter.class, preference));
            } else if (preference.equals("background_filter_amount")) {
                rootView.setColorFilterAmount(getFloat(preference));
            } else if (preference.equals("background_filter_color")) {
                rootView.setColorFilterColor(getColor(getString(preference), Color.WHITE));
            } else if (preference.equals("background_blur")) {
                invalidateContentRequest();
            } else if (preference.equals("background_dim")) {
                rootView.setDim(getFloat(preference));
            }
            return false;
        } else if (preference.startsWith("notify_")) {
            // notify_style is the only notify_ key that recreates the view. Other notify_ keys go
            // to super.
            if (preference.equals("notify_style")) {
                rootView.requestLayout();
                return true;
            }
        }
        return super.onDataChanged(preference);
    }

    /**
     * Fills the update flags depending on internal flags.
     *
     * @param flags    the UpdateFlags instance
     * @param state    the UpdateState instance
     * @param visiting the visitor set to prevent loops
     */
    @Override
    public void onFillUsedFlags(@NonNull UpdateFlags flags, @NonNull org.lansaza.lib.RenderState state, @NonNull Set<String> visiting) {
        super.onFillUsedFlags(flags, state, visiting);
        if (rootView.getBackgroundType() != BackgroundType.SOLID && rootView.getBackgroundScroll() != BackgroundScroll.NONE) {
            flags.addFlags(UpdateFlags.OFFSET);
        }
        // usedFlags is rebuilt on every call, so it holds only the flags from the current
        // background formula.
        usedFlags.clear();
        usedFlags.addAll(getFormulaFlags("background_bitmap"));
        if (rootView.getBackgroundType() == BackgroundType.IMAGE && !TextUtils.isEmpty(getString("background_bitmap"))) {
            usedFlags.addFlags(UpdateFlags.CONTENT_BITMAP);
        }
        flags.addAll(usedFlags);

        // Animations are not in module, propagate to kids
        if (!getKContext().isEditor() && getPresetStyle().hasOpenGLBackend()) {
            for (RenderModule module : getModules()) {
                AnimationHelper helper = module.getAnimationHelper();
                if (helper != null) {
                    helper.collectFlags(flags, state);
                }
            }
        }
    }

    /**
     * Called when the module should initialize the first content, for example when the render
     * module should build his content.
     */
    @Override
    protected void onFirstUpdate() {
        super.onFirstUpdate();
        invalidateContentRequest();
    }

    /**
     * Extracts the used resources, like textures, in order to allow batch loading
     *
     * @param resources the list of resources to add to
     * @param forExport passed on to the parent implementation
     */
    @Override
    protected void onGetResources(@NonNull List<KFile> resources, boolean forExport) {
        super.onGetResources(resources, forExport);
        BackgroundType type = getEnum(BackgroundType.class, "background_type");
        if (type.equals(BackgroundType.IMAGE)) {
            String exp = getString("background_bitmap");
            if (KFile.isKfileString(exp)) {
                resources.add(new KFile.KFileBuilder(exp).build());
            }
        }
        // Only the notification style declares its icon font as a resource.
        if (getPresetStyle() == PresetStyle.NOTIFICATION) {
            String fontUri = getString("notify_icon_font");
            if (!StringUtils.isEmpty(fontUri)) {
                resources.add(new KFile.KFileBuilder(fontUri).build());
            }
        }
    }

    /**
     * Called internally when the module must create the view when needed
     *
     * @return the view representing this module
     */
    @Override
    protected View onGetView() {
        return rootView;
    }

    /**
     * Called when scaling has been changed in KGlobals
     */
    @Override
    protected void onScalingChanged() {
        super.onScalingChanged();
        invalidateContentRequest();
    }

    /**
     * Handles the touch event for this module
     *
     * @param canvasRect the canvas rect size (where in the device screen the module has been drawn upon
     * @param destRect   the bitmap rect size (where in the canvas bitmap the module has been drawn upon)
     * @param eventX     x position of the current gesture
     * @param eventY     y position of the current gesture
     * @param view       the view that caught the event
     * @param touchType  The origin type that created the touch event
     * @return the touch events of the children, or null if not visible
     */
    @Override
    public @Nullable
    TouchEvent[] onTouch(RectF canvasRect, Rect destRect, int eventX, int eventY, FilteredRenderView view, TouchType touchType) {
        // This calls super.isVisible because this class's isVisible always returns true.
        if (super.isVisible()) {
            return super.onTouch(canvasRect, destRect, eventX, eventY, view, touchType);
        }
        return null;
    }

    /**
     * Main update method where extending layer update their data and/or UI
     *
     * @param flags the flags requesting the update
     * @return true if something changed
     */
    @Override
    protected boolean onUpdate(@NonNull UpdateFlags flags) {
        boolean invalidated = super.onUpdate(flags);
        // super.onUpdate still runs before layoutReady is set, but its result is dropped.
        if (!layoutReady) {
            return false;
        }

        if (flags.hasFlag(UpdateFlags.CONTENT_BITMAP) && rootView.getBackgroundType() == BackgroundType.IMAGE) {
            // The view takes the requests only when a refresh succeeded and produced content.
            if (backgroundRequest != null && backgroundRequest.hasNewerData(getContext()) && backgroundRequest.isAvailable(getContext())) {
                rootView.setBitmapRequests(backgroundRequest, maskRequest);
                for (RenderModule module : getModules()) {
                    if (module instanceof PaintModule) {
                        BaseRenderView view = (BaseRenderView) module.getView();
                        MaskFilter maskFilter = view.getMaskFilter();
                        // Only BLURRED and BACKGROUND masks are refreshed here, while
                        // invalidateContentRequest picks views through isBgMask.
                        if (maskFilter == MaskFilter.BLURRED || maskFilter == MaskFilter.BACKGROUND) {
                            view.refreshMask();
                        }
                    }
                }
                invalidated = true;
            }
        }

        if (rootView.needsLayout()) {
            refreshLayout();
            invalidated = true;
        }
        // Flags 2 and 8192 always report a change, even when nothing was invalidated.
        return invalidated
                || flags.hasFlag(UpdateFlags.OFFSET)
                || flags.hasFlag(UpdateFlags.GYRO);
    }

    /**
     * Requests (or removes) one of the features for this module.
     *
     * @param feature the feature to set
     * @param enabled true if you want to enable this feature
     */
    @Override
    public void requestFeature(int feature, boolean recursive) {
        super.requestFeature(feature, recursive);
        // FLAG_OWN_CANVAS reaches the root view only in the editor, and only in environments with a
        // unique bitmap.
        if (feature == DrawFlags.FLAG_OWN_CANVAS && AppUtils.getEnvType().hasUniqueBitmap() && getKContext().isEditor()) {
            rootView.onUniqueBitmapRequested();
        }
    }

    @Override
    public void upgrade(int schemaLevel) {
        super.upgrade(schemaLevel);
        if (schemaLevel < 10) {
            if (AppUtils.getEnvType() == KEnvType.WIDGET) {
                double legacy = JsonUtils.getDouble(getSettings(), "config_scale_value", 100.0);
                // For widgets below schema 10, the old scale is rebased on display size, with a
                // missing value read as 100. Take an old value of 50, adjustForScreen(1.0) of 1.5
                // and a display size of 720: density is 1.5 / 0.5 = 3 and the new scale is 50 / (3
                // / 1) ≈ 16.67.
                double density = adjustForScreen(1.0) / (legacy * 0.01);
                double newScale = legacy / (density / (getRenderState().getMinSize() / 720.0));
                setValue("config_scale_value", (float) newScale);
            }
        }
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "RL";
    }
}
