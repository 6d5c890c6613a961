package org.lansaza.lib.render;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import prefs.keys.AnimationPrefKeys;
import prefs.keys.EventListPrefKeys;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.extensions.RandomStringGenerator;
import org.lansaza.lib.options.AnchorMode;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.render.spec.model.ModuleDefinition;
import org.lansaza.lib.render.spec.model.ModuleSetting;
import org.lansaza.lib.render.spec.model.ModuleSpec;
import org.lansaza.lib.render.view.FilteredRenderView;
import org.lansaza.lib.render.view.GravityLayout;
import org.lansaza.lib.render.view.RotationAnimated;
import org.lansaza.lib.render.view.Rotatable;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.UnitHelper;
import org.lansaza.lib.utils.JsonUtils;
import specs.SpecRegistry;

/**
 * The base render module class.
 * This is responsible for keeping up with the module values, invalidation and syncing with the
 * editor. It also provides editor UI options, automatic fill flags generation and the main
 * ui setup and update interfaces.
 */
@Keep
public abstract class RenderModule {
    public static final String PREF_ID = "internal_id";
    public static final String PREF_TYPE = "internal_type";
    public static final String PREF_EVENTS = "internal_events";
    public static final String PREF_FORMULAS = "internal_formulas";
    public static final String PREF_GLOBALS = "internal_globals";
    public static final String PREF_TITLE = "internal_title";
    public static final String PREF_ANIMATIONS = "internal_animations";
    public static final String PREF_TOGGLES = "internal_toggles";

    public static final int TOGGLE_LOCKED = 1;
    public static final int TOGGLE_FORMULA = 10;
    public static final int TOGGLE_GLOBAL = 100;

    private static final String TAG = AppLog.tagFor(RenderModule.class);

    private final RenderModule mParent;
    private final KContext mKContext;
    private final JsonObject mSettings;
    private final DrawFlags mDrawFlags = new DrawFlags();
    private final HashMap<String, RenderModule.Section> mPreferenceSections = new HashMap<>();
    private final ArrayList<DataChangeListener> mDataChangeListeners = new ArrayList<>();
    private final ConcurrentHashMap<String, ExpressionTemplate> mFormulas = new ConcurrentHashMap<>();
    private final UpdateFlags mUpdateFlagsCache = new UpdateFlags();
    private final RenderState mFeatureFlagsCache = new RenderState();
    private final HashSet<String> mUsedGlobals = new HashSet<>();

    private AnimationHelper mAnimationHelper = null;
    private boolean mAnimationsDirty = false;
    private boolean mNotifyDataChange = true;
    private ArrayList<TouchEvent> mTouchEvents;
    private boolean mDirty = true;
    private boolean mTouchEventsDirty = false;
    private String mId = null;
    private long mLastModified = 0L;
    private boolean mUsedFlagsCacheDirty = false;
    private boolean mModuleCreated = false;

    /**
     * Default constructor
     *
     * @param kContext the context, used unless the parent is itself a {@link KContext}
     * @param parent   the parent module or null
     * @param settings the module settings or null to start empty
     */
    public RenderModule(@NonNull KContext kContext, RenderModule parent, JsonObject settings) {
        // A parent that is itself a KContext supplies the context, and the kContext argument is
        // ignored.
        mParent = parent;
        if (mParent != null && mParent instanceof KContext) {
            mKContext = ((KContext) parent);
        } else {
            mKContext = kContext;
        }
        // The given settings object is held directly, so all writes land in it. Null starts from
        // an empty object.
        if (settings != null) {
            mSettings = settings;
        } else {
            mSettings = new JsonObject();
        }

        // onCreateView runs from the base constructor, before subclass field initializers. A view
        // must exist before invalidateSections, because setDefaults triggers dataChanged, which
        // reads the view padding.
        onCreateView();
        getView().setDrawingCacheEnabled(false);
        getView().setLayerType(View.LAYER_TYPE_NONE, null);
        // Invalidate sections
        invalidateSections();
    }

    /**
     * Sections sort in ascending order. Orders come from priority ordinals, which are small and
     * non-negative, so subtraction cannot overflow.
     */
    public static int compareSections(RenderModule.Section o1, RenderModule.Section o2) {
        return o1.getOrder() - o2.getOrder();
    }

    /**
     * Adds a section to the registered sections of this module
     *
     * @param id        Id of the section
     * @param titleRes  the section title resource
     * @param groupName the class name
     * @param order     the order of the section inside this module
     * @return the registered section
     */
    private RenderModule.Section addSection(String id, int titleRes, String groupName, int order) {
        // The first registration of an id wins; later calls keep the original title and order.
        if (!mPreferenceSections.keySet().contains(id)) {
            String title = mKContext.getApplicationContext().getString(titleRes);
            mPreferenceSections.put(id, new RenderModule.Section(title, groupName, order));
        }
        return mPreferenceSections.get(id);
    }

    /**
     * Called when data has changed.
     *
     * @param id The data id
     */
    private void dataChanged(String id) {
        View view = getView();
        // With notifications off, as during getSettingsCopy, no view update or listener call
        // happens and mDirty is left untouched.
        if (!mNotifyDataChange) {
            return;
        }

        final boolean hasPositions = hasPositionControls();
        boolean positionChange = false;
        // Any position_ key counts as a position change, even one not matched below, and so leads
        // to a full rebuildViews of the parent layer.
        if (hasPositions && id.startsWith("position_")) {
            // Padding settings
            final Rect rect = new Rect(
                    view.getPaddingLeft(),
                    view.getPaddingTop(),
                    view.getPaddingRight(),
                    view.getPaddingBottom()
            );
            if (id.equals("position_padding_left")) {
                view.setPadding((int) getSize(id), rect.top, rect.right, rect.bottom);
            } else if (id.equals("position_padding_top")) {
                view.setPadding(rect.left, (int) getSize(id), rect.right, rect.bottom);
            } else if (id.equals("position_padding_right")) {
                view.setPadding(rect.left, rect.top, (int) getSize(id), rect.bottom);
            } else if (id.equals("position_padding_bottom")) {
                view.setPadding(rect.left, rect.top, rect.right, (int) getSize(id));
            } else if (id.equals("position_offset_x") || id.equals("position_offset_y")) {
                invalidateViewOffset();
            } else if (getParent() != null) {
                if (id.equals("position_anchor")) {
                    invalidateViewLayoutParams();
                }
            }
            positionChange = true;
        } else {
            // Internal preferences
            if (id.equals(PREF_FORMULAS)) {
                mFormulas.clear();
                markUsedFlagsAsDirty();
            } else if (id.equals(PREF_ANIMATIONS)) {
                mAnimationsDirty = true;
                markUsedFlagsAsDirty();
            } else if (id.equals(PREF_GLOBALS)) {
                markUsedFlagsAsDirty();
            } else if (id.equals(PREF_EVENTS)) {
                mTouchEventsDirty = true;
            }
        }

        // onDataChanged is always invoked, including for position changes, because it is evaluated
        // before the OR.
        boolean render = positionChange;
        if (onDataChanged(id) || render) {
            render = true;
        }

        // The parent is cast to LayerModule, so any module with a parent must sit inside a
        // LayerModule. A root layer without a parent targets itself.
        if ((render) && (getParent() != null || this instanceof LayerModule)) {
            LayerModule parent = (LayerModule) (getParent() != null ? getParent() : this);

            if (positionChange) {
                parent.rebuildViews();
            } else {
                parent.requestViewLayout();
            }
        }

        for (DataChangeListener listener : mDataChangeListeners) {
            listener.onModuleDataChanged(this, id);
        }

        // Marks the module so the next update() reports a redraw.
        mDirty = true;
    }

