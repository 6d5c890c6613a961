package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;
import org.lansaza.lib.render.flows.actions.defs.WebGetAction;

public final class WebGetConditionFunction implements Function1 {
    public WebGetConditionFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Delegates the editor condition check to WebGetAction; only TalteVioTaskData input
        // survives the cast.
        Object result = WebGetAction.checkEditorCondition(data);
        return result;
    }
}
