/*
 * One-argument function that casts its input to TalteVioTaskData and returns
 * WebGetAction.checkEditorData's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;
import org.lansaza.lib.render.flows.actions.defs.WebGetAction;

public final class WebGetDataFunction implements Function1 {
    public WebGetDataFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input of another type throws ClassCastException.
        TalteVioTaskData data = (TalteVioTaskData) input;
        Object result = WebGetAction.checkEditorData(data);
        return result;
    }
}
