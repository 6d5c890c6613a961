/*
 * Each text given to a goes, after the bound template, syntax colors and state, to
 * createTransformedTextFromState in
 * TalteVioUITaskParamsKt.FormulaInputText.FormulaInputTextSyncAction. The d0_2 it returns is the
 * result. The same U_2 instance, fixed at construction, is passed on every call, along with the
 * same template and colors.
 */
package org.lansaza.lib.taltevio.ui;

import androidx.compose.ui.text.e_2;
import androidx.compose.ui.text.input.U_2;
import androidx.compose.ui.text.input.d0_2;
import androidx.compose.ui.text.input.f0_2;

import org.lansaza.lib.parser.ParsedTemplate;
import org.lansaza.lib.theme.SyntaxColors;

/**
 * Like TalteVioInputFilter, but also binds a U_2 state, which is passed along with every text.
 */
public final class TalteVioTextInputFilter implements f0_2 {
    public final ParsedTemplate template;
    public final SyntaxColors syntaxColors;
    public final U_2 state;

    public TalteVioTextInputFilter(ParsedTemplate template, SyntaxColors syntaxColors, U_2 state) {
        this.template = template;
        this.syntaxColors = syntaxColors;
        this.state = state;
    }

    @Override
    public final d0_2 a(e_2 text) {
        return TalteVioUITaskParamsKt.FormulaInputText.FormulaInputTextSyncAction.createTransformedTextFromState(this.template, this.syntaxColors, this.state, text);
    }

}
