/*
 * Holds an ordered list of child render modules, inflated from the "viewgroup_items" JSON array,
 * and mirrors that list as the child views of its own ViewGroup. It also serves as the KContext
 * for its children. It overrides location, time zone, screen scaling and the "/." module query,
 * and hands every other context call to the enclosing context. List edits go through insertModule,
 * which sets viewsDirty, and are then persisted by saveItemsSettings. The next onUpdate consumes
 * viewsDirty by adding BIT_24 to the flags passed to children. Every walk over the children
 * records the child being processed in queryModule, so a "/." query made during that walk resolves
 * to that child.
 */
package org.lansaza.lib.render;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.lansaza.lib.crypto.SeedCipher;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.ResourceLoader;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.LocationBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.options.LayerFx;
import org.lansaza.lib.options.Location;
import org.lansaza.lib.options.Rotate;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.options.TouchType;
import org.lansaza.lib.options.VisibleMode;
import org.lansaza.lib.render.view.FilteredRenderView;
import org.lansaza.lib.render.view.LayerFxTarget;
import org.lansaza.lib.render.view.Rotatable;
import org.lansaza.lib.utils.JsonUtils;

/**
 * Implements KContext so lookups made through this layer's context pick up its location, time zone
 * and scale overrides.
 */
public abstract class LayerModule extends RenderModule implements KContext {

    private static final String TAG = AppLog.tagFor(LayerModule.class);

    /**
     * Children in draw order: later entries are added to the ViewGroup later, so they sit on top
     * and are hit-tested first by onTouch. The list is only assigned in onCreateView and stays
     * null before that.
     */
    private LinkedList<RenderModule> modules;
    /**
     * Percentage applied by adjustForScreen: 100 leaves sizes unchanged, 50 halves them.
     */
    private float scale;
    /**
     * Set whenever the list or the views change; onUpdate clears it and adds BIT_24 to the flags
     * passed to children for that one pass.
     */
    private boolean viewsDirty = true;
    private Location location = Location.DEFAULT;
    /**
     * Set when config_location changes, so that the next onUpdate sends PRESET_ALL to every child
     * once.
     */
    private boolean locationChanged = false;
    /**
     * Null means no time zone override.
     */
    private DateTimeZone timeZone = null;
    /**
     * Cached "now" for this layer, recomputed by updateTimeZoneCache; null when neither location
     * nor time zone is overridden.
     */
    private DateTime dateTime;
    private VisibleMode visibleMode;
    /**
     * Child currently being processed, returned for "/." queries; null outside a traversal.
     */
    private RenderModule queryModule;

    public LayerModule(@NonNull KContext context, @Nullable RenderModule parent, @NonNull JsonObject settings) {
        // modules is only created in onCreateView, so that hook must have run before the item loop
        // below uses the list.
        super(context, parent, settings);
        location = getEnum(Location.class, "config_location");
        timeZone = parseTimeZone();
        visibleMode = getEnum(VisibleMode.class, "config_visible");
        scale = getFloat("config_scale_value");

        JsonArray itemsArr = getJsonArray("viewgroup_items");
        // A missing array means the default settings, including an items array, were never
        // created.
        if (itemsArr == null) {
            throw new IllegalStateException("onCreateSettings not called!");
        } else if (!itemsArr.isEmpty()) {
            for (JsonElement e : itemsArr) {
                addModuleFromJson(e.getAsJsonObject());
            }
        }
        // insertModule only marks the views dirty, so the inflated children are attached to the
        // ViewGroup here in one pass.
        rebuildViews();
    }


    /**
     * parses TIME_ZONE string and returns DateTimeZone
     * @return DateTimeZone or null
     */
    @Nullable
    private DateTimeZone parseTimeZone() {
        // An empty or null string yields null, meaning no override. Examples: "120" becomes
        // forOffsetMillis(7,200,000), which is UTC+2. "Europe/Paris" goes to forID. "-60" does not
        // start with a digit, so it also goes to forID.
        String tzs = getString("config_tz");
        if (!StringUtils.isEmpty(tzs)) {
            try {
                // Numeric values are offsets in minutes
                if (Character.isDigit(tzs.charAt(0))) {
                    int tzm = Integer.parseInt(tzs);
                    return DateTimeZone.forOffsetMillis(tzm * 60 * 1000);
                } else {
                    return DateTimeZone.forID(tzs);
                }
            } catch (Exception e) {
                AppLog.w(TAG, "Invalid TZ set: " + tzs, e);
            }
        }
        return null;
    }

