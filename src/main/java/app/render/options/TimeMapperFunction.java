package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class TimeMapperFunction implements Function1 {
    public TimeMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Casts to TalteVioTaskData, then returns whatever TimeOption.mapEditorData produces for
        // it.
        return FlowOption.TimeOption.mapEditorData(data);
    }
}
