/*
 * Decorator content function that captures the field value, the single-line flag, a visual
 * transformation and a label. When invoked with the inner text field function, the composer and
 * flags, it passes all seven to InputTextFieldKt.InputTextFieldDecorator.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.text.input.U_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TextFieldLambdaInvoker implements Function3 {
    public final String value;
    public final boolean singleLine;
    public final U_2 visualTransformation;
    public final String label;

    public TextFieldLambdaInvoker(String value, boolean singleLine, U_2 visualTransformation, String label) {
        this.value = value;
        this.singleLine = singleLine;
        this.visualTransformation = visualTransformation;
        this.label = label;
    }

    @Override
    public final Object invoke(Object innerTextField, Object composer, Object changed) {
        // The first call-time argument must be a Function2, the inner text field to embed;
        // anything else throws ClassCastException.
        return InputTextFieldKt.InputTextFieldDecorator(this.value, this.singleLine, this.visualTransformation, this.label, (Function2) innerTextField, (Composer) composer, (Integer) changed);
    }
}
