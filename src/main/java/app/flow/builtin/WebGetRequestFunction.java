/*
 * One-argument function that captures a URL and a task context at construction, then on each
 * invoke passes them with the received OkHttp request builder to WebGetAction.configureRequest.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import okhttp3.Request;

import org.lansaza.lib.render.flows.RenderFlowTaskContext;
import org.lansaza.lib.render.flows.actions.defs.WebGetAction;

public final class WebGetRequestFunction implements Function1 {
    public final String url;
    /**
     * Kept so that every invoke uses the same context the function was built with.
     */
    public final RenderFlowTaskContext taskContext;

    public WebGetRequestFunction(String url, RenderFlowTaskContext taskContext) {
        this.url = url;
        this.taskContext = taskContext;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input that is not a Request.Builder throws ClassCastException.
        Request.Builder builder = (Request.Builder) input;
        Object result = WebGetAction.configureRequest(this.url, this.taskContext, builder);
        return result;
    }
}
