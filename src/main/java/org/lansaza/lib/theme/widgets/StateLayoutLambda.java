/*
 * One-argument function that captures a state holder. For each coordinates object it receives, it
 * casts that object and passes both to BoxedWidgetsKt.invokeUpdateSizeFromCoordinates.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class StateLayoutLambda implements Function1 {
    public final androidx.compose.runtime.X0_2 state;

    public StateLayoutLambda(androidx.compose.runtime.X0_2 state) {
        this.state = state;
    }

    @Override
    public final Object invoke(Object coordinates) {
        return BoxedWidgetsKt.invokeUpdateSizeFromCoordinates(state, (androidx.compose.ui.layout.z_2) coordinates);
    }
}
