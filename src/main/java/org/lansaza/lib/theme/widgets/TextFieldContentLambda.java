/*
 * Freezes eleven settings of an input text field, from the enabled and read-only flags through the
 * label, placeholder, value and supporting text, so they can be supplied later to a three-argument
 * content function. On invoke the stored values are passed to
 * InputTextFieldKt.invokeInputTextFieldBoxContent in constructor order. The receiver scope,
 * composer and flags that invoke receives follow them, and the result is returned. No field is
 * modified after construction.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

public final class TextFieldContentLambda implements Function3 {

    public final boolean enabled;
    public final boolean readOnly;
    public final int keyboardType;
    public final androidx.compose.ui.text.input.U_2 visualTransformation;
    public final Function1 onValueChange;
    public final androidx.compose.ui.text.input.f0_2 inputSession;
    public final String label;
    public final String placeholder;
    public final String value;
    public final String supportingText;
    /**
     * A single stored change mask, passed as the eleventh argument; unlike the button lambdas,
     * there is no second mask.
     */
    public final int changed;

    public TextFieldContentLambda(boolean enabled,
                                   boolean readOnly,
                                   int keyboardType,
                                   androidx.compose.ui.text.input.U_2 visualTransformation,
                                   Function1 onValueChange,
                                   androidx.compose.ui.text.input.f0_2 inputSession,
                                   String label,
                                   String placeholder,
                                   String value,
                                   String supportingText,
                                   int changed) {
        this.enabled = enabled;
        this.readOnly = readOnly;
        this.keyboardType = keyboardType;
        this.visualTransformation = visualTransformation;
        this.onValueChange = onValueChange;
        this.inputSession = inputSession;
        this.label = label;
        this.placeholder = placeholder;
        this.value = value;
        this.supportingText = supportingText;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object $this$OutlinedTextField, Object composer, Object flags) {
        // The first invoke argument is the receiver scope and is cast before the composer and
        // flags, so passing the arguments in another order throws ClassCastException.
        return InputTextFieldKt.invokeInputTextFieldBoxContent(enabled, readOnly,
                keyboardType, visualTransformation, onValueChange, inputSession,
                label, placeholder, value, supportingText, changed,
                (androidx.compose.foundation.layout.n_2) $this$OutlinedTextField,
            (Composer)composer, (Integer)flags);
    }
}
