package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class ColorMapperFunction implements Function1 {
    public ColorMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        TalteVioTaskData data = (TalteVioTaskData) input;
        // Input must be TalteVioTaskData; ColorOption.mapEditorData supplies the returned value.
        return FlowOption.ColorOption.mapEditorData(data);
    }
}
