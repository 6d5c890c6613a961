/*
 * One-argument function that casts its input to TalteVioTaskData and returns
 * StringOption.mapEditorData's result.
 */
package app.render.options;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;

public final class StringMapperFunction implements Function1 {
    public StringMapperFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input of another type throws ClassCastException.
        TalteVioTaskData data = (TalteVioTaskData) input;
        return FlowOption.StringOption.mapEditorData(data);
    }
}