    /**
     * Persists the current list of modules
     */
    private void saveItemsSettings() {
        // Rebuilds the whole array from each child's current settings in list order, replacing the
        // stored one.
        JsonArray itemsArr = new JsonArray();
        for (RenderModule module : modules) {
            itemsArr.add(module.getSettings());
        }
        setValue("viewgroup_items", itemsArr);
    }

    @NonNull
    @Override
    public ResourceLoader getEnvironment() {
        // Resources come from the enclosing context; a layer adds none of its own.
        return super.getKContext().getEnvironment();
    }

    @NonNull
    @Override
    public final Context getContext() {
        return super.getKContext().getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return getContext();
    }

    /**
     * Creates a module from its JSON definition and appends it
     *
     * @param jsonItem the module JSON definition
     * @return the new render module
     */
    @Nullable
    RenderModule addModuleFromJson(@Nullable JsonObject jsonItem) {
        if (jsonItem == null) {
            AppLog.w(TAG, "Trying to add a null JSONObject module!");
            return null;
        }
        // The child gets this layer as both its context and its parent, so its context lookups
        // pass through this layer's overrides.
        RenderModule module = new RenderModuleInflater(this)
                .withParent(this)
                .withConfig(jsonItem)
                .inflate();
        if (module != null) {
            // A position of -1 appends. Neither update nor save happens here; addModulesFromJson
            // and the constructor take care of those steps.
            insertModule(-1, module);
            return module;
        } else {
            AppLog.e(TAG, "Trying to load a null module type!");
            return null;
        }
    }

    /**
     * Insert the module into list
     * @param position position where to add
     * @param module the module
     */
    protected void insertModule(int position, RenderModule module) {
        // Modules unsupported in the current environment, or marked root-only while this is not a
        // RootLayerModule, are dropped silently, apart from a log line.
        if (!module.envSupported(AppUtils.getEnvType())) {
            AppLog.i(TAG, "Trying to add a module not supported in this env");
            return;
        }
        if (module.rootOnly() && !(this instanceof RootLayerModule)) {
            AppLog.i(TAG, "Trying to add a module not supported outside root");
            return;
        }
        module.toString();

        // Any out-of-range position appends. With 3 modules, position 3 or -1 appends and position
        // 1 inserts before the current index 1. The ViewGroup is not touched here; viewsDirty
        // records that the views lag behind the list.
        viewsDirty = true;
        if (position >= 0 && position < modules.size()) {
            modules.add(position, module);
        } else {
            modules.addLast(module);
        }
    }


    /**
     * Marks the child views and the used flags stale after the module list was changed in place.
     */
    protected final void invalidateModules() {
        // For callers that edit the list or children in place without going through insertModule.
        viewsDirty = true;
        markUsedFlagsAsDirty();
    }

    /**
     * Adds a module at the end of the list
     *
     * @param module the new module
     */
    public void addModule(@NonNull RenderModule module) {
        addModuleAt(module, -1);
    }


    /**
     * Adds a module at the desired position.
     *
     * @param module the new module
     * @param position the position
     */
    public void addModuleAt(@NonNull RenderModule module, int position) {
        // The child is updated once with PRESET_NONE before the list is persisted.
        insertModule(position, module);
        module.update(UpdateFlags.PRESET_NONE);
        saveItemsSettings();
    }


    /**
     * Concat a list of modules from a json array
     *
     * @param jsonArray the list of modules as json
     */
    public void addModulesFromJson(@NonNull JsonArray jsonArray) {
        // Each element must be a JSON object, since getAsJsonObject throws for anything else.
        // Settings are saved once after the whole batch instead of once per module.
        for (JsonElement e : jsonArray) {
            RenderModule module = addModuleFromJson(e.getAsJsonObject());
            if (module != null) {
                module.update(UpdateFlags.PRESET_NONE);
            }
        }
        saveItemsSettings();
    }

    public int getModuleIndex(@NonNull RenderModule module) {
        // Returns -1 when the module is not a child and 0 while the list is still null.
        LinkedList<RenderModule> modules = this.modules;
        if (modules != null) {
            return modules.indexOf(module);
        }
        return 0;
    }

