/*
 * Carries the state of one parse run: the KContext, an update-flag collector, a render-state
 * collector, an optional caller-supplied set of fetched keys, a random id, named object and string
 * variables, per-key fetch counts, a random seed and, only while the context is queueing at
 * construction, an error list. Variable names are lowercased on both write and read, so lookups
 * ignore case. reset re-rolls the seed and clears fetch counts; the constructor calls it once, and
 * calling it again keeps variables and errors.
 */
package org.lansaza.lib.parser;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.lansaza.config.LocaleConfig;
import org.lansaza.lib.KContext;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;

public class ParseState {
    public static String noFetchKey = "org.lansaza.content.no_fetch";

    private final KContext context;
    private final UpdateFlags source;
    private final RenderState features;
    private final HashSet<String> fetchedKeys;
    private final String uuid;
    /**
     * Null unless the context was queueing at construction; the add methods then drop errors and
     * getErrors hands out a throwaway empty list.
     */
    private final ArrayList<ParsedFunction> errors;
    private HashMap<String, Object> objectVars;
    private HashMap<String, String> stringVars;
    private HashMap<String, Integer> fetchCounts;
    /**
     * Set by reset to a Math.random value in [0, 1).
     */
    private double randomSeed = 0;

    public ParseState(@NonNull KContext context,
               @Nullable UpdateFlags source,
               @Nullable RenderState features, @Nullable HashSet<String> fetchedKeys) {
        this.uuid = UUID.randomUUID().toString();
        this.context = context;
        this.source = source;
        this.features = features;
        this.fetchedKeys = fetchedKeys;
        // reset runs before errors is assigned, which is fine because it touches only the seed and
        // fetch counts.
        reset();
        if (context.isQueueing()) {
            this.errors = new ArrayList<>();
        } else {
            this.errors = null;
        }
    }

    public void addError(Exception e) {
        if (errors != null) {
            // Unnamed errors are stored with a null name.
            errors.add(new ParsedFunction(null, e));
        }
    }

    public void addNamedError(String name, Exception e) {
        if (errors != null) {
            errors.add(new ParsedFunction(name, e));
        }
    }

    /**
     * Requires features given at construction. Unlike getFeatures, there is no fallback to
     * RenderState.NONE here.
     */
    public void addFeatureFlag(int flag) {
        features.add(flag);
    }

    public void addFetchedKey(String key) {
        if (fetchedKeys != null) {
            fetchedKeys.add(key);
        }
    }

    // Allows at most four fetches per key until the counts are reset
    public boolean allowFetch(String key) {
        if (fetchCounts == null) {
            fetchCounts = new HashMap<>();
        }
        if (fetchCounts.containsKey(key)) {
            // Counts go to 1 on the first call, then 2, 3 and 4 on the next three; the fifth call
            // sees 4 > 3 and returns false without incrementing.
            if (fetchCounts.get(key) > 3) {
                return false;
            }
            int count = fetchCounts.get(key);
            fetchCounts.put(key, count+1);
            return true;
        }
        fetchCounts.put(key, 1);
        return true;
    }

    /**
     * Needs a non-null source from construction; the PRESET_NONE fallback of getSource does not
     * apply here.
     */
    public void addUpdateFlags(long flags) {
        source.addFlags(flags);
    }

    /**
     * Merges the given flags into the existing source instead of replacing it, and likewise needs
     * a non-null source.
     */
    public void setSource(UpdateFlags source) {
        this.source.addAll(source);
    }

    public void reset() {
        randomSeed = Math.random();
        if (fetchCounts != null) {
            fetchCounts.clear();
        }
    }

    public Context getAndroidContext() {
        return context.getApplicationContext();
    }

    public Object getObject(String name) {
        if (objectVars != null && name != null) {
            return objectVars.get(name.toLowerCase());
        }
        return null;
    }

    @NonNull
    public List<ParsedFunction> getErrors() {
        // When not queueing, each call returns a new list, so entries added to it are not kept.
        return errors == null ? new ArrayList<>() : errors;
    }

    @NonNull
    public RenderState getFeatures() {
        return features != null ? features : RenderState.NONE;
    }

    /**
     * Null when no set was given to the constructor; otherwise it is the caller's own set, filled
     * by addFetchedKey.
     */
    public Collection<String> getFetchedKeys() {
        return fetchedKeys;
    }

    public String getUuid() {
        return uuid;
    }

    public KContext getContext() {
        return context;
    }

    public LocaleConfig getSettings() {
        return LocaleConfig.Companion.getInstance(getAndroidContext());
    }

    public String getString(String name) {
        if (stringVars != null && name != null) {
            return stringVars.get(name.toLowerCase());
        }
        return null;
    }

    public double getSeed() {
        return randomSeed;
    }

    @NonNull
    public UpdateFlags getSource() {
        return source != null ? source : UpdateFlags.PRESET_NONE;
    }

    /**
     * True for a name stored with a null value, which getObject cannot tell apart from a name
     * never set.
     */
    public Boolean hasObject(String name) {
        return objectVars != null && name != null && objectVars.containsKey(name.toLowerCase());
    }

    public boolean hasSource() {
        return source != null;
    }

    public boolean hasFetchCount(String key) {
        return fetchCounts != null && fetchCounts.containsKey(key);
    }

    /**
     * Removing the key restarts its budget, so allowFetch grants four more fetches.
     */
    public void clearFetchCount(String key) {
        if (fetchCounts != null) {
            fetchCounts.remove(key);
        }
    }

    public void setObject(String name, Object result) {
        // Null or empty names are silently ignored; a null result is stored as a value.
        if (!TextUtils.isEmpty(name)) {
            if (objectVars == null) {
                objectVars = new HashMap<>();
            }
            objectVars.put(name.toLowerCase(), result);
        }
    }

    public void setString(String name, String result) {
        if (!TextUtils.isEmpty(name)) {
            if (stringVars == null) {
                stringVars = new HashMap<>();
            }
            // Same lowercasing as setObject, so "Name" and "name" share one entry.
            stringVars.put(name.toLowerCase(), result);
        }
    }

    public void clearErrors() {
        if (errors != null) {
            errors.clear();
        }
    }
}
