package org.lansaza.lib.editor.expression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.IIcon;

import java.util.ArrayList;

import net.margaritov.preference.colorpicker.ColorPickerDialogView;

import org.lansaza.lib.R;
import org.lansaza.lib.editor.expression.samples.FormulaSample;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.ThemeResources;
import org.lansaza.lib.utils.UnitHelper;

/**
 * The tag decides the action. A BBCode tag wraps the selection, the reserved strings open pickers,
 * and any other string is inserted as is.
 */
public class ExpressionToolbarButton extends FrameLayout implements View.OnClickListener {

    /**
     * Reserved tag strings. A text tag equal to one of these opens a picker and is never inserted
     * literally.
     */
    protected static final String TAG_GLOBALS = "globals";
    protected static final String TAG_COLOR = "color";
    protected static final String TAG_FAVES = "faves";
    private FormulaCallback callback;
    private ImageView icon;
    /**
     * Inside a formula no BBCode markup is produced, and BBCode buttons are disabled.
     */
    private boolean insideFormula = false;
    private boolean useBBCode = false;

    public ExpressionToolbarButton(Context context) {
        super(context);
        initView(context);
    }

    public ExpressionToolbarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExpressionToolbarButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static void handleFaveSelected(ExpressionToolbarButton button, ArrayList faveFormulas, MaterialDialog dialog, View view, int index, CharSequence formula) {
        button.applyFave(faveFormulas, dialog, view, index, formula);
    }

    public static void handleGlobalSelected(ExpressionToolbarButton button, GlobalsContext globalsContext, ArrayList variableKeys, DialogInterface dialog, int which) {
        button.applyGlobal(globalsContext, variableKeys, dialog, which);
    }

    public static void handleColorPicked(ExpressionToolbarButton button, ColorPickerDialogView colorPickerDialogView, MaterialDialog dialog, DialogAction dialogAction) {
        button.applyColor(colorPickerDialogView, dialog, dialogAction);
    }

    private void insertGlobalVar(GlobalsContext globalsContext, CharSequence charSequence) {
        GlobalVar globalVar = globalsContext.getGlobalVar(charSequence.toString());
        BBCodeParser.BBCodeTag bbCodeTag = null;
        // Takes the first BBCode tag whose global type matches the variable's type.
        for (BBCodeParser.BBCodeTag bbCode : BBCodeParser.getTags()) {
            if (globalVar.getType().equals(bbCode.getGlobalType())) {
                bbCodeTag = bbCode;
                break;
            }
        }

        // Formats the tag around a NUL placeholder and splits on it to get the opening and
        // closing parts. Otherwise a reference is inserted; key foo gives $gv(foo)$.
        if (!insideFormula && useBBCode && bbCodeTag != null) {
            String[] parts = bbCodeTag.format(charSequence.toString(), "\u0000")
                    .split("\u0000");
            callback.wrapSelection(parts[0], parts[1]);
        } else {
            callback.insertText("$gv(" + charSequence + ")$");
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With no inflater the icon stays null and no click listener is set.
        if (inflater != null) {
            inflater.inflate(R.layout.kw_expression_editor_toolbar_button, this, true);
            icon = (ImageView) findViewById(R.id.icon);
            setOnClickListener(this);
        }
    }

    private void applyColor(ColorPickerDialogView colorPickerDialogView, MaterialDialog dialog, DialogAction dialogAction) {
        String color = UnitHelper.formatColor(colorPickerDialogView.getColor());
        if (callback != null) {
            // Outside a formula with BBCode on, the selection becomes [c=<color>]…[/c]. Otherwise
            // only the color string is inserted.
            if (!insideFormula && useBBCode) {
                callback.wrapSelection(String.format("[c=%s]", color), "[/c]");
            } else {
                callback.insertText(color);
            }
        }
    }

    private void applyFave(ArrayList faveFormulas, MaterialDialog dialog, View view, int index, CharSequence formula) {
        if (callback != null) {
            callback.insertText((String) faveFormulas.get(index));
        }
    }

    private void applyGlobal(GlobalsContext globalsContext, ArrayList variableKeys, DialogInterface dialog, int which) {
        insertGlobalVar(globalsContext, (CharSequence) variableKeys.get(which));
    }

    @SuppressLint("InflateParams")
    private void showColorPicker() {
        // Pickers open only when the button sits directly in an EditorToolbar; elsewhere these
        // tags do nothing.
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        ColorPickerDialogView colorDialogFragment = (ColorPickerDialogView) LayoutInflater
                .from(getContext()).inflate(R.layout.kw_dialog_color_fragment, null);
        // The picker starts at dark gray.
        colorDialogFragment.setColor(Color.DKGRAY);
        new MaterialDialog.Builder(getContext()).customView(colorDialogFragment, false)
                .positiveText(android.R.string.ok)
                .onPositive(new ColorPickCallback(this, colorDialogFragment))
                .show();
    }

    private void showFaves() {
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        FormulaSample[] faves = FormulaSample.loadFaves(getContext());
        // With no faves, a message dialog is shown instead of an empty list.
        if (faves.length > 0) {
            ArrayList<String> descriptions = new ArrayList<>(faves.length);
            ArrayList<String> formulas = new ArrayList<>(faves.length);
            for (FormulaSample fave : faves) {
                descriptions.add(fave.getDescription());
                formulas.add(fave.getExpression());
            }
            new MaterialDialog.Builder(getContext())
                    .title(R.string.editor_text_function_faves)
                    .items(descriptions.toArray(new String[descriptions.size()]))
                    .itemsCallback(new FaveClickListener(this, formulas))
                    .show();
        } else {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.editor_text_function_faves)
                    .content(R.string.editor_text_function_faves_empty)
                    .show();
        }
    }

