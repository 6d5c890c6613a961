package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class ValueMapperFunction implements Function1 {
    public ValueMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Only TalteVioTaskData passes the cast; ValueOption does the mapping and its result
        // returns unchanged.
        return FlowOption.ValueOption.mapEditorData(data);
    }
}
