/*
 * One-argument function that holds a flag and a string from construction and passes both, with the
 * HTTP config builder it receives, to WebGetAction.configureHttp.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.http.HttpClient;
import org.lansaza.lib.render.flows.actions.defs.WebGetAction;

public final class WebGetHttpConfigFunction implements Function1 {
    /**
     * Set once by the constructor and read on every invoke.
     */
    public final boolean enabled;
    public final String value;

    public WebGetHttpConfigFunction(boolean enabled, String value) {
        this.enabled = enabled;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input that is not a ConfigBuilder throws ClassCastException.
        HttpClient.Factory.ConfigBuilder builder = (HttpClient.Factory.ConfigBuilder) input;
        Object result = WebGetAction.configureHttp(this.enabled, this.value, builder);
        return result;
    }
}