    private void showGlobals() {
        if (!(getParent() instanceof EditorToolbar)) {
            return;
        }
        EditorToolbar toolbar = (EditorToolbar) getParent();
        RenderModule module = toolbar.getRenderModule();
        // Without a render module there are no globals to list, so no dialog is shown.
        if (module == null) {
            return;
        }

        GlobalsContext globalsContext = module.getKContext().getGlobals();
        // A null globals context counts as empty and leads to the "none" message.
        GlobalVar[] globals = new GlobalVar[0];
        if (globalsContext != null) {
            globals = globalsContext.getGlobalVars();
        }

        ArrayList<String> choices = new ArrayList<>();
        ArrayList<String> variableKeys = new ArrayList<>();
        for (GlobalVar globalVar : globals) {
            choices.add(String.format("%s (%s)", globalVar.getTitle(), globalVar.getType().label(getContext())));
            variableKeys.add(globalVar.getKey());
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        if (choices.size() > 0) {
            dialog
                    .setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                    .setItems(choices.toArray(new CharSequence[choices.size()]), new GlobalsClickListener(this, globalsContext, variableKeys))
                    .show();
        } else {
            dialog
                    .setTitle(getContext().getString(R.string.editor_settings_layer_globals))
                    .setMessage(R.string.dialog_globals_none)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks do nothing until setCallback has been called.
        if (callback != null) {
            if (getTag() instanceof BBCodeParser.BBCodeTag) {
                // The sample is split on "text" into the parts placed before and after the
                // selection.
                String[] parts = ((BBCodeParser.BBCodeTag) getTag()).getSample().split("text");
                callback.wrapSelection(parts[0], parts[1]);
            } else if (getTag() instanceof String) {
                String content = (String) getTag();
                switch (content) {
                    case TAG_COLOR:
                        showColorPicker();
                        break;
                    case TAG_FAVES:
                        showFaves();
                        break;
                    case TAG_GLOBALS:
                        showGlobals();
                        break;
                    default:
                        callback.insertText(content);
                        break;
                }
            }
        }
    }

    public void setCallback(FormulaCallback callback) {
        this.callback = callback;
    }

    public void setIcon(IIcon iconValue) {
        icon.setImageDrawable(ThemeResources.INSTANCE.createIconWithAttr(iconValue, getContext(), R.attr.kustomIcons));
        invalidate();
    }

    public void setInsideFormula(boolean insideFormula) {
        this.insideFormula = insideFormula;
        // Only BBCode buttons react: inside a formula they are disabled and dimmed to 30% opacity.
        if (getTag() instanceof BBCodeParser.BBCodeTag) {
            setEnabled(!insideFormula);
            setAlpha(insideFormula ? 0.3f : 1f);
        }
    }

    public void setUseBBCode(boolean bbCode) {
        this.useBBCode = bbCode;
    }

    interface FormulaCallback {
        void wrapSelection(String before, String after);
        void insertText(String text);
    }
}
