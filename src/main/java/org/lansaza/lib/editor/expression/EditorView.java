/*
 * A self-contained expression editor built from an EditorTextView, a toolbar, a divider and two
 * hint lines. On each caret move it works out three things: whether the caret sits inside a
 * $-delimited formula, which two-character function call encloses it, and which argument it is on.
 * When any of these changes, updateHints colours the call's parentheses, shows the signature
 * above, and shows the current argument's description and any error below. Past two lines of text
 * only the error stays visible. Text edits go out through Callbacks, while the toolbar writes
 * through insertText and insertAround.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.Objects;

import org.lansaza.lib.R;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.StringUtils;
import org.lansaza.lib.utils.ThemeResources;

/**
 * A self contains expression editor view
 *
 */
public class EditorView extends LinearLayout implements TextWatcher, EditorTextView.SelectionListener {

    private final SpannableStringBuilder bottomHintText = new SpannableStringBuilder();
    private final SpannableStringBuilder topHintText = new SpannableStringBuilder();
    private EditorTextView editor;
    private TextView bottomHint;
    private TextView topHint;
    private View divider;
    private EditorToolbar toolbar;
    private Callbacks callbacks;

    /**
     * Loaded in inflateLayout. The lookups below use two-character keys, and a found value is cast
     * to DocumentedFunction.
     */
    private Map<String, com.fathzer.soft.javaluator.Function> functionMap;

    // Auto complete stuff
    private DocumentedFunction function = null;
    /**
     * Index of the call's opening parenthesis; functionEnd is the matching closing one. Both stay
     * 0 when none is found.
     */
    private int functionStart = 0;
    private int functionEnd = 0;
    /**
     * -1 means no argument position was found.
     */
    private int argIndex = -1;
    private boolean insideFormula = false;
    private String formulaHint = "";
    /***
     * Informative options
     */
    private final SpannableStringBuilder exception = new SpannableStringBuilder();

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EditorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public EditorView(Context context) {
        super(context);
        inflateLayout(context);
    }


    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    private void updateHints() {
        // The child views are only assigned in onFinishInflate, so this returns before then.
        if (editor == null) {
            return;
        }
        updateHighlight();
        // Beyond two lines the toolbar, divider and top hint hide, and the bottom hint shows only
        // the error, if any.
        if (editor.getLineCount() > 2) {
            topHint.setVisibility(GONE);
            toolbar.setVisibility(GONE);
            divider.setVisibility(GONE);
            if (TextUtils.isEmpty(exception)) {
                bottomHint.setVisibility(GONE);
            } else {
                bottomHint.setVisibility(VISIBLE);
                bottomHint.setText(exception);
            }
        } else {
            toolbar.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
            toolbar.setInsideFormula(insideFormula);
            updateTopHint();
            updateBottomHint();
        }
    }

    /**
     * Walks left from the character before the caret, matching ')' against '(', and counts commas
     * until an unmatched '('. The count is the zero-based argument index. For "$ab(1,2" with the
     * caret at the end, it starts at '2' (index 6), counts the comma at 5 and stops at '(' at 3,
     * giving 1. Returns true only when the index changed.
     */
    private boolean updateArgIndex() {
        int idx = -1;
        if ((editor != null) && insideFormula && (function != null)) {
            int cursor = editor.getSelectionStart() - 1;
            if (cursor >= 3 && functionMap != null && functionMap.size() > 0) {
                int commas = 0;
                CharSequence text = editor.getEditableText();
                int closes = 0;
                // Index 3 is the lowest '(' checked, leaving room for a two-character name before
                // it.
                for (int i = cursor; i > 2; i--) {
                    if (i >= text.length()) {
                        continue;
                    }
                    if (text.charAt(i) == ')') {
                        closes++;
                    } else if ((closes > 0) && (text.charAt(i) == '(')) {
                        closes--;
                    } else if (text.charAt(i) == '(') {
                        idx = commas;
                        break;
                    } else if (text.charAt(i) == ',') {
                        commas++;
                    }
                }
            }
        }
        if (argIndex != idx) {
            argIndex = idx;
            return true;
        } else {
            return false;
        }
    }

