/*
 * Adapts a parsed template and a syntax colour set to the interface it implements. Each call of a
 * with a text value returns InputTextFieldKt.formulaTransformation applied to the parser, the
 * theme and that text.
 */
package org.lansaza.lib.theme.widgets;

import org.lansaza.lib.parser.ParsedTemplate;
import org.lansaza.lib.theme.SyntaxColors;

public final class TextFieldFilterImpl implements androidx.compose.ui.text.input.f0_2 {

    public final ParsedTemplate parser;
    public final SyntaxColors theme;

    public TextFieldFilterImpl(ParsedTemplate parser, SyntaxColors theme) {
        this.parser = parser;
        this.theme = theme;
    }

    @Override
    public final androidx.compose.ui.text.input.d0_2 a(androidx.compose.ui.text.e_2 text) {
        return InputTextFieldKt.formulaTransformation(this.parser, this.theme, text);
    }
}
