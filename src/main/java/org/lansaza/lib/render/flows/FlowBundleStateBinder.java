/*
 * Adapts a captured Bundle into a one-argument Kotlin function. Each invoke passes the Bundle and
 * the given string to RenderFlowState.formatBundleEntry and returns its result.
 */
package org.lansaza.lib.render.flows;

import android.os.Bundle;

import kotlin.jvm.functions.Function1;

public final class FlowBundleStateBinder implements Function1<String, Object> {
    public final Bundle bundle;

    public FlowBundleStateBinder(Bundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public final Object invoke(String s) {
        return RenderFlowState.formatBundleEntry(bundle, s);
    }
}