    /**
     * Gets the formula value for a certain preference
     *
     * @param id     the formula is
     * @param tClass the target value type class
     * @param <T>    the target value type
     * @return the resolved value
     */
    private <T> T getFormulaValue(String id, Class<T> tClass) {
        // A template is compiled once per id and cached. Missing or empty formulas are not cached
        // and yield null, so getValue falls back to the stored value.
        if (!mFormulas.containsKey(id)) {
            String formula = JsonUtils.getString(getJsonObject(PREF_FORMULAS), id);
            if (formula != null && formula.length() > 0) {
                ExpressionTemplate template = new ExpressionTemplate(getKContext());
                template.setTemplate(formula);
                mFormulas.put(id, template);
            }
        }
        Object result = null;
        if (mFormulas.containsKey(id)) {
            result = mFormulas.get(id).evaluateFor(this);
            // Numeric requests parse non-number results as float. For example, "12.5" becomes 12.5
            // and "abc" becomes 0.
            if (result != null && Number.class.equals(tClass)) {
                try {
                    if (!Number.class.isAssignableFrom(result.getClass())) {
                        result = Float.parseFloat(result.toString());
                    }
                } catch (NumberFormatException ex) {
                    result = 0;
                }
            }
        }
        if (String.class.equals(tClass) && result != null) {
            result = result.toString();
        }
        // Other target classes receive the raw result, which must already be of that type or the
        // cast throws.
        return tClass.cast(result);
    }

    /**
     * Gets the global return value for a certain preference
     *
     * @param id     the global is
     * @param tClass the target value type class
     * @param <T>    the target value type
     * @return the resolved value
     */
    private <T> T getGlobalValue(String id, Class<T> tClass) {
        // Global names are stored in PREF_GLOBALS under the preference id. An unknown global
        // yields null, and the caller then falls back to the stored value.
        String globalName = JsonUtils.getString(getJsonObject(PREF_GLOBALS), id);
        Object result = null;
        if (globalName != null) {
            GlobalsContext globals = getKContext().getGlobals();
            if (globals != null) {
                result = globals.getGlobalObject(globalName);
            }
            if (result == null) {
                AppLog.warning(TAG, "Requested invalid global: " + id + "@" + globalName);
            } else if (Number.class.equals(tClass)) {
                try {
                    if (!Number.class.isAssignableFrom(result.getClass())) {
                        result = Float.parseFloat(result.toString());
                    }
                } catch (NumberFormatException ex) {
                    result = 0;
                }
            }
        } else {
            AppLog.warning(TAG, "Null globalName!");
        }
        if (String.class.equals(tClass) && result != null) {
            result = result.toString();
        }
        return tClass.cast(result);
    }

    /**
     * Gets a module preference, resolving globals and formulas when enabled.
     *
     * @param id        the m id
     * @param tClass    the t class
     * @param isDefault true to skip formula evaluation and use the stored value
     * @param <T>       the type parameter
     * @return the value
     */
    private <T> T getValue(@NonNull String id, Class<T> tClass, boolean isDefault) {

        // Internal keys bypass globals and formulas. Other ids are expected to carry a section
        // prefix before an underscore; a missing prefix is only logged.
        boolean internal = id.startsWith("internal_");
        if (!internal && !id.contains("_")) {
            AppLog.warning(TAG, "Invalid pref, no section: " + id);
        }

        Object ret = null;
        // A global toggle takes precedence over a formula and applies even when isDefault is true.
        if (!internal && isToggleEnabled(id, TOGGLE_GLOBAL)) {
            ret = getGlobalValue(id, tClass);
        } else if (!isDefault && !internal && isToggleEnabled(id, TOGGLE_FORMULA)) {
            ret = getFormulaValue(id, tClass);
        }

        // A null global or formula result falls back to the stored setting.
        if (ret == null) {
            JsonElement jsonElement = mSettings.get(id);
            if (jsonElement == null) {
                AppLog.warning(TAG, "Requested non existent preference: " + id);
            } else {
                try {
                    // Only Number, JsonArray, JsonObject and String are supported. Any other class
                    // is caught below and yields null. For String, JSON null reads as "",
                    // primitives as their text, and objects or arrays as JSON text.
                    if (tClass.equals(Number.class)) {
                        ret = jsonElement.getAsNumber();
                    } else if (tClass.equals(JsonArray.class)) {
                        ret = jsonElement.getAsJsonArray();
                    } else if (tClass.equals(JsonObject.class)) {
                        ret = jsonElement.getAsJsonObject();
                    } else if (tClass.equals(String.class)) {
                        if (jsonElement.isJsonNull()){
                            ret = "";
                        } else if (jsonElement.isJsonPrimitive()) {
                            ret = jsonElement.getAsString();
                        } else {
                            ret = jsonElement.toString();
                        }
                    } else {
                        throw new IllegalArgumentException("Wrong class specifier");
                    }
                } catch (ClassCastException | IllegalArgumentException | IllegalStateException ex) {
                    AppLog.warning(TAG, "Wrong target class for preference: " + id);
                }
            }
        }
        if (String.class.equals(tClass) && ret != null) {
            ret = ret.toString();
        }
        return tClass.cast(ret);
    }