    @Nullable
    public RenderModule findModuleById(String id) {
        // Depth-first, pre-order search: this layer first, then each child, descending into a
        // nested layer before moving to the next sibling. id must not be null because equals is
        // called on it.
        if (id.equals(getId())) {
            return this;
        }
        for (int i = 0; i < modules.size(); i++) {
            RenderModule module = modules.get(i);
            if (id.equals(module.getId())) {
                return module;
            } else if (module instanceof LayerModule) {
                RenderModule mod = ((LayerModule) module).findModuleById(id);
                if (mod != null) {
                    return mod;
                }
            }
        }
        return null;
    }

    @NonNull
    public <T extends RenderModule> List<T> findModulesByType(@NonNull Class<T> classType) {
        // A nested layer that matches is added before its own matching descendants. The unchecked
        // cast is backed by the isInstance test.
        List<T> result = new ArrayList<>();
        for (int i = 0; i < modules.size(); i++) {
            RenderModule module = modules.get(i);
            if (classType.isInstance(module)) {
                result.add((T) module);
            }
            if (module instanceof LayerModule) {
                result.addAll(((LayerModule) module).findModulesByType(classType));
            }
        }
        return result;
    }

    public final
    int getModuleCount() {
        return modules.size();
    }


    public final
    @NonNull
    RenderModule[] getModules() {
        // Returns a new array snapshot, so changing the array does not change the list.
        return modules.toArray(new RenderModule[0]);
    }


    public final int countNonGLModules() {
        int count = 0;
        // Without an OpenGL backend, every direct child counts. With one, only children lacking
        // native GL support are counted. Nested layers' children are not counted.
        if (!getPresetStyle().hasOpenGLBackend()) {
            return getModuleCount();
        }
        for (int i = 0; i < modules.size(); i++) {
            if (!modules.get(i).hasNativeGLSupport()) {
                count++;
            }
        }
        return count;
    }


    public final VisibleMode getVisibleMode() {
        return visibleMode;
    }


    /**
     * Subclasses with a solid background override this.
     */
    public boolean isBackgroundOpaque() {
        return false;
    }


    public final boolean hasRotationView() {
        return getView() instanceof Rotatable;
    }

    public final void updateTimeZoneCache() {
        // With no overrides the cache is cleared, so getNow falls back to the enclosing context's
        // live time. Otherwise the base time is the enclosing "now" or the chosen location's time,
        // converted to timeZone when one is set.
        if (location == Location.DEFAULT && timeZone == null) {
            dateTime = null;
        } else if (location == Location.DEFAULT) {
            dateTime = super.getKContext().getNow().withZone(timeZone);
        } else if (timeZone != null) {
            dateTime = getLocation().getDateTime().withZone(timeZone);
        } else {
            dateTime = getLocation().getDateTime();
        }
    }

    @Override
    public double adjustForScreen(double value) {
        // Example: with scale 50 and an enclosing value of 40, the result is 0.5 * 40 = 20. When
        // the enclosing context is itself a LayerModule, the two scales multiply.
        return (scale * 0.01) * super.getKContext().adjustForScreen(value);
    }

    protected final void rebuildViews() {
        // Synchronized with the child traversals in onUpdate, onTouch and the other walks, so they
        // never see a half-rebuilt view list. getView must be a ViewGroup.
        synchronized (this) {
            viewsDirty = true;
            ViewGroup view = (ViewGroup) getView();
            view.removeAllViews();
            for (int i = 0; i < modules.size(); i++) {
                view.addView(modules.get(i).getView());
            }
        }
    }

    public final void moveModule(int fromIndex, int toIndex) {
        // Both indices must lie within the list, otherwise nothing happens. Example: with A,B,C,
        // moveModule(0,2) removes A to leave B,C, then position 2 equals the size and appends,
        // giving B,C,A.
        if (fromIndex >= 0 && fromIndex < modules.size() && toIndex >= 0 && toIndex < modules.size()) {
            if (fromIndex != toIndex) {
                RenderModule module = modules.remove(fromIndex);
                insertModule(toIndex, module);
                saveItemsSettings();
            }
        }
    }

    @Override
    public final void copyValues(@NonNull JsonObject values) {
        // Pushes the values down through every child, including nested layers.
        super.copyValues(values);
        for (RenderModule module : modules) {
            module.copyValues(values);
        }
    }

