package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class EventMapperFunction implements Function1 {
    public EventMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // The cast rejects anything but TalteVioTaskData; EventOption's mapped result is
        // returned directly.
        return FlowOption.EventOption.mapEditorData(data);
    }
}