    /**
     * The backward scan matches parentheses like updateArgIndex. At each unmatched '(' it uses the
     * two characters before it as the key. A known key ends the scan with start at that '('. An
     * unknown one still records start and keeps looking left. The forward scan then finds the
     * first unmatched ')' for end. For "$ab(1)" with the caret after '1', with "ab" in the map,
     * this gives start 3 and end 5.
     */
    private boolean updateFunction() {
        int start = 0, end = 0;
        DocumentedFunction newFunction = null;
        if ((editor != null) && insideFormula) {
            int cursor = editor.getSelectionStart() - 1;
            if (cursor >= 3 && functionMap != null && functionMap.size() > 0) {
                CharSequence text = editor.getEditableText();
                int closes = 0;
                for (int i = cursor; i > 2; i--) {
                    if (i >= text.length()) {
                        continue;
                    }
                    if (text.charAt(i) == ')') {
                        closes++;
                    } else if ((closes > 0) && (text.charAt(i) == '(')) {
                        closes--;
                    } else if (text.charAt(i) == '(') {
                        String key = "" + text.charAt(i - 2) + text.charAt(i - 1);
                        if (functionMap.containsKey(key)) {
                            newFunction = (DocumentedFunction) functionMap.get(key);
                            start = i;
                            break;
                        }
                        // Not a known function, keep looking further back
                        start = i;
                    }
                }

                closes = 0;
                for (int i = cursor; i < text.length(); i++) {
                    // A '(' at the cursor itself is not counted, since the backward scan has
                    // already judged it.
                    if ((text.charAt(i) == '(') && (i > cursor)) {
                        closes++;
                    } else if ((closes > 0) && (text.charAt(i) == ')')) {
                        closes--;
                    } else if (text.charAt(i) == ')') {
                        end = i;
                        break;
                    }
                }
            }
        }
        // The function is compared by reference, and any change to it or to either index reports a
        // change.
        if ((function != newFunction) || (functionStart != start) || (functionEnd != end)) {
            function = newFunction;
            functionStart = start;
            functionEnd = end;
            return true;
        }
        return false;
    }

    /**
     * Counts the '$' characters before the caret; an odd count means the caret is inside a
     * formula. For "a $x" with the caret at 4, the count is one, so it is inside.
     */
    private boolean updateInsideFormula() {
        boolean newInside = false;
        if (editor != null) {
            int pos = editor.getSelectionStart();
            int count = 0;
            CharSequence text = editor.getEditableText();
            for (int i =0; i<pos;i++) {
                if (i < text.length() && text.charAt(i) == '$') {
                    count++;
                }
            }
            newInside = count%2 == 1;
        }
        if (insideFormula != newInside) {
            insideFormula = newInside;
            return true;
        }
        return false;
    }


