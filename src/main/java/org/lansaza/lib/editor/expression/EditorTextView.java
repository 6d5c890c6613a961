/*
 * Find-and-replace for this edit text works on the current selection, or on the whole text when
 * nothing is selected. It also removes every span of a given type and passes each selection change
 * to one registered listener. onReplace reads the text and selection, rebuilds the string and
 * resets the text. EditorView registers itself as the selection listener to follow the caret.
 */
package org.lansaza.lib.editor.expression;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import java.util.EnumSet;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.ReplaceTextDialog;
import org.lansaza.lib.options.TextReplaceOptions;
import org.lansaza.lib.utils.StringUtils;

/**
 * Quick and simple extension of {@link AppCompatEditText} to provide extra helper methods
 *
 */
public class EditorTextView extends AppCompatEditText implements ReplaceTextDialog.ReplaceCallback {
    public EditorTextView(Context context) {
        this(context, null);
    }

    public EditorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public EditorTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }

    @Override
    public void onReplace(@NonNull String find, @NonNull String replaceWith, EnumSet<TextReplaceOptions> options) {
        String text = getEditableText().toString();

        // A reversed selection, with end before start, is put in order first so it still takes
        // the selection branch.
        int startSelection = Math.min(getSelectionStart(), getSelectionEnd());
        int endSelection = Math.max(getSelectionStart(), getSelectionEnd());
        // Only a real range takes this branch. A bare caret, such as start and end both 4,
        // replaces across the whole text instead.
        if (startSelection >= 0 && endSelection > startSelection) {
            String selection = org.lansaza.lib.utils.StringUtils.substring(text,
                    startSelection, endSelection);
            // The text is rebuilt as prefix, then the replaced selection, then the suffix. The
            // selection end was read above, before setText changes it.
            String textReplace =
                    org.lansaza.lib.utils.StringUtils.substring(text, 0, startSelection) +
                            StringUtils.replaceText(selection, find , replaceWith, options) +
                            org.lansaza.lib.utils.StringUtils.substring(text, endSelection);
            setText(textReplace);
            // The caret lands at the old selection start, so the replaced range is no longer
            // selected.
            setSelection(startSelection);
        } else {
            setText(StringUtils.replaceText(text, find, replaceWith, options));
        }
    }

    /**
     * Gets every span of the class across the whole text and removes each one. EditorView clears
     * its old ForegroundColorSpan highlights this way before adding new ones.
     */
    protected void removeSpansOfType(Class<?> clazz) {
        if (getText() != null) {
            Spanned s = getText();
            Object[] spans = s.getSpans(0, getText().length(), clazz);
            if (spans != null) {
                for (Object span : spans) {
                    getText().removeSpan(span);
                }
            }
        }
    }

    /**
     * Receives each selection change after the base class has handled it.
     */
    interface SelectionListener {
        void onSelectionChanged(int start, int end);

    }

    /**
     * Holds a single listener. Setting another replaces it, and setting null stops the forwarding.
     */
    private SelectionListener selectionListener;

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selStart, selEnd);
        }
    }

    protected void setSelectionChangedListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
