/*
 * Implements f0_2 by passing each e_2 text, together with a bound ParsedTemplate and SyntaxColors,
 * to TalteVioUITaskParamsKt.highlightFormula. The d0_2 it produces is returned. The template and
 * colors are fixed for each instance.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.ui.text.e_2;
import androidx.compose.ui.text.input.d0_2;
import androidx.compose.ui.text.input.f0_2;

import org.lansaza.lib.parser.ParsedTemplate;
import org.lansaza.lib.theme.SyntaxColors;

public final class TalteVioInputFilter implements f0_2 {
    public final ParsedTemplate template;
    public final SyntaxColors syntaxColors;

    public TalteVioInputFilter(ParsedTemplate template, SyntaxColors syntaxColors) {
        this.template = template;
        this.syntaxColors = syntaxColors;
    }

    @Override
    public final d0_2 a(e_2 text) {
        return TalteVioUITaskParamsKt.highlightFormula(this.template, this.syntaxColors, text);
    }
}