    /**
     * Inflates into this view with attachToRoot set. The child fields stay null until
     * onFinishInflate looks them up.
     */
    private void inflateLayout(Context context) {
        functionMap = ExpressionEvaluator.getFunctionMap();
        setOrientation(VERTICAL);
        ((LayoutInflater) Objects.requireNonNull(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(
                        R.layout.kw_expression_editor,
                        this,
                        true);

    }


    /**
     * Builds the error first. Then, on a new line, it adds the current argument's name,
     * capitalised and bold, followed by ": " and its description. An empty result hides the hint.
     */
    private void updateBottomHint() {
        bottomHintText.clear();
        if (exception.length() > 0) {
            bottomHintText.append(exception);
        }
        if (function != null) {
            if ((argIndex >= 0) && (function.getArgs().length > argIndex)) {
                DocumentedFunction.Argument arg = function.getArgs()[argIndex];
                String title = arg.getName().toLowerCase();

                if (bottomHintText.length() > 0) {
                    bottomHintText.append("\n");
                }
                bottomHintText.append(StringUtils.capitalize(title));
                bottomHintText.setSpan(new StyleSpan(Typeface.BOLD), bottomHintText.length()
                        - title.length(), bottomHintText.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                bottomHintText.append(": ").append(arg.getDescription(getContext()));
            }
        }
        bottomHint.setVisibility(bottomHintText.length() > 0 ? VISIBLE : GONE);
        bottomHint.setText(bottomHintText);
    }

    /**
     * The function signature, built with the current argument index, takes priority over
     * formulaHint. An empty result hides the line.
     */
    private void updateTopHint() {
        topHintText.clear();
        if (function != null) {
            function.appendSignature(topHintText, argIndex);
        } else if (!TextUtils.isEmpty(formulaHint)) {
            topHintText.append(formulaHint);
        }
        if (topHintText.length() == 0) {
            topHint.setVisibility(GONE);
        } else {
            topHint.setVisibility(VISIBLE);
            topHint.setText(topHintText);
        }
    }

    /**
     * Removes every foreground colour span, then colours only the opening and closing parentheses
     * in the accent colour. The bounds check fails when no closing parenthesis was found, because
     * functionEnd stays 0, so nothing is coloured then.
     */
    private void updateHighlight() {
        editor.removeSpansOfType(ForegroundColorSpan.class);
        int len = editor.getText().length();
        if ((insideFormula) && (function != null)) {
            if ((functionStart >= 0) && (functionStart < len) && (functionEnd > functionStart) && (functionEnd < len)) {
                int color = ThemeResources.getThemeColor(getContext(), R.attr.colorAccent);
                editor.getText().setSpan(
                        new ForegroundColorSpan(color),
                        functionStart,
                        functionStart + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editor.getText().setSpan(
                        new ForegroundColorSpan(color),
                        functionEnd,
                        functionEnd + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // The non-short-circuit '|' makes all three updates run every time. They go in this order
        // because the function lookup needs insideFormula, and the argument index needs the
        // function.
        if (updateInsideFormula() | updateFunction() | updateArgIndex()) {
            updateHints();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Sends the full text after each edit. The hints are not refreshed here, only on selection
     * changes.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (callbacks != null) {
            callbacks.onTextUpdated(editable.toString());
        }
    }

    /**
     * Wraps the selection, or the bare caret, in the two strings. With selection 2..5, before
     * "[b]" and after "[/b]", "[/b]" goes in at 5 and "[b]" at 2. The caret then moves to 2+3+3=8,
     * just after the wrapped text.
     */
    public void insertAround(@NonNull String beforeText, @NonNull String afterText) {
        if (editor == null) {
            return;
        }

        int startPos = Math.max(Math.min(editor.getSelectionStart(), editor.getSelectionEnd()), 0);
        int endPos = Math.max(Math.max(editor.getSelectionStart(), editor.getSelectionEnd()), 0);

        // Insert close first to prevent endpos changed
        editor.getText().replace(endPos, endPos, afterText);

        // Now we can insert open text
        editor.getText().replace(startPos, startPos, beforeText);
        // Put cursor back at right place
        editor.setSelection(startPos + beforeText.length() + (endPos-startPos));

        // show keyboard if user tap over functions
        editor.requestFocus();
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * clearOld replaces all text. Otherwise the trimmed text replaces the selection, whatever its
     * direction.
     */
    public void insertText(@NonNull String text, boolean clearOld) {
        if (editor == null) {
            return;
        }
        if (clearOld) {
            editor.setText("");
            editor.append(text);
        } else {
            text = text.trim();
            int startPos = Math.max(editor.getSelectionStart(), 0);
            int endPos = Math.max(editor.getSelectionEnd(), 0);
            String beforeCursor = editor.getText().toString().substring(0, startPos);
            int dolarCount = beforeCursor.length() - beforeCursor
                    .replace("" + '$',"").length();
            // Inside a formula, an odd count of '$' before the caret, a '$'-wrapped text longer
            // than two characters loses its outer '$' pair. So "$x$" goes in as "x", while "$$" is
            // left unchanged.
            if ((dolarCount % 2 == 1) && (text.length() > 2) && (text.charAt(0) == '$') && (text.charAt(text.length()-1) == '$')) {
                text = text.substring(1, text.length()-1);
            }
            editor.getText().replace(Math.min(startPos, endPos), Math.max(startPos, endPos),
                    text, 0, text.length());
        }
        editor.requestFocus();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(R.id.divider);
        toolbar = findViewById(R.id.toolbar);
        topHint = findViewById(R.id.edit_hint_top);
        bottomHint = findViewById(R.id.edit_hint_bottom);
        editor = findViewById(R.id.edit);

        // This view is both the text watcher and the selection listener of its own editor.
        editor.addTextChangedListener(this);
        editor.setSelectionChangedListener(this);
    }

    public void setException(String newException) {
        // Null or empty input clears the error. Any change refreshes the hints.
        if (!exception.toString().equals(newException)) {
            exception.clear();
            if (!TextUtils.isEmpty(newException)) {
                exception.append(newException.toLowerCase());
                // The whole message is drawn white on dark red.
                exception.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, exception.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                exception.setSpan(new BackgroundColorSpan(Color.parseColor("#AA0000")), 0, exception.length(), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            this.updateHints();
        }
    }

    public void setFormulaHint(String hint) {
        formulaHint = hint;
        updateHints();
    }

    /**
     * Uses editor and toolbar without null checks, so it must only be called after inflation.
     */
    public void setOptions(@NonNull EditorOptions options) {
        int appearance = options.getTextAppearance();
        editor.setTextAppearance(getContext(), appearance);

        toolbar.setVisibility(options.isHideToolbar() ? GONE : VISIBLE);

    }

    public void setRenderModule(RenderModule renderModule) {
        // Before the toolbar is found, the call is dropped.
        if (toolbar != null) {
            toolbar.setRenderModule(renderModule);
        }
    }

    public void setShowBBCode(boolean showBBCode) {
        if (toolbar != null) {
            toolbar.setShowBBCode(showBBCode);
        }
    }

    /**
     * Receives the whole text after every edit.
     */
    public interface Callbacks {
        void onTextUpdated(String string);
    }
}
