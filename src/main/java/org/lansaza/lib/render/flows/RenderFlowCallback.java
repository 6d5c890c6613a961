/*
 * Declares two callbacks: one receives a ready RenderFlowExecutor, the other decides per trigger
 * name.
 */
package org.lansaza.lib.render.flows;

import org.jetbrains.annotations.NotNull;

public interface RenderFlowCallback {
    void onRunnerReady(@NotNull RenderFlowExecutor runner);
    boolean shouldRun(@NotNull String triggerName);
}