    /**
     * Invalidates the {@link android.view.ViewGroup.LayoutParams}
     */
    private void invalidateViewLayoutParams() {
        if (getView() != null) {
            View view = getView();
            ViewGroup.LayoutParams layoutParams;
            // Children of non-stack parents use gravity params with wrap-content size, reusing
            // existing gravity params. Stack children get linear params only when none are set
            // yet.
            if (hasGravity()) {
                final int gravity = getAnchorMode().toAndroidGravity();
                layoutParams = view.getLayoutParams();
                if (!(layoutParams instanceof GravityLayout.GravityLayoutParams)) {
                    layoutParams = new GravityLayout.GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
                } else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ((GravityLayout.GravityLayoutParams) layoutParams).gravity = gravity;
                }
                view.setLayoutParams(layoutParams);
            } else if (getParent() instanceof StackLayerModule && view.getLayoutParams() == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(layoutParams);
            }

            // The offset runs last so the margins land on the params just set.
            invalidateViewOffset();
        }
    }

    @SuppressLint("RtlHardcoded")
    private void invalidateViewOffset() {
        // The offset is applied only when the anchor and both offset preferences are stored.
        if (getView() != null && hasPositionControls() && hasOffset()
                && hasPreference("position_anchor")
                && hasPreference("position_offset_x") && hasPreference("position_offset_y")) {
            int gravity = getAnchorMode().toAndroidGravity();

            // A non-null existing LayoutParams is cast and must already be GravityLayoutParams.
            GravityLayout.GravityLayoutParams layoutParams = (GravityLayout.GravityLayoutParams) getView().getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new GravityLayout.GravityLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            int offsetX = (int) getSize("position_offset_x");
            int offsetY = (int) getSize("position_offset_y");
            // Offsets move away from the anchored side
            int hg = gravity & Gravity.RIGHT;
            int vg = gravity & Gravity.BOTTOM;
            layoutParams.setMargins(hg == Gravity.RIGHT ? 0 : offsetX,
                    vg == Gravity.BOTTOM ? 0 : offsetY,
                    hg == Gravity.RIGHT ? offsetX : 0,
                    vg == Gravity.BOTTOM ? offsetY : 0);

            getView().setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the default values of the module fields and update the sections based on the
     * {@link ModuleDefinition} definition
     */
    private void setDefaults() {
        // The id is written only when absent, so loaded modules keep their stored id.
        setDefault(PREF_ID, RandomStringGenerator.generate(10, getShortTypeId()));

        // Generate default based on spec
        for (ModuleSpec spec : getSpec().getSections()) {
            // Only visible sections are registered, but defaults are written for the settings of
            // every section.
            if (spec.isVisible(this)) {
                addSection(spec.getId(),
                        spec.getTitleRes(),
                        spec.getDescription(),
                        spec.getWeight(this).ordinal()
                );
            }
            for (ModuleSetting moduleSetting : spec.getModuleSettings(this)) {
                // Settings that already exist are replayed through dataChanged so view state such
                // as padding and anchor matches the loaded values. Absent settings get their
                // default through setDefault, which also notifies.
                if (!mSettings.has(moduleSetting.getKey())) {
                    Object result = moduleSetting.resolveDefault(this);
                    // A null default is logged. setValue then stores nothing but still fires
                    // dataChanged.
                    if (result == null) {
                        AppLog.warning(TAG, "Null default for: " + moduleSetting.getKey());
                    }
                    setDefault(moduleSetting.getKey(), result);
                } else {
                    dataChanged(moduleSetting.getKey());
                }
            }
        }
    }

    /**
     * Sets a module preference.
     *
     * @param id      the m id
     * @param value   the value
     * @param persist true to save it, false otherwise
     * @return true if the value was modified
     */
    private boolean setValue(@NonNull String id, Object value, boolean persist) {
        JsonElement dPrefValue = mSettings.get(id);
        boolean changed = true;
        // Change detection works only against primitive stored values, compared as strings. Stored
        // 5 and new 5 count as unchanged, but 5.0 against 5 counts as changed. Objects and arrays
        // always count as changed, even when the same instance is passed back.
        if (value != null && persist && dPrefValue != null && dPrefValue.isJsonPrimitive()) {
            changed = (!value.toString().equals(dPrefValue.getAsString()));
        }
        // With persist false a value is written only when the key is absent, which gives
        // setDefault its meaning. A null value is never written but still reaches dataChanged
        // below.
        if (value != null && (persist || dPrefValue == null)) {
            if (Number.class.isAssignableFrom(value.getClass())) {
                mSettings.add(id, new JsonPrimitive((Number) value));
            } else if (String.class.isAssignableFrom(value.getClass())) {
                mSettings.add(id, new JsonPrimitive((String) value));
            } else if (JsonElement.class.isAssignableFrom(value.getClass())) {
                mSettings.add(id, (JsonElement) value);
            } else if (Boolean.class.isAssignableFrom(value.getClass())) {
                mSettings.add(id, new JsonPrimitive((Boolean) value));
            } else {
                mSettings.add(id, new JsonPrimitive(value.toString()));
            }
        }
        // Only persisted real changes move the modification time.
        if (persist && changed) {
            mLastModified = System.currentTimeMillis();
        }
        // Non-persisted calls always notify. Persisted calls notify only on a real change.
        if (!persist || changed) {
            dataChanged(id);
        }
        return changed;
    }

    /**
     * Adds an animation based on stored values in an {@link AnimationModule}
     *
     * @param anim the animation module to extract the values from
     */
    public final void addAnimation(AnimationModule anim) {
        if (anim != null) {
            // The stored array is mutated and set again so dataChanged fires for the animations
            // key.
            JsonArray array = getJsonArray(PREF_ANIMATIONS);
            if (array == null) {
                array = new JsonArray();
            }
            array.add(anim.toJson());
            setValue(PREF_ANIMATIONS, array);
            mAnimationsDirty = true;
        }
    }

    /**
     * Adds a listener to the module data changes
     *
     * @param listener the listener reference
     */
    public void addOnDataChangeListener(@NonNull DataChangeListener listener) {
        if (!mDataChangeListeners.contains(listener)) {
            mDataChangeListeners.add(listener);
        }
    }

    /**
     * Add touch event.
     *
     * @return the touch event that was added
     */
    public final TouchEvent addTouchEvent() {
        JsonArray array = getJsonArray(PREF_EVENTS);
        if (array == null) {
            array = new JsonArray();
        }
        // The new event's index is the current size, so it is appended at the end.
        TouchEvent event = new TouchEvent(this, null, array.size());
        array.add(event.toJson());

        setValue(PREF_EVENTS, array);
        mTouchEventsDirty = true;

        markUsedFlagsAsDirty();
        return event;
    }

    /**
     * Checks if a module was hit from an original 2 coordinate (x,y) by the user
     * Handy for touch events
     *
     * @param area         the cached rect area to reuse
     * @param offsetRect   the cached rect to reuse
     * @param x            the x coordinate
     * @param y            the y coordinate
     * @param originalRoot the original root view
     * @return true if this module responds to that coordinate
     */
    protected boolean checkHit(RectF area, Rect offsetRect, int x, int y, FilteredRenderView originalRoot) {
        if (getTouchRect(offsetRect, area, originalRoot)) {
            return area.contains(x, y);
        }
        return false;
    }

    /**
     * Copies the given values into the existing, unlocked module settings
     *
     * @param values the replacement values
     */
    public void copyValues(JsonObject values) {
        for (Map.Entry<String, JsonElement> stringJsonElementEntry : values.entrySet()) {
            String key = stringJsonElementEntry.getKey();
            JsonElement el = stringJsonElementEntry.getValue();
            // Ids are never copied. Locked settings and keys this module does not hold are
            // skipped. Each copied key notifies separately.
            if (PREF_ID.equals(key)) {
                // Module IDs are never copied
            } else if (!isToggleEnabled(key, TOGGLE_LOCKED) && mSettings.has(key)) {
                setValue(key, el);
            }
        }
    }

    /**
     * Creates a scaled bitmap from this {@link RenderModule}
     *
     * @param widthLimit  the width limit for the scaled bitmap
     * @param heightLimit the height limit for the scaled bitmap
     * @return a {@link Bitmap} with a {@link Canvas} scaled to the limits provided
     */
    public Bitmap createBitmap(float widthLimit, float heightLimit) {
        // Sizes are clamped to 1 so an unlaid-out view does not divide by zero. A 200×100 view
        // with 100×100 limits gives scale 0.5 and a 100×50 bitmap. Limits that round a side to 0
        // make Bitmap.createBitmap throw.
        int parent_width = Math.max(1, getView().getWidth());
        int parent_height = Math.max(1, getView().getHeight());

        float scale = Math.min(widthLimit / (float) parent_width,
                heightLimit / (float) parent_height
        );

        // A full refresh brings content up to date. A failure is only logged, and drawing proceeds
        // with the current state.
        try {
            update(UpdateFlags.PRESET_ALL);
        } catch (Exception e) {
            AppLog.debug(TAG, "Unable to update module for bitmap creation", e);
        }

        Bitmap viewBitmap = Bitmap.createBitmap((int) ((float) parent_width * scale),
                (int) ((float) parent_height * scale),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(viewBitmap);

        // The canvas is scaled so the view draws at its own size into the smaller bitmap.
        canvas.scale(scale, scale);
        drawOnBitmap(canvas);

        return viewBitmap;
    }

    /**
     * Draws the module on a bitmap
     *
     * @param canvas the target canvas
     */
    protected void drawOnBitmap(Canvas canvas) {
        getView().invalidate();
        getView().draw(canvas);
    }

    /**
     * Does this module support the specified {@link KEnvType}
     *
     * @param envType the evn type
     * @return true if supported, false otherwise
     */
    public boolean envSupported(KEnvType envType) {
        return true;
    }

    /**
     * Fill the data and features flags. This can trigger a cache regeneration if needed.
     * Keep in mind this can be expensive call.
     *
     * @param dataFlags    the output data flags
     * @param featureFlags the output feature flags
     * @param globals      the output globals
     */
    protected final void fillFlags(@Nullable UpdateFlags dataFlags, @Nullable RenderState featureFlags, @Nullable Set<String> globals) {
        // mUpdateFlagsCache doubles as the lock for all three caches. The rebuild runs only when
        // the caches are marked stale.
        synchronized (mUpdateFlagsCache) {
            if (mUsedFlagsCacheDirty) {
                mUpdateFlagsCache.clear();
                mFeatureFlagsCache.clear();
                mUsedGlobals.clear();

                if (hasTouch()) {
                    if (getTouchEvents() != null) {
                        for (TouchEvent event : getTouchEvents()) {
                            event.mergeInvalidations(mUpdateFlagsCache, mFeatureFlagsCache);
                        }
                    }
                }

                // Only formulas already compiled by getFormulaValue contribute flags here.
                for (ExpressionTemplate formula : mFormulas.values()) {
                    mUpdateFlagsCache.addAll(formula.getVariables());
                    mFeatureFlagsCache.addAll(formula.getDataStore());
                    mUsedGlobals.addAll(formula.getUsedNames());
                }

                JsonObject toggles = getJsonObject(PREF_TOGGLES);
                JsonObject globalsJson = getJsonObject(PREF_GLOBALS);
                for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
                    String id = entry.getKey();
                    int mode = entry.getValue().getAsInt();
                    // Preferences bound to a global contribute that global's data and style flags.
                    // The name is recorded even without a GlobalsContext.
                    if ((mode & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                        String globalName = JsonUtils.getStringOrDefault(globalsJson, id, "");
                        GlobalsContext ctx = getKContext().getGlobals();
                        if (ctx != null) {
                            mUpdateFlagsCache.addAll(ctx.getGlobalData(globalName));
                            mFeatureFlagsCache.addAll(ctx.getGlobalStyle(globalName));
                        }
                        mUsedGlobals.add(globalName);
                    }
                }

                if (hasAnimation()) {
                    if (getAnimationHelper() != null) {
                        // Animation flags are collected only while queueing or when the preset
                        // style has no OpenGL backend.
                        if (getKContext().isQueueing() || !getPresetStyle().hasOpenGLBackend()) {
                            getAnimationHelper().collectFlags(mUpdateFlagsCache, mFeatureFlagsCache);
                        }
                    }
                }

                onFillUsedFlags(mUpdateFlagsCache, mFeatureFlagsCache, mUsedGlobals);
                // The stale mark is cleared only after the subclass callback has added its flags.
                mUsedFlagsCacheDirty = false;
            }

            // Results are merged into the caller's containers, never replacing their contents.
            if (dataFlags != null) {
                dataFlags.addAll(mUpdateFlagsCache);
            }
            if (featureFlags != null) {
                featureFlags.addAll(mFeatureFlagsCache);
            }
            if (globals != null) {
                globals.addAll(mUsedGlobals);
            }
        }
    }

    /**
     * @return the anchor mode this module is using
     */
    protected AnchorMode getAnchorMode() {
        return getEnum(AnchorMode.class, "position_anchor");
    }

    /**
     * @return {@link AnimationHelper} this module is using
     */
    @Nullable
    public AnimationHelper getAnimationHelper() {
        synchronized (TAG) {
            // Rebuilt lazily. While hasAnimation is false the stale mark is kept, so the helper is
            // built once animations become available. An empty array yields null.
            if (mAnimationsDirty && hasAnimation()) {
                JsonArray array = getJsonArray(PREF_ANIMATIONS);
                if (array != null && array.size() > 0) {
                    mAnimationHelper = new AnimationHelper(getKContext(), array);
                } else {
                    mAnimationHelper = null;
                }
                mAnimationsDirty = false;
            }
        }
        return mAnimationHelper;
    }

    public JsonObject getAnimationObject(int pos) {
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        if (array != null && array.size() > pos) {
            return array.get(pos).getAsJsonObject();
        }
        return null;
    }

    public JsonArray getAnimations() {
        return this.getJsonArray(RenderModule.PREF_ANIMATIONS);
    }

    /**
     * Resolves a color value.
     *
     * @param id  the value to resolve
     * @param def the default value
     * @return the color value
     */
    public final int getColor(String id, int def) {
        // The id is parsed directly as a color string; it is not looked up as a preference.
        return UnitHelper.parseColor(id, def);
    }

    /**
     * @return the {@link Context} this module is using
     */
    public Context getContext() {
        return mKContext.getApplicationContext();
    }

    /**
     * Used when a module preference has no value
     *
     * @return the default title for this module
     */
    protected abstract String getDefaultTitle();

    /**
     * @return a user description for this module
     */
    public abstract String getDescription();

    /**
     * Gets an {@link Enum} preference value
     *
     * @param eClass  the class of the {@link Enum}
     * @param id    the id of the preference
     * @param <T>   the enum type parameter
     * @return the enum cast value
     */
    public final <T extends Enum<T>> T getEnum(Class<T> eClass, String id) {
        T ret;
        try {
            // The stored text is trimmed and upper-cased before lookup, so " left " matches LEFT.
            // A missing or unknown value falls back to the first enum constant.
            ret = Enum.valueOf(eClass, String.valueOf(getString(id).trim().toUpperCase()));
        } catch (IllegalArgumentException | NullPointerException e) {
            ret = eClass.getEnumConstants()[0];
        }
        return ret;
    }

    /**
     * Gets a set of enums from a string array preference
     *
     * @param eClass the eclass
     * @param id   the preference id
     * @param <T>    the enum type parameter
     * @return A set of enums from a string array preference
     */
    public final <T extends Enum<T>> EnumSet<T> getEnumSet(Class<T> eClass, String id) {
        // A missing array gives an empty set. The first bad entry stops parsing and keeps the
        // values collected so far.
        EnumSet<T> ret = EnumSet.noneOf(eClass);
        try {
            JsonArray array = getJsonArray(id);
            for (int i=0; i< array.size(); i++) {
                String v = array.get(i).getAsString();
                T value = Enum.valueOf(eClass, String.valueOf(v.trim().toUpperCase()));
                ret.add(value);
            }
        } catch (Exception ignored){}
        return ret;
    }

    @NonNull
    public final RenderState getFeatureFlags(){
        // Returns the live cache instance, not a copy, so callers see later rebuilds.
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        synchronized (mFeatureFlagsCache) {
            return mFeatureFlagsCache;
        }
    }

    /**
     * Gets float value from a UI preference.
     *
     * @param id the preference id
     * @return the float value
     */
    public final float getFloat(String id) {
        Number ret = getValue(id, Number.class, false);
        float value = 0f;
        if (ret != null) {
            try {
                value = ret.floatValue();
                if (Float.isNaN(value)) {
                    AppLog.warning(TAG, "Invalid number for: " + id);
                    value = 0;
                }
            } catch (NumberFormatException nE) {
                AppLog.warningWithThrowable(TAG, "Invalid number for: " + id, nE);
            }
        }
        return value;
    }

    /**
     * Gets the assigned formula for a preference
     *
     * @param id    the preference id
     * @return the formula string
     */
    public final String getFormula(String id) {
        return JsonUtils.getStringOrDefault(getJsonObject(PREF_FORMULAS), id, "");
    }

    /**
     * Gets the {@link UpdateFlags} used by the formula of a preference
     *
     * @param id  the preference id
     * @return the {@link UpdateFlags} of the formula
     */
    protected UpdateFlags getFormulaFlags(String id) {
        if (mFormulas.containsKey(id)) {
            return mFormulas.get(id).getVariables();
        } else {
            return UpdateFlags.PRESET_NONE;
        }
    }

    /**
     * Gets the global name assigned to a preference
     *
     * @param id the preference id
     * @return the global name or an empty string
     */
    @NonNull
    public final String getGlobalName(String id) {
        String globalName = JsonUtils.getString(getJsonObject(PREF_GLOBALS), id);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(globalName)) {
            GlobalsContext ctx = getKContext().getGlobals();
            if (ctx != null) {
                GlobalVar global = ctx.getGlobalVar(globalName);
                return global != null ? global.getKey() : "";
            }
        }
        return "";
    }

    /**
     * @return the module icon
     */
    @Deprecated
    public abstract IIcon getIcon();

    /**
     * @return the module icon resource
     */
    @DrawableRes
    public abstract int getIconRes();

    /**
     * @return the module id
     */
    public final String getId() {
        // Cached after the first non-null read, so later changes to PREF_ID are not seen here or
        // by hashCode.
        if (mId==null) {
            mId = getString(PREF_ID);
        }
        return mId;
    }

    /**
     * @return the index of this module in its host layer or 0 if no layer is linked
     */
    public final int getIndex() {
        if (getParent() instanceof LayerModule) {
            return ((LayerModule) getParent()).getModuleIndex(this);
        } else {
            return 0;
        }
    }

    /**
     * Gets the {@link JsonArray} preference.
     *
     * @param id the preference id
     * @return the {@link JsonArray} value
     */
    public final JsonArray getJsonArray(String id) {
        return getValue(id, JsonArray.class, false);
    }

    /**
     * Gets the {@link JsonObject} preference.
     *
     * @param id the preference id
     * @return the {@link JsonObject} value
     */
    public final JsonObject getJsonObject(String id) {
        return getValue(id, JsonObject.class, false);
    }

    public KContext getKContext() {
        return mKContext;
    }

    /**
     * @return the parent module or null if none
     */
    public final RenderModule getParent() {
        return mParent;
    }

    /**
     * @return a copy of the module sections
     */
    public final Section[] getPreferenceSections() {
        ArrayList<Section> output = new ArrayList<>(mPreferenceSections.values());
        Collections.sort(output, new RenderSectionComparator());
        return output.toArray(new Section[output.size()]);
    }

    @Deprecated
    public PresetStyle getPresetStyle() {
        PresetStyle style = getRoot().getPresetStyle();
        return style == null ? PresetStyle.NORMAL : style;
    }

    /**
     * Gets all the resources used by this module
     *
     * @param singleExport true if the resources are going to be exported one by one
     * @return a {@link KFile} array of resources required to export the module
     */
    public final KFile[] getResources(boolean singleExport) {

        ArrayList<KFile> sourceResources = new ArrayList<>();
        onGetResources(sourceResources, singleExport);

        Set<String> paths = new HashSet<>();
        List<KFile> output = new ArrayList<>();
        for (KFile file : sourceResources) {
            // Resources are de-duplicated by URI with provider authority. The first occurrence is
            // kept and order is preserved.
            String uriString = file.withProviderAuthority().getUriString();
            if (!paths.contains(uriString)) {
                paths.add(uriString);
                output.add(file);
            }
        }

        return output.toArray(new KFile[0]);
    }

    /**
     * @return the {@link RootLayerModule} where this module is assigned to or null if there is no parent
     */
    public RootLayerModule getRoot() {
        // Walks to the topmost module, which must be a RootLayerModule for the cast. A module
        // without a parent returns null.
        if (mParent != null) {
            RenderModule parent = mParent;
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }
            return (RootLayerModule) parent;
        }
        return (RootLayerModule) mParent;
    }

    /**
     * Gets the float preference and applies the scaling factor.
     *
     * @param id the preference id
     * @return the scaled float preference value
     */
    public final float getScalingSensitiveFloat(String id) {
        final float sourceVal = getFloat(id);
        // Zero is returned unscaled. A value of 10 with scaling 1.5 gives 15.
        return (sourceVal != 0.0f) ? sourceVal * mKContext.getRenderState().getScale() : sourceVal;
    }

    /**
     * @return the {@link JsonObject} that holds all the module settings
     */
    protected final JsonObject getSettings() {
        return mSettings;
    }

    protected void getSettingsCopy(JsonWriter writer, Set<String> excluding, @Nullable String overrideFreeMode, boolean skipGoodDefaults, boolean excludeDefaults, boolean hideDefaults) throws IOException {
        // Notifications are off while settings are written and are switched on afterwards
        // regardless of their earlier state.
        setNotifyDataChanges(false);
        try {
            writer.beginObject();
            RenderModuleSettingsWriter.writeSettings(mKContext, getSettings(), writer, excluding, excludeDefaults, hideDefaults);
            writer.endObject();
        } finally {
            setNotifyDataChanges(true);
        }
    }

    /**
     * @return the short type id for this module
     */
    @NonNull
    protected abstract String getShortTypeId();

    /**
     * Gets a size resolved float from a preference value
     *
     * @param id the preference id
     * @return the size adapted to the correct resolution
     */
    public final float getSize(String id) {
        return (float) mKContext.adjustForScreen(getFloat(id));
    }

    public final ModuleDefinition getSpec() {
        return SpecRegistry.INSTANCE.getSpec(this);
    }

    public final String getString(String id) {
        return getValue(id, String.class, false);
    }

    /**
     * Gets a String from a UI preference.
     *
     * @param id the preference id
     * @param allowDefault true to skip formula evaluation and use the stored value
     * @return the string resolved value
     */
    public final String getString(String id, boolean allowDefault) {
        return getValue(id, String.class, allowDefault);
    }

    /**
     * Gets a string value from a resource id.
     *
     * @param resource the source resource id
     * @return the resolved string value
     */
    protected final String getStringResource(int resource) {
        return mKContext.getApplicationContext().getResources().getString(resource);
    }

    /**
     * @return the module summary
     */
    public abstract String getSummary();

    /**
     * @return the user friendly title of this module
     */
    public final String getTitle() {
        String title = getString(PREF_TITLE);
        // A missing or empty title falls back to the module default.
        return (title == null || title.length() == 0) ? getDefaultTitle() : title;
    }

    /**
     * Gets the touch event {@link JsonObject} object at the specified position.
     *
     * @param pos the position
     * @return the touch event json object
     */
    public final JsonObject getTouchEventObject(int pos) {
        JsonArray events = getJsonArray(PREF_EVENTS);
        if (events != null && events.size() > pos) {
            return events.get(pos).getAsJsonObject();
        }
        return null;
    }

    /**
     * @return the list of touch events, null if none
     */
    public final List<TouchEvent> getTouchEvents() {
        synchronized (TAG) {
            // Rebuilt lazily. Each event keeps its array position as its index even when earlier
            // entries are skipped as invalid. No events yields null.
            if (mTouchEventsDirty && hasTouch()) {
                JsonArray pref = getJsonArray(PREF_EVENTS);
                if (pref != null && pref.size() > 0) {
                    if (mTouchEvents == null) {
                        mTouchEvents = new ArrayList<>();
                    } else {
                        // The same list is cleared and refilled, so an unmodifiable view handed
                        // out earlier shows the new contents.
                        mTouchEvents.clear();
                    }
                    for (int i = 0; i < pref.size(); i++) {
                        JsonElement element = pref.get(i);
                        if (element != null && element.isJsonObject()) {
                            mTouchEvents.add(new TouchEvent(this, element.getAsJsonObject(), i));
                        } else {
                            AppLog.warning(TAG, "Invalid TouchEvent data: " + element);
                        }
                    }
                } else {
                    mTouchEvents = null;
                }
                mTouchEventsDirty = false;
            }
        }
        ArrayList<TouchEvent> touchEvents = mTouchEvents;
        // Callers get a read-only view; changes go through the PREF_EVENTS setters.
        return touchEvents != null ? Collections.unmodifiableList(touchEvents) : null;
    }

    public boolean getTouchRect(Rect result, RectF rectF, FilteredRenderView originalRoot) {
        View view = getView();
        view.getDrawingRect(result);
        // Rotation is mapped only for Rotatable views placed directly in a FilteredRenderView.
        // roundOut grows the rect to cover partial pixels.
        if (view instanceof Rotatable && view.getParent() instanceof FilteredRenderView) {
            rectF.set(result);
            ((Rotatable) view).getRotationHelper().mapRotatedRect(rectF);
            rectF.roundOut(result);
        }
        try {
            // If the view cannot be offset to the root, the rect stays in view coordinates.
            originalRoot.offsetDescendantRectToMyCoords(view, result);
        } catch (IllegalArgumentException e) {
            AppLog.warning(TAG, "Unable to offset to root: " + e.getMessage());
        }
        // Padding is excluded from the hit area.
        result.left += view.getPaddingLeft();
        result.top += view.getPaddingTop();
        result.right -= view.getPaddingRight();
        result.bottom -= view.getPaddingBottom();
        rectF.set(result);
        // Without animation support the rect is always accepted. Otherwise mapViewRect decides.
        return !AppUtils.getEnvType().hasAnimations() || originalRoot.mapChildRect(view, rectF);
    }

    /**
     * @return the {@link UpdateFlags} that this module uses
     */
    @NonNull
    public final UpdateFlags getUpdateFlags() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        synchronized (mUpdateFlagsCache) {
            return mUpdateFlagsCache;
        }
    }

    /**
     * @return the globals used by this module
     */
    @NonNull
    public final Set<String> getUsedGlobals() {
        if (mUsedFlagsCacheDirty) {
            fillFlags(null, null, null);
        }
        // Returns the live set, which is cleared and refilled on each rebuild.
        synchronized (mUpdateFlagsCache) {
            return mUsedGlobals;
        }
    }

    /**
     * @return the {@link View} reference used by this module
     */
    public View getView() {
        View view = onGetView();
        if (view == null) {
            AppLog.e(TAG, "Module view is null!");
            return null;
        }
        // Views get a generated id when they have none and are tagged with their module on every
        // call, so the module can be found from its view.
        if (view.getId() == View.NO_ID) {
            view.setId(View.generateViewId());
        }
        view.setTag(this);
        return view;
    }

    /**
     * @return true if animations are on, false otherwise
     */
    public final boolean hasAnimation() {
        // Only direct children of the root layer animate.
        return onRoot() && AppUtils.getEnvType().hasAnimations();
    }

    /**
     * Checks if a module feature is present
     *
     * @param feature the feature flag
     * @return true if present, false otherwise
     */
    protected final boolean hasFeature(int feature) {
        return mDrawFlags.hasFlags(feature);
    }

    /**
     * @return true if this module uses {@link AnchorMode}
     */
    public final boolean hasGravity() {
        return getParent() != null && !(getParent() instanceof StackLayerModule);
    }

    public boolean hasNativeGLSupport() {
        return false;
    }

    public boolean hasOffset() {
        RenderModule parent = getParent();
        return parent != null &&
                LayerModule.class.isAssignableFrom(parent.getClass()) &&
                ((LayerModule) parent).isBackgroundOpaque();
    }

    /**
     * @return true if position controls are used
     */
    public boolean hasPositionControls() {
        return true;
    }

    /**
     * Checks if the preference exists
     *
     * @param prefId the preference id
     * @return true if this exists, false otherwise
     */
    final boolean hasPreference(String prefId) {
        return mSettings.has(prefId);
    }

    /**
     * @return true if this module reacts to the time transitioning
     */
    public boolean hasTimeQueue() {
        if (getAnimationHelper() != null && getAnimationHelper().isAnyActive()) {
            return true;
        }
        View view = onGetView();
        return view instanceof RotationAnimated && ((RotationAnimated) view).isRotationAnimated();
    }

    /**
     * @return true if this module of the underlying preset has touch support
     */
    public final boolean hasTouch() {
        // Child modules always accept touch. The root accepts touch only if its preset style
        // allows it.
        return getParent() != null || getPresetStyle().hasRootTouch();
    }

    @Override
    public final int hashCode() {
        return getId().hashCode();
    }

    /**
     * @return true if this module is part of a komponent
     */
    public final boolean inKomponent() {
        if (this instanceof KomponentModule) {
            return true;
        }
        if (mParent != null) {
            RenderModule parent = mParent;
            while (parent.getParent() != null) {
                if (parent instanceof KomponentModule) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    /**
     * Flags a value as changed and dirt. This will notify any {@link DataChangeListener} listeners
     * linked.
     *
     * @param prefId the preference id that has changed
     */
    protected void invalidate(String prefId) {
        dataChanged(prefId);
    }

    /**
     * Invalidates all module sections and resets the module default values based on the specs
     * definitions
     */
    public final void invalidateSections() {
        mPreferenceSections.clear();
        setDefaults();
    }

    /**
     * If the module has been created.
     *
     * @return true if the module has been created, false otherwise
     */
    protected final boolean isModuleCreated() {
        return mModuleCreated;
    }

    /**
     * Checks if a preference toggle has been enabled
     *
     * @param id     the preference id
     * @param toggle the toggle flag
     * @return true if enabled, false otherwise
     */
    public final boolean isToggleEnabled(String id, int toggle) {
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        // The toggle values 1, 10 and 100 share no bits, so they can be combined and tested
        // independently. For example, a stored 11 has LOCKED and FORMULA set but not GLOBAL. A
        // missing entry reads as 0.
        return toggles != null && (JsonUtils.getInt(toggles, id, 0) & toggle) == toggle;
    }

    /**
     * @return true if this module and its parents are visible
     */
    public boolean isVisible() {
        return getParent() == null || getParent().isVisible();
    }

    /**
     * When the last change happened
     *
     * @return ms
     */
    public long lastModified() {
        return mLastModified;
    }

    protected final void markUsedFlagsAsDirty() {
        // Stops early when already stale. Marking walks all ancestors, and ancestors already stale
        // return immediately.
        if (!mUsedFlagsCacheDirty) {
            mUsedFlagsCacheDirty = true;
            RenderModule parent = getParent();
            while(parent != null) {
                parent.markUsedFlagsAsDirty();
                parent = parent.getParent();
            }
        }
    }

    /**
     * Moves an animation by the delta amount
     * @param position the animation position
     * @param delta the move delta
     */
    public final void moveAnimation(int position, int delta) {
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        if (array != null && position >= 0 && position < array.size()) {
            int targetPosition = position + delta;
            if (targetPosition >= 0 && targetPosition < array.size()) {
                JsonElement current = array.get(position);
                // This swaps the two entries rather than shifting the ones between. Moving
                // position 0 by +2 in [A, B, C] gives [C, B, A].
                array.set(position, array.get(targetPosition));
                array.set(targetPosition, current);
                setValue(PREF_ANIMATIONS, array);
                mAnimationsDirty = true;
                return;
            }
        }
        // Reached only when the source or target position is out of range; the array is left
        // unchanged.
        AppLog.warning(TAG, "Invalid animation move requested, from: " + position + " by " + delta);
    }

    /**
     * Called when this module is created
     */
    protected abstract void onCreateView();

    /**
     * Called when data has changed
     *
     * @param prefId the preference id that has changed
     * @return true if the view has changed and should be invalidated
     */
    protected abstract boolean onDataChanged(String prefId);

    /**
     * Called when flags are merged out of this module. Children classes should register
     * their formulas and other value owned flags.
     *
     * @param flags    the update flags to be merged
     * @param features the features flags to be merged
     * @param globals  the used globals set to be merged
     */
    protected abstract void onFillUsedFlags(UpdateFlags flags, RenderState features, Set<String> globals);

    /**
     * Called when the module is created and has all its data.
     */
    @CallSuper
    protected void onFirstUpdate() {
    }

    /**
     * Called when the resources are generated
     *
     * @param resources input array where the resources need to be appended
     * @param singleExport true if the resources are going to be exported one by one
     */
    protected void onGetResources(List<KFile> resources, boolean singleExport) {
    }

    /**
     * @return the module {@link View} starting point
     */
    protected abstract View onGetView();

    /**
     * Called when a global value or style has changed
     *
     * @param globalName the changed global name
     */
    @CallSuper
    protected void onGlobalChanged(@NonNull String globalName) {
        JsonObject toggles = getJsonObject(PREF_TOGGLES);
        JsonObject globalsJson = getJsonObject(PREF_GLOBALS);
        boolean dirty = false;
        for (Map.Entry<String, JsonElement> entry : toggles.entrySet()) {
            String id = entry.getKey();
            int mode = entry.getValue().getAsInt();
            if ((mode & TOGGLE_GLOBAL) == TOGGLE_GLOBAL) {
                String globalName2 = JsonUtils.getStringOrDefault(globalsJson, id, "");
                // Only the stored name is lowercased, so the argument must already be lowercase. A
                // stored "MyColor" matches "mycolor".
                if (globalName2 != null && globalName2.toLowerCase().equals(globalName)) {
                    dataChanged(id);
                    dirty = true;
                }
            }
        }

        for (String key : mFormulas.keySet()) {
            ExpressionTemplate template = mFormulas.get(key);
            if (template.isUsedName(globalName)) {
                dataChanged(key);
                dirty = true;
            }
        }

        // Reads the current list reference once so a concurrent rebuild does not swap it mid-loop.
        ArrayList<TouchEvent> touchEvents = mTouchEvents;
        if (touchEvents != null) {
            for (TouchEvent event : touchEvents) {
                if (event != null && event.usesVariable(globalName)) {
                    event.updateResolvedUrl(UpdateFlags.PRESET_GLOBAL);
                }
            }
        }

        if (getAnimationHelper() != null && getAnimationHelper().updateStandardModules(UpdateFlags.PRESET_GLOBAL) && getView() != null) {
            getView().invalidate();
        }

        // The modification time moves only when some preference depended on this global.
        if (dirty) {
            mLastModified = System.currentTimeMillis();
        }
    }

    /**
     * @return true if the parent of this module is the root layer
     */
    public boolean onRoot() {
        return getParent() != null && getParent() instanceof RootLayerModule;
    }

    /**
     * Should reload the UI setting dependent on the density or size preferences
     */
    protected abstract void onScalingChanged();

    /**
     * Collects the touch events of this module that match the touch type and coordinates
     *
     * @param rectF          the touch area
     * @param result         the touch rect container
     * @param x              the x coordinate in screen
     * @param y              the y coordinate in screen
     * @param originalRoot   the initial root {@link FilteredRenderView}
     * @param touchType      the {@link TouchType} to be considered
     * @return the matching touch events or null if none
     */
    @Nullable
    public TouchEvent[] onTouch(RectF rectF, Rect result, int x, int y, FilteredRenderView originalRoot, TouchType touchType) {
        if (!isVisible()) {
            return null;
        }

        // Returns null rather than an empty array when there is nothing to match.
        if (getTouchEvents() == null || getTouchEvents().size() == 0) {
            return null;
        }
        
        List<TouchEvent> eventList = new ArrayList<>();

        for (TouchEvent event : getTouchEvents()) {
            // Only events with an action and the requested touch type are hit-tested against the
            // same coordinates.
            if (event.hasAction() && event.getTouchType() == touchType && checkHit(rectF, result, x, y, originalRoot)) {
                String title = getTitle();
                String summary = getSummary();

                eventList.add(event);
            }
        }
        int eventCount = eventList.size();
        return eventCount > 0 ? eventList.toArray(new TouchEvent[eventCount]) : null;
    }

    /**
     * Called from the {@link #update(UpdateFlags)} call when the underlying module data
     * needs to be refresh
     *
     * @param dataFlags the updated {@link UpdateFlags}
     * @return true is the view has changed and a new pass must be done, false otherwise
     */
    protected abstract boolean onUpdate(UpdateFlags dataFlags);

    /**
     * Removes an {@link AnimationModule} based on its position
     *
     * @param position the position of the {@link AnimationModule} to be removed
     */
    public final void removeAnimation(int position) {
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        // An out-of-range position removes nothing, but setValue still notifies.
        if (array != null && array.size() > position) {
            array.remove(position);
        }
        setValue(PREF_ANIMATIONS, array);
        mAnimationsDirty = true;
    }

    /**
     * Removes a data listener from the module
     *
     * @param listener the listener reference
     */
    public void removeOnDataChangeListener(@NonNull DataChangeListener listener) {
        mDataChangeListeners.remove(listener);
    }

    /**
     * Removes all registered data change listeners
     */
    public void removeOnDataChangeListeners() {
        mDataChangeListeners.clear();
    }

    /**
     * Removes a touch event based on its index
     *
     * @param index the index of the touch event to be removed
     */
    public final void removeTouchEvent(int index) {
        JsonArray events = getJsonArray(PREF_EVENTS);
        // Events after the removed one move down. Their indexes are reassigned on the next
        // rebuild.
        if (events != null && events.size() > index) {
            events.remove(index);
        }
        setValue(PREF_EVENTS, events);
        mTouchEventsDirty = true;
    }

    public void requestFeature(int feature, boolean recursive) {
        // Recursive requests mark every ancestor before this module. Flags are only added, never
        // removed.
        if (recursive && getParent() != null) {
            getParent().requestFeature(feature, true);
        }
        mDrawFlags.addFlags(feature);
    }

    /**
     * @return is this module available of root layers only
     */
    public boolean rootOnly() {
        return false;
    }

    /**
     * Notify this module that the Kustom resolution has changed
     */
    protected final void scalingChanged() {
        View view = getView();
        // The bottom padding key serves as the marker that padding preferences exist.
        if (hasPositionControls() && hasPreference("position_padding_bottom")) {
            view.setPadding((int) getSize("position_padding_left"),
                    (int) getSize("position_padding_top"),
                    (int) getSize("position_padding_right"),
                    (int) getSize("position_padding_bottom"));

            invalidateViewOffset();
        }
        onScalingChanged();
    }

    /**
     * Performs a search and replace of a string value on all formula values
     *
     * @param search     the text to be searched
     * @param replace    the text that should replace the search
     * @param options    the search options
     * @return the number of changes recorded
     */
    public int searchAndReplace(String search, String replace, EnumSet<TextReplaceOptions> options) {
        ArrayList<String> changed = new ArrayList<>();

        // The formulas object is edited in place. setValue then always reports it as changed,
        // because it is not a primitive.
        JsonObject formulas = getJsonObject(PREF_FORMULAS);
        Set<String> keys = formulas.keySet();
        for (String key : keys) {
            String content = formulas.get(key).getAsString();
            if (!org.apache.commons.lang3.StringUtils.isEmpty(content)) {
                String newContent = StringUtils.searchAndReplace(content, search, replace, options);
                if (!org.apache.commons.lang3.StringUtils.equals(content, newContent)) {
                    formulas.addProperty(key, newContent);
                    changed.add(key);
                }
            }
        }
        setValue(PREF_FORMULAS, formulas, true);

        // Animation formulas are searched only when animations are available for this module.
        if (hasAnimation()) {
            JsonArray array = getJsonArray(PREF_ANIMATIONS);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JsonObject settings = array.get(i).getAsJsonObject();
                    String content = JsonUtils.getStringOrDefault(settings, "formula", "");
                    if (!org.apache.commons.lang3.StringUtils.isEmpty(content)) {
                        String newContent = StringUtils.searchAndReplace(content, search, replace, options);
                        if (!org.apache.commons.lang3.StringUtils.equals(content, newContent)) {
                            settings.addProperty("formula", newContent);
                            // PREF_ANIMATIONS is added once per changed animation formula, so the
                            // returned count counts each one. Two changed animation formulas add
                            // 2.
                            changed.add(PREF_ANIMATIONS);
                        }
                    }

                    JsonObject modForms = JsonUtils.getJsonObject(settings, PREF_FORMULAS);
                    if (modForms!=null) {
                        for (Map.Entry<String, JsonElement> entry : modForms.entrySet()) {
                            content = entry.getValue().getAsString();
                            if (!org.apache.commons.lang3.StringUtils.isEmpty(content)) {
                                String newContent = StringUtils.searchAndReplace(content, search, replace, options);
                                if (!org.apache.commons.lang3.StringUtils.equals(content, newContent)) {
                                    modForms.addProperty(entry.getKey(), newContent);
                                    changed.add(PREF_ANIMATIONS);
                                }
                            }
                        }
                    }
                }
            }
            if (changed.contains(PREF_ANIMATIONS)) {
                setValue(PREF_ANIMATIONS, array);
                mAnimationsDirty = true;
            }
        }

        // Each changed formula id is notified so its preference re-evaluates.
        for (String name : changed) {
            dataChanged(name);
        }

        return changed.size();
    }

    /**
     * Sets a preference to an animation
     *
     * @param position   the animation position
     * @param preference the animation preference name
     * @param value      the new value
     */
    public void setAnimationValue(int position, @NonNull String preference, Object value) {
        JsonArray array = getJsonArray(PREF_ANIMATIONS);
        // Out-of-range positions are ignored silently.
        if (array != null && array.size() > position) {
            JsonObject speedSettings = array.get(position).getAsJsonObject();
            JsonUtils.putValue(speedSettings, preference, value);
            setValue(PREF_ANIMATIONS, array);
            mAnimationsDirty = true;
        }
    }

    /**
     * Sets a module value only if it is not already present
     */
    public final void setDefault(String id, Object value) {
        // Writes only when absent, always notifies, and never moves the modification time.
        setValue(id, value, false);
    }

    /**
     * Sets a formula for a preference
     */
    public final void setFormula(String id, String formula) {
        JsonObject formulaSet = getJsonObject(PREF_FORMULAS);
        formulaSet.addProperty(id, formula);
        // Storing the formula clears the compiled cache. The second notification re-evaluates the
        // target preference.
        setValue(PREF_FORMULAS, formulaSet, true);
        dataChanged(id);
    }

    /**
     * Assigns a global to a preference
     */
    public final void setGlobal(String id, String globalName) {
        JsonObject globalSet = getJsonObject(PREF_GLOBALS);
        globalSet.addProperty(id, globalName);
        setValue(PREF_GLOBALS, globalSet, true);
        onGlobalChanged(globalName);
    }

    /**
     * Enables or disables data change notification
     */
    public final void setNotifyDataChanges(boolean notify) {
        mNotifyDataChange = notify;
    }

    /**
     * Sets the module title
     */
    public final void setTitle(String title) {
        setValue(PREF_TITLE, (title == null ? "" : title).trim());
    }

    /**
     * Sets a toggle preference status
     *
     * @param id      the preference id
     * @param toggle  the toggle flag
     * @param enabled if enabled or disabled
     */
    public final void setToggle(String id, int toggle, boolean enabled) {
        boolean old = isToggleEnabled(id, toggle);
        if (enabled != old) {
            JsonObject toggles = getJsonObject(PREF_TOGGLES);
            int current = JsonUtils.getInt(toggles, id, 0);
            // XOR flips only this toggle's bits, which is correct here because enabled differs
            // from the current state. For example, current 11 with FORMULA turned off becomes 1.
            toggles.addProperty(id, current ^ toggle);
            setValue(PREF_TOGGLES, toggles);
            // Disabling the formula drops its compiled template so a later re-enable compiles the
            // stored text again.
            if ((toggle & TOGGLE_FORMULA) != 0 && !enabled) {
                mFormulas.remove(id);
            }
            dataChanged(id);
        }
    }

    /**
     * Sets a touch event parameter.
     *
     * @param pos   the touch event position
     * @param param the parameter name
     * @param value the parameter value
     */
    public void setTouchEventValue(int pos, @NonNull String param, Object value) {
        JsonArray events = getJsonArray(PREF_EVENTS);
        if (events != null && events.size() > pos) {
            JsonObject speedSettings = events.get(pos).getAsJsonObject();
            JsonUtils.putValue(speedSettings, param, value);
            setValue(PREF_EVENTS, events);
            mTouchEventsDirty = true;
        }
    }

    public final boolean setValue(String id, Object value) {
        return setValue(id, value, true);
    }

    @Override
    public String toString() {
        return String.format("%s@%s", getClass().getSimpleName(), getId());
    }

    /**
     * Updates the {@link RenderModule} data and the underlying view.
     *
     * @param incomingFlags the updated {@link UpdateFlags}
     * @return true is the view has changed and a new pass must be done, false otherwise
     */
    public final boolean update(UpdateFlags incomingFlags) {
        // The incoming flags are copied so the caller's instance is never modified by this pass.
        incomingFlags = new UpdateFlags(incomingFlags.getFlags());
        // A redraw is forced when data changed since the last update or when everything is being
        // refreshed.
        boolean raiseRedraw = mDirty || incomingFlags.equals(UpdateFlags.PRESET_ALL);
        // On the first update all lazy caches are marked stale and the pass is treated as a full
        // refresh, so every formula and event resolves once.
        if(!mModuleCreated) {
            mModuleCreated = true;
            onFirstUpdate();
            mTouchEventsDirty = true;
            mAnimationsDirty = true;
            markUsedFlagsAsDirty();
            incomingFlags = UpdateFlags.PRESET_ALL;
        }

        // The whole data pass is skipped when none of the incoming flags touch anything this
        // module uses. getUpdateFlags rebuilds the flag cache here if it is stale.
        if (incomingFlags.matches(getUpdateFlags())) {

            // Formulas whose variables match are re-notified, so onDataChanged picks up their new
            // values.
            for (String id : mFormulas.keySet()) {
                if (incomingFlags.matches(mFormulas.get(id).getVariables())) {
                    dataChanged(id);
                    raiseRedraw = true;
                }
            }

            ArrayList<TouchEvent> touchEvents = mTouchEvents;
            if (touchEvents != null) {
                for (TouchEvent event : touchEvents) {
                    // Intent events are left out of URL re-resolution.
                    if (event != null && !event.isIntent()) {
                        event.updateResolvedUrl(incomingFlags);
                    }
                }
            }

            boolean viewChanged = onUpdate(incomingFlags);
            raiseRedraw = raiseRedraw || viewChanged;
        }

        // Because of precedence this reads as (animation updated) or raiseRedraw. Animations are
        // refreshed even when the data pass was skipped.
        if ((getAnimationHelper() != null && getAnimationHelper().updateStandardModules(incomingFlags) || raiseRedraw)
                && getView() != null) {
            getView().invalidate();
        }

        // The returned value reflects only data changes. A redraw caused by animation alone
        // invalidates the view but returns false.
        mDirty = false;
        return raiseRedraw;
    }

    /**
     * Execute any data updates and transformation when an older version of Kustom introduced
     * some layout or behavior changes.
     *
     * @param version previous version the module was saved as
     */
    public void upgrade(int version) {
        // Settings saved below version 3 turn the legacy animation_* values into a single SCROLL
        // animation. The else-if means such settings skip the version 6 migration. The later steps
        // apply cumulatively.
        if (version < 3) {
            final String animMode = JsonUtils.getString(mSettings, "animation_mode");
            if (!TextUtils.isEmpty(animMode) && !"DISABLED".equalsIgnoreCase(animMode)) {
                try {
                    JsonObject data = new JsonObject();
                    data.addProperty("type", "SCROLL");
                    data.addProperty("action", animMode);
                    data.addProperty("center", JsonUtils.getString(mSettings, "animation_center"));
                    data.addProperty("rule", JsonUtils.getString(mSettings, "animation_rule"));
                    data.addProperty("anchor", JsonUtils.getString(mSettings, "animation_anchor"));
                    // Speed and amount default to 100 when not stored.
                    data.addProperty("speed", JsonUtils.getInt(mSettings, "animation_speed", 100));
                    data.addProperty("amount", JsonUtils.getInt(mSettings, "animation_amount", 100));
                    addAnimation(new AnimationModule(getKContext(), data));
                    AppUtils.getGsonAlt().toJson(data);
                } catch (Exception e) {
                    AppLog.debug(TAG, "Unable to upgrade animations", e);
                }
            }
        } else if (version < 6) {
            setValue(PREF_ANIMATIONS, AnimationPrefKeys.migrateInternalAnimations(mSettings));
        }
        if (version < 7) {
            // Modules not directly on the root have their offsets reset to 0.
            if (!onRoot()) {
                setValue("position_offset_x", 0);
                setValue("position_offset_y", 0);
            }
        }
        if (version < 8) {
            setValue(PREF_EVENTS, EventListPrefKeys.buildTouchActions(mSettings));
            mTouchEventsDirty = true;
        }
        if (version < 9) {
            setValue(PREF_ANIMATIONS, AnimationPrefKeys.extractAnimationsArray(mSettings));
            mAnimationsDirty = true;
        }
    }

    /**
     * The Data change listener.
     */
    public interface DataChangeListener {
        /**
         * Called when data has changed
         *
         * @param module the module
         * @param id     the id that has changed
         */
        void onModuleDataChanged(RenderModule module, String id);
    }

    /**
     * The Section.
     */
    public static class Section {
        private final String title;
        private final String settingsClassName;

        private final int order;

        /**
         * Default constructor
         *
         * @param title          the title
         * @param settingsClassName  the class name
         * @param order            the order
         */
        public Section(String title, String settingsClassName, int order) {
            this.title = title;
            this.settingsClassName = settingsClassName;
            this.order = order;
        }

        /**
         * The class is resolved inside the editor settings package and throws when absent.
         */
        public Class getSettingsClass() throws ClassNotFoundException {
            return Class.forName("org.lansaza.lib.editor.settings." + settingsClassName);
        }

        /**
         * @return the title
         */
        public String getTitle() {
            return title;
        }

        protected int getOrder() {
            return order;
        }
    }
}
