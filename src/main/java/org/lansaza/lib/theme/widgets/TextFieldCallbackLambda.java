/*
 * Binds a caller's change callback and two state objects, so a text field can report edits through
 * a one-argument function. Each invoke casts the new value and passes it to
 * InputTextFieldKt.handleTextFieldValueChange after the callback and both states, in that order,
 * returning the result.
 */
package org.lansaza.lib.theme.widgets;

import kotlin.jvm.functions.Function1;

public final class TextFieldCallbackLambda implements Function1 {

    public final Function1 onValueChange;
    public final androidx.compose.runtime.X0_2 valueState;
    public final androidx.compose.runtime.X0_2 selectionState;

    public TextFieldCallbackLambda(Function1 onValueChange, androidx.compose.runtime.X0_2 valueState, androidx.compose.runtime.X0_2 selectionState) {
        this.onValueChange = onValueChange;
        this.valueState = valueState;
        this.selectionState = selectionState;
    }

    @Override
    public final Object invoke(Object value) {
        return InputTextFieldKt.handleTextFieldValueChange(onValueChange, valueState, selectionState, (androidx.compose.ui.text.input.U_2) value);
    }
}
