package org.lansaza.lib.render;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.lansaza.lib.render.flows.RenderFlow;

/**
 * Registry of render flows addressed by string ID. getMainFlow never returns null, while findFlow
 * returns null for an unknown ID, so callers can check hasFlow first.
 */
public interface FlowsContext {

    /**
     * Triggers flow activation
     *
     * @param id                 the ID of the flow to trigger
     * @param initialGlobalsStrs optional initial globals values to replace
     */
    void trigger(@NotNull String id, @NotNull Map<String, ? extends Object> initialGlobalsStrs);

    /**
     * Gets the main render flow
     *
     * @return the main render flow
     */
    @NotNull RenderFlow getMainFlow();

    /**
     * Gets a specific flow by ID
     *
     * @param id the flow ID
     * @return the flow or null
     */
    @Nullable RenderFlow findFlow(@NotNull String id);

    /**
     * Checks whether a flow exist
     *
     * @param id the flow ID
     * @return true if exists, false otherwise
     */
    boolean hasFlow(@NotNull String id);

    /**
     * Checks whether a flow is active
     *
     * @param id the flow ID
     * @return true if active, false otherwise
     */
    boolean isFlowActive(@NotNull String id);

    /**
     * Return all flow names
     *
     * @return map of all flow names
     */
    @NotNull Map<String, String> getFlowNames();

    /**
     * Return all flows
     *
     * @return array of all flows
     */
    @NotNull RenderFlow[] getFlows();

    /**
     * Adds a new flow to the context
     *
     * @param flow the flow to add
     */
    void addFlow(@NotNull RenderFlow flow);
}
