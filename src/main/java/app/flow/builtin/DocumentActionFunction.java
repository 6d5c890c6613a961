/*
 * One-argument function that casts its input to TalteVioTaskData and returns
 * RenderFlowActionDocument.checkEditorData's result.
 */
package app.flow.builtin;

import kotlin.jvm.functions.Function1;

import org.lansaza.lib.render.flows.TalteVioTaskData;
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionDocument;

public final class DocumentActionFunction implements Function1 {
    public DocumentActionFunction() {
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object input) {
        // Input of another type fails here with ClassCastException.
        TalteVioTaskData data = (TalteVioTaskData) input;
        Object result = RenderFlowActionDocument.checkEditorData(data);
        return result;
    }
}
