package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class LocalActionHandlerFunction implements Function1 {
    public LocalActionHandlerFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Same input rule as the condition check, but answers from the visibility condition of
        // SendAction's package param.
        Object result = SendAction.INSTANCE.getPackageParam().getVisible().invoke(data);
        return result;
    }
}
