package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class LocalActionFunction implements Function1 {
    public LocalActionFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Answers from the visibility condition of SendAction's action param; input of another
        // type throws ClassCastException.
        Object result = SendAction.INSTANCE.getActionParam().getVisible().invoke(data);
        return result;
    }
}
