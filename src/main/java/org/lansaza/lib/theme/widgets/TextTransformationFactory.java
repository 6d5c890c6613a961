/*
 * Implements f0_2 by passing each e_2 input to InputTextFieldKt.annotatedTransformation and
 * returning its d0_2 result unchanged.
 */
package org.lansaza.lib.theme.widgets;

import androidx.compose.ui.text.e_2;
import androidx.compose.ui.text.input.d0_2;
import androidx.compose.ui.text.input.f0_2;

public final class TextTransformationFactory implements f0_2 {
    @Override
    public final d0_2 a(e_2 input) {
        return InputTextFieldKt.annotatedTransformation(input);
    }
}