    @Override
    public RenderModule getModule(@Nullable String query) {
        // Only queries starting with '/' are handled here; everything else goes to the enclosing
        // context. "/." returns the child being processed, or this layer outside a traversal. A
        // bare "/" or other paths log a warning and return null.
        if ((query == null || query.isEmpty() || query.charAt(0) != '/')) {
            return super.getKContext().getModule(query);
        } else
            // "/." resolves to the module currently being processed
            if (query.length() > 1 && query.charAt(1) == '.') {

                if (this.queryModule != null) {
                    return this.queryModule;
                } else {
                    return this;
                }

            } else {
                AppLog.w(TAG, "Unsupported rendermodule query exception: " + query);
                return null;
            }
    }

    public void removeModule(RenderModule module) {
        // Persists only when the module was actually a child. The view list catches up on the next
        // rebuild.
        if (module != null && modules.remove(module)) {
            saveItemsSettings();
        }
    }

    protected final void requestViewLayout() {
        getView().requestLayout();
    }

    @Override
    public final GlobalsContext getGlobals() {
        // A subclass implementing GlobalsContext becomes the globals provider for its subtree;
        // otherwise the enclosing context's globals are used.
        if (this instanceof GlobalsContext) {
            return (GlobalsContext) this;
        } else {
            return super.getKContext().getGlobals();
        }
    }

    public void setScaling(float scale) {
        // The argument is a factor on the current percentage, not a new percentage. For example,
        // scale 80 with factor 1.5 stores 120. A negative factor is clamped to 0. The scale field
        // itself only changes when onDataChanged handles the new config_scale_value.
        if (scale < 0) {
            AppLog.w(TAG, "Invalid scaling amount: " + scale);
        }
        scale = Math.max(0, scale);
        setValue("config_scale_value", this.scale * scale);
    }

    //region Kontext
    public final void setCurrentModule(@Nullable RenderModule module) {
        this.queryModule = module;
    }

    @Override
    public final KContext getKContext() {
        // Returns this so that context lookups resolve through this layer's overrides.
        return this;
    }

    @Override
    public final LocationData getLocation() {
        // A null or DEFAULT location defers to the enclosing context. Otherwise the location
        // broker's entry at the enum's index is used, which relies on the LOCATION broker being a
        // LocationBroker.
        if (location == Location.DEFAULT || location == null) {
            return super.getKContext().getLocation();
        } else {
            return ((LocationBroker) getBroker(BrokerType.LOCATION)).getLocation(location.index());
        }
    }


    @Override
    protected void getSettingsCopy(JsonWriter writer, Set<String> excluded, @Nullable String seedKey,
                                   boolean wrapped, boolean skipDefaults, boolean readOnly) throws IOException {
        // Only warns: the items are written anyway, since the layer's own settings need them.
        if (excluded.contains("viewgroup_items")) {
            AppLog.w(TAG, "Layer module has been asked to remove items!");
        }
        // Notifications are turned off while settings are read for writing and restored in
        // finally, even when the writer throws.
        setNotifyDataChanges(false);
        try {
            writer.beginObject();
            // A copy is used so the caller's set is not changed. Both item keys are written by
            // this method itself, never by the generic writer.
            Set<String> sets = new HashSet<>(excluded);
            sets.add("viewgroup_items");
            sets.add("internal_readonly");
            RenderModuleSettingsWriter.writeSettings(this, getSettings(), writer, sets, skipDefaults, readOnly);
            JsonWriter modwriter;
            StringWriter roObj = null;
            // With a seed key, the children are written to a separate string and stored encrypted
            // under internal_readonly instead of as a plain viewgroup_items array.
            if (seedKey != null) {
                roObj = new StringWriter();
                modwriter = new JsonWriter(roObj);
            } else {
                writer.name("viewgroup_items");
                modwriter = writer;
            }
            modwriter.beginArray();
            for (RenderModule module : modules) {
                // Children receive a null seed key and wrapped false, so only this top-level array
                // is encrypted, not each nested layer again.
                module.getSettingsCopy(modwriter, excluded, null, false, skipDefaults, readOnly);
            }
            modwriter.endArray();
            if (roObj != null) {
                String encrypted = SeedCipher.encrypt(seedKey, roObj.toString());
                writer.name("internal_readonly");
                writer.value(encrypted);
                modwriter.close();
            }
            writer.endObject();
        } finally {
            setNotifyDataChanges(true);
        }
    }


