package org.lansaza.lib.render;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.flows.RenderFlow;
import org.lansaza.lib.render.flows.RenderFlowExecutor;
import org.lansaza.lib.render.flows.RenderFlowLogger;
import org.lansaza.lib.render.flows.RenderFlowStatus;

/**
 * A layer that owns flows: it keeps them in its settings, checks their triggers on each update and
 * when a global changes, and runs a flow whose trigger fires (or that is triggered by hand) away
 * from the drawing thread.
 */
public abstract class FlowsLayerModule extends GlobalsLayerModule implements FlowsContext {
    private static final String TAG = AppLog.tagFor(FlowsLayerModule.class);
    public static final String FLOWS_KEY = "internal_flows";

    private final Map<String, RenderFlowExecutor> executors = new ConcurrentHashMap<>();
    private LinkedHashMap<String, RenderFlow> flows;

    public FlowsLayerModule(KContext ctx, RenderModule parent, JsonObject config) {
        super(ctx, parent, config);
    }

    private synchronized LinkedHashMap<String, RenderFlow> loadFlows() {
        if (flows == null) {
            flows = new LinkedHashMap<>();
            JsonArray array = hasPreference(FLOWS_KEY) ? getJsonArray(FLOWS_KEY) : null;
            if (array != null) {
                for (JsonElement element : array) {
                    RenderFlow flow = RenderFlow.Companion.fromJson(element.toString());
                    if (flow != null) {
                        flows.put(flow.getId(), flow);
                    } else {
                        AppLog.w(TAG, "Invalid flow: " + element);
                    }
                }
            }
        }
        return flows;
    }

    private synchronized void storeFlows() {
        JsonArray array = new JsonArray();
        for (RenderFlow flow : loadFlows().values()) {
            array.add(JsonParser.parseString(flow.toJson()));
        }
        executors.clear();
        setValue(FLOWS_KEY, array);
    }

    private RenderFlowExecutor getExecutor(@NonNull RenderFlow flow) {
        return executors.computeIfAbsent(flow.getId(), id -> new RenderFlowExecutor(
                getKContext(),
                this,
                flow,
                RenderFlowLogger.RenderFlowLoggers.forTag(TAG),
                !getKContext().isEditor(),
                Schedulers.single(),
                false,
                getKContext().isEditor(),
                false));
    }

    private void runInBackground(@NonNull RenderFlow flow, @NonNull Map<String, ?> params) {
        RenderFlowExecutor executor = getExecutor(flow);
        @SuppressWarnings("unchecked")
        Map<String, Object> args = (Map<String, Object>) params;
        Schedulers.io().scheduleDirect(() -> {
            try {
                executor.run(args, (task, result) -> kotlin.Unit.INSTANCE);
            } catch (Exception e) {
                AppLog.w(TAG, "Flow " + flow.getName() + " failed", e);
            }
        });
    }

    /**
     * Runs the flows whose triggers fire for these flags or changed globals.
     */
    private void checkFlows(@NonNull UpdateFlags flags, @NonNull java.util.Set<String> globals) {
        for (RenderFlow flow : loadFlows().values()) {
            RenderFlowExecutor executor = getExecutor(flow);
            if (executor.getStatus() != RenderFlowStatus.RUNNING
                    && executor.needsUpdate(flags, globals)
                    && executor.checkTriggers(flags, globals)) {
                runInBackground(flow, Collections.emptyMap());
            }
        }
    }

    @Override
    protected boolean onUpdate(UpdateFlags updatedData) {
        boolean dirty = super.onUpdate(updatedData);
        if (!getKContext().isEditor()) {
            checkFlows(updatedData, Collections.emptySet());
        }
        return dirty;
    }

    @Override
    protected void onGlobalChanged(@NonNull String globalName) {
        super.onGlobalChanged(globalName);
        if (!getKContext().isEditor()) {
            checkFlows(UpdateFlags.PRESET_GLOBAL, Collections.singleton(globalName));
        }
    }

    @Override
    protected boolean onDataChanged(String key) {
        if (FLOWS_KEY.equals(key)) {
            synchronized (this) {
                flows = null;
                // The base constructor sets the spec's default before this class's fields exist
                if (executors != null) {
                    executors.clear();
                }
            }
        }
        return super.onDataChanged(key);
    }

    @Override
    public void trigger(@NonNull String id, @NonNull Map<String, ?> initialGlobalsStrs) {
        RenderFlow flow = findFlow(id);
        if (flow != null) {
            runInBackground(flow, initialGlobalsStrs);
        } else {
            AppLog.w(TAG, "Unknown flow: " + id);
        }
    }

    /**
     * A new, empty flow named after the next free number.
     */
    @NonNull
    @Override
    public RenderFlow getMainFlow() {
        return new RenderFlow.Builder("Flow " + (loadFlows().size() + 1)).build();
    }

    @Nullable
    @Override
    public RenderFlow findFlow(@NonNull String id) {
        return loadFlows().get(id);
    }

    @Override
    public boolean hasFlow(@NonNull String id) {
        return loadFlows().containsKey(id);
    }

    @Override
    public boolean isFlowActive(@NonNull String id) {
        RenderFlowExecutor executor = executors.get(id);
        return executor != null && (executor.getStatus() == RenderFlowStatus.RUNNING
                || executor.getStatus() == RenderFlowStatus.READY);
    }

    @NonNull
    @Override
    public Map<String, String> getFlowNames() {
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        for (RenderFlow flow : loadFlows().values()) {
            names.put(flow.getId(), flow.getName());
        }
        return names;
    }

    @NonNull
    @Override
    public RenderFlow[] getFlows() {
        List<RenderFlow> list = new ArrayList<>(loadFlows().values());
        return list.toArray(new RenderFlow[0]);
    }

    @Override
    public void addFlow(@NonNull RenderFlow flow) {
        loadFlows().put(flow.getId(), flow);
        storeFlows();
    }

    public void deleteFlow(@NonNull String key) {
        if (loadFlows().remove(key) != null) {
            storeFlows();
        }
    }
}
