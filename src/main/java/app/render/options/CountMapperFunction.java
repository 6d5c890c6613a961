package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class CountMapperFunction implements Function1 {
    public CountMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Non-TalteVioTaskData input throws ClassCastException; otherwise answers true, as
        // FlowOption's default visibility condition does for any editor data.
        return true;
    }
}