    /**
     * Returns a combined set of summaries of all elements
     * @return the summary string
     */
    @Override
    public String getSummary() {
        // Joins the children's summaries with ", "; an empty layer yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < modules.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(modules.get(i).getSummary());
        }
        return sb.toString();
    }

    @Deprecated
    public boolean isVisibleLegacy() {
        return true;
    }

    @Override
    public final boolean hasTimeQueue() {
        // True if this layer or any child, including nested layers through their own override, has
        // a time queue.
        if (super.hasTimeQueue()) {
            return true;
        }
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).hasTimeQueue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isQueueing() {
        return super.getKContext().isQueueing();
    }

    @Override
    public final boolean isEditor() {
        return super.getKContext().isEditor();
    }

    @Override
    public boolean isVisible() {
        // Both this layer's visibility mode and the base visibility check must pass.
        return visibleMode.isVisible(this) && super.isVisible();
    }

    @Override
    public long lastModified() {
        // Newest timestamp among this layer and all children. For example, 100 for the layer and
        // 250 for a child gives 250.
        long lastModified = super.lastModified();
        for (RenderModule module : modules) {
            lastModified = Math.max(lastModified, module.lastModified());
        }
        return lastModified;
    }

    @Override
    public BaseBroker getBroker(@NonNull BrokerType brokerType) {
        return super.getKContext().getBroker(brokerType);
    }

    @Override
    public final KContext.RenderState getRenderState() {
        return super.getKContext().getRenderState();
    }

    @Override
    public final DateTime getNow() {
        // Returns the cached dateTime only while an override is active and the cache has been
        // filled. The cache is refreshed by onUpdate, so between updates the same instant is
        // returned.
        if (location != Location.DEFAULT || timeZone != null) {
            if (dateTime != null) {
                return dateTime;
            }
        }
        return super.getKContext().getNow();
    }
    //endregion

    //region RenderModule
    @Override
    protected void onCreateView() {
        // Creates the child list that the constructor fills.
        modules = new LinkedList<>();
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Rotation keys are handled only when the view is Rotatable. Some branches apply the
        // change yet fall through to return false, such as config_tz, config_visible, fx mode and
        // the fx colours.
        if (key.startsWith("config_")) {

            View view = getView();

            if (hasRotationView()) {
                if (key.equals("config_rotate_mode")) {
                    ((Rotatable) view).getRotationHelper().setRotationMode(getEnum(Rotate.class, key));
                    return true;
                } else if (key.equals("config_rotate_offset")) {
                    ((Rotatable) view).getRotationHelper().setRotationOffset(getFloat(key));
                    return true;
                } else if (key.equals("config_rotate_radius")) {
                    ((Rotatable) view).getRotationHelper().setRotationDistance(getSize(key));
                    return true;
                }
            }

            if (key.equals("config_scale_value")) {
                // The value is applied only when it differs from the current scale. Negatives are
                // clamped to 0, and scalingChanged recomputes size-dependent values down the tree.
                float newScale = getFloat(key);
                if (scale != newScale) {
                    if (newScale < 0) {
                        AppLog.w(TAG, "Invalid scaling value: " + newScale);
                    }
                    scale = Math.max(0, newScale);
                    scalingChanged();
                    return true;
                }
            } else if (key.equals("config_location")) {
                location = getEnum(Location.class, "config_location");
                // The location broker may supply a different time, so the cache is recomputed at
                // once, and the flag forces a full update of the children on the next onUpdate.
                locationChanged = true;
                updateTimeZoneCache();
                return true;
            } else if (key.equals("config_tz")) {
                timeZone = parseTimeZone();
                updateTimeZoneCache();
            } else if (key.equals("config_visible")) {
                visibleMode = getEnum(VisibleMode.class, key);
                getView().setVisibility(visibleMode.getViewVisibility(this));
            } else if (key.equals("config_fx") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxMode(getEnum(LayerFx.class, key));
            } else if (key.equals("config_fx_fcolor") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxFgColor(getColor(getString(key), Color.BLACK));
            } else if (key.equals("config_fx_bcolor") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxBgColor(getColor(getString(key), Color.TRANSPARENT));
            } else if (key.equals("config_fx_radius") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxBlurRadius(getScalingSensitiveFloat(key));
                return true;
            } else if (key.equals("config_fx_angle") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxShadowAngle(getFloat(key));
            } else if (key.equals("config_fx_dist") && getView() instanceof LayerFxTarget) {
                ((LayerFxTarget) getView()).setFxShadowDistance(getSize(key));
                return true;
            }
        } else if (key.equals("viewgroup_items")) {
            // Skipped while the list does not exist yet, because the constructor rebuilds the
            // views itself after inflating.
            if (modules != null) {
                rebuildViews();
                markUsedFlagsAsDirty();
            }
            return true;
        }
        return false;
    }

    @Override
    @CallSuper
    protected void onFillUsedFlags(@NonNull UpdateFlags flags, org.lansaza.lib.RenderState features, Set<String> moreTags) {
        // A mode other than ALWAYS can change over time, so visibility updates must be requested.
        if (visibleMode != VisibleMode.ALWAYS) {
            flags.addFlags(UpdateFlags.VISIBILITY);
        }
        if (hasRotationView()) {
            ((Rotatable) getView()).getRotationHelper().updateFlags(flags, features);
        }
        // The result is the union of this layer's needs and every child's.
        if (modules != null) {
            for (int i = 0, modulesSize = modules.size(); i < modulesSize; i++) {
                modules.get(i).fillFlags(flags, features, moreTags);
            }
        }
    }

    @Override
    protected void onGetResources(List<KFile> list, boolean rootResolve) {
        // This layer's own resources come first, then each child's, in list order.
        super.onGetResources(list, rootResolve);
        for (RenderModule m : modules) {
            List<KFile> tmpList = new ArrayList<>();
            m.onGetResources(tmpList, rootResolve);
            for (KFile kfile : tmpList) {
                if (kfile == null) {
                    continue;
                }
                // When rootResolve is set, relative child files are resolved against the current
                // config item. Files that cannot be resolved are dropped with a warning. Null
                // entries are skipped.
                if (kfile.isRelative() && rootResolve) {
                    KFile resolved = kfile.resolve(getContext(), getRenderState().getConfigItem(), getEnvironment().getDefaultFileRef());
                    if (resolved != null) {
                        list.add(resolved);
                    } else {
                        AppLog.w(TAG, "Unable to find absolute path for: " + kfile);
                    }
                } else {
                    list.add(kfile);
                }
            }
        }
    }

    @Override
    @CallSuper
    protected void onGlobalChanged(@NonNull String key) {
        super.onGlobalChanged(key);
        synchronized (this) {
            // The previous current module is restored afterwards, so a walk started inside an
            // outer traversal does not lose that traversal's current module.
            RenderModule previous = queryModule;
            for (int i = 0; i < modules.size(); i++) {
                setCurrentModule(modules.get(i));
                modules.get(i).onGlobalChanged(key);
            }
            setCurrentModule(previous);
        }
    }

    @Override
    protected void onScalingChanged() {
        // These sizes come from getSize, which depends on the scale, so they are recomputed here
        // before the children rescale.
        if (getView() instanceof LayerFxTarget && hasPreference("config_fx_dist")) {
            ((LayerFxTarget) getView()).setFxShadowDistance(getSize("config_fx_dist"));
        }

        if (hasRotationView() && hasPreference("config_rotate_radius")) {
            ((Rotatable) getView()).getRotationHelper().setRotationDistance(getSize("config_rotate_radius"));
        }

        synchronized (this) {
            RenderModule previous = queryModule;
            for (int i = 0; i < modules.size(); i++) {
                setCurrentModule(modules.get(i));
                modules.get(i).scalingChanged();
            }
            setCurrentModule(previous);
        }
    }

    @Nullable
    @Override
    public TouchEvent[] onTouch(RectF r, Rect screen, int gx, int gy, FilteredRenderView v, TouchType touchType) {
        // An invisible layer, or a touch outside its bounds, yields null without asking the
        // children.
        if (!isVisible()) {
            return null;
        }

        if (!checkHit(r, screen, gx, gy, v)) {
            return null;
        }

        synchronized (this) {
            // Walks from last to first so that the topmost child gets the touch. The first
            // non-empty result wins, and the current module is cleared before returning.
            for (int i = modules.size() - 1; i >= 0; i--) {
                RenderModule module = modules.get(i);
                setCurrentModule(module);
                TouchEvent[] touchEvents = module.onTouch(r, screen, gx, gy, v, touchType);
                if (touchEvents != null && touchEvents.length > 0) {
                    setCurrentModule(null);
                    return touchEvents;
                }
            }
            setCurrentModule(null);
        }

        // Only when no child consumed the touch are this layer's own events used, keeping those
        // that have an action and match the touch type.
        List<TouchEvent> touchEvents = getTouchEvents();
        if (touchEvents != null && !touchEvents.isEmpty()) {
            List<TouchEvent> filteredEvents = new ArrayList<>();
            for (TouchEvent touchEvent : touchEvents) {
                if (touchEvent.hasAction() && touchEvent.getTouchType() == touchType) {
                    filteredEvents.add(touchEvent);
                }
            }
            if (!filteredEvents.isEmpty()) {
                return filteredEvents.toArray(new TouchEvent[filteredEvents.size()]);
            }
        }

        return null;
    }

    @CallSuper
    @Override
    protected boolean onUpdate(@NonNull UpdateFlags updateFlags) {
        boolean updated = false;
        // The TIMEZONE flag forces the location and zone settings to be read again. The cached
        // time is refreshed on every update either way.
        if (updateFlags.hasFlag(UpdateFlags.TIMEZONE)) {
            location = getEnum(Location.class, "config_location");
            timeZone = parseTimeZone();
        }
        updateTimeZoneCache();
        int visibility = visibleMode.getViewVisibility(this);
        // A visibility change alone counts as an update.
        if (getView().getVisibility() != visibility) {
            updated = true;
            getView().setVisibility(visibility);
        }

        // Children are skipped entirely when the FLAG_8 draw feature is set.
        if (modules != null && !hasFeature(DrawFlags.FLAG_8)) {
            synchronized (this) {
                UpdateFlags flags = updateFlags;
                if (viewsDirty) {
                    viewsDirty = false;
                    // A copy receives BIT_24, so the caller's flags object is not modified.
                    // Clearing viewsDirty first limits the extra bit to this single pass.
                    flags = new UpdateFlags();
                    flags.addAll(updateFlags);
                    flags.addFlags(UpdateFlags.BIT_24);
                }
                // A location change sends PRESET_ALL to every child exactly once, then the flag is
                // reset.
                boolean fullUpdate = locationChanged;
                locationChanged = false;
                for (int i = 0; i < modules.size(); i++) {
                    RenderModule module = modules.get(i);
                    setCurrentModule(module);
                    if (fullUpdate) {
                        updated |= module.update(UpdateFlags.PRESET_ALL);
                    } else {
                        updated |= module.update(flags);
                    }
                }
                setCurrentModule(null);
            }
        }
        if (!updated) {
            // The rotation helper is asked only when nothing else changed, since any update
            // already triggers the refresh below.
            updated |= hasRotationView() && ((Rotatable) getView()).getRotationHelper().needsUpdate(updateFlags);
        }
        if (updated && getView() instanceof LayerFxTarget) {
            ((LayerFxTarget) getView()).refresh();
        }
        return updated;
    }

    @Override
    public int searchAndReplace(String searchText, String replaceText, EnumSet<TextReplaceOptions> options) {
        // Total replacements made in this layer and all children.
        int count = super.searchAndReplace(searchText, replaceText, options);
        for (RenderModule module : modules) {
            count += module.searchAndReplace(searchText, replaceText, options);
        }
        return count;
    }

    //endregion

    @Override
    public void reset() {
        // Only children that are themselves contexts are reset; this layer's own fields are left
        // unchanged.
        for (RenderModule module : modules) {
            if (module instanceof KContext) {
                ((KContext) module).reset();
            }
        }
    }

    @Override
    public void upgrade(int oldVersion) {
        super.upgrade(oldVersion);

        // Settings older than version 5 keep their scale only when the old mode was PROPORTIONAL,
        // compared case-insensitively. A missing or different mode resets the scale to 100, which
        // means no scaling.
        if (oldVersion < 5) {
            String oldScalingValue = JsonUtils.getString(getSettings(), "config_scale_mode");
            if (oldScalingValue == null || !oldScalingValue.equalsIgnoreCase("PROPORTIONAL")) {
                setValue("config_scale_value", 100);
            }
        }

        if (modules != null) {
            synchronized (this) {
                // Each child is upgraded with the same old version while it is the current module,
                // so "/." queries made during its upgrade resolve to it.
                for (RenderModule module : modules) {
                    setCurrentModule(module);
                    module.upgrade(oldVersion);
                }
                setCurrentModule(null);
            }
        }
    }
}
