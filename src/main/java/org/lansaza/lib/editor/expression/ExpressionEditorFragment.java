/*
 * Runs a dialog editor for a formula. The EditorView reports each text change through
 * onTextUpdated, which stores the text, evaluates it with an ExpressionTemplate against the
 * current module and shows the result in the preview, as BBCode spans when enabled. Any parse
 * error is passed back to the editor. onActivityCreated must run before rendering, because it
 * creates the parser and finds both views. The menu saves the formula, stores it as a favorite,
 * edits display options kept in EditorPrefs, or hands the formula to an external editor whose
 * reply is inserted back.
 */
package org.lansaza.lib.editor.expression;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.dialogs.AsyncDialogTask;
import org.lansaza.lib.editor.Validatable;
import org.lansaza.lib.editor.dialogs.BaseEditorDialogFragment;
import org.lansaza.lib.editor.expression.samples.FormulaSample;
import org.lansaza.lib.editor.expression.samples.SamplesFragment;
import org.lansaza.lib.editor.expression.samples.UriSamplesFragment;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.AnalyticsManager;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Dialog fragment used to edit a formula expression with a live preview
 */
public class ExpressionEditorFragment extends BaseEditorDialogFragment implements Validatable, EditorView.Callbacks {
    /**
     * Request code that matches the external editor's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_EXTERNAL = 768;
    public static final String ARG_BBCODE = "bbcode";
    public static final String KEY_CONSTANTS = "constants";

    /**
     * Latest editor text. It starts empty and is updated by setFormulaText, then used by the save,
     * favorite and external-editor actions and to refill the editor on view-state restore.
     */
    private String formula = "";
    private ExpressionTemplate parser;
    private EditorView editorView;
    private TextView previewView;
    /**
     * External editor activities queried in onCreate. Each one's array index is also its menu item
     * id, both in onCreateOptionsMenu and in onOptionsItemSelected.
     */
    private ResolveInfo[] externalHandlers;

    /**
     * Static entry to the private saveFormula that takes the fragment explicitly.
     */
    public static void handleFaveNameInput(ExpressionEditorFragment fragment, MaterialDialog dialog, CharSequence charSequence) {
        fragment.saveFormula(dialog, charSequence);
    }

    public static boolean handleOptionsSelected(ExpressionEditorFragment fragment, EditorPrefs prefs, MaterialDialog dialog, Integer[] selected, CharSequence[] charSequences) {
        return fragment.saveSettingsFlags(prefs, dialog, selected, charSequences);
    }

    /**
     * BBCode mode is on only when the arguments hold a non-empty ARG_BBCODE string.
     */
    private boolean isBbCodeEnabled() {
        return getArguments() != null && !TextUtils.isEmpty(getArguments().getString(ARG_BBCODE));
    }

    /**
     * Turns the checked list indices into flags, persists them and applies them at once. It always
     * returns true.
     */
    private boolean saveSettingsFlags(EditorPrefs prefs, MaterialDialog dialog, Integer[] selected, CharSequence[] charSequences) {
        EditorOptions options = new EditorOptions(selected);
        prefs.setFormulaEditorOptions(options.getFlags());
        applyEditorOptions(options);
        return true;
    }

    /**
     * The formula and the typed name are passed, in that order, to SaveFormulaTask, which runs off
     * the main thread. The soft keyboard is then hidden.
     */
    private void saveFormula(MaterialDialog dialog, CharSequence charSequence) {
        (new SaveFormulaTask(getActivity(), R.string.editor_dialog_saving)).execute(formula, charSequence.toString());
        toggleSoftInput(false);
    }

    /**
     * Applies the given options to the editor and to the preview
     */
    private void applyEditorOptions(@NonNull EditorOptions options) {
        // Either view may still be null before onActivityCreated has looked them up.
        if (editorView != null) {
            editorView.setOptions(options);
        }
        if (previewView != null) {
            // The preview text size follows only the small-font flag.
            previewView.setTextAppearance(getEditorActivity(), options.getPreviewAppearance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_settings) {
            EditorPrefs prefs = EditorPrefs.getInstance(getEditorActivity());
            // Pre-checks the dialog with the currently stored options.
            Integer[] oldValues = prefs.getFormulaEditorOptions().getSelectedIndices();
            new MaterialDialog.Builder(getEditorActivity()).title(R.string.editor_settings_layer_settings)
                    .itemsCallbackMultiChoice(oldValues, new MultiChoiceListener(this, prefs))
                    .items(EditorOptions.getOptionLabels(getEditorActivity()))
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .show();
        }
        if (i == R.id.action_save) {
            // Writes the formula back as the current value and closes the editor. It publishes the
            // module's update flags when there is a module, then saves the changes.
            setCurrentValue(formula);
            closeEditor();
            if (getModule() != null) {
                ContentLoader.getInstance().publishUpdate(getModule().getUpdateFlags());
            }
            getEditorActivity().saveChanges(false);
        }
        if (i == R.id.action_star) {
            new MaterialDialog.Builder(getEditorActivity())
                    .title(R.string.action_fave)
                    .inputType(1)
                    .inputRange(2, 80)
                    .positiveText(R.string.action_save)
                    .input(
                            R.string.editor_text_function_fave_name,
                            R.string.empty,
                            false,
                            new InputListener(this)
                    )
                    .show();
        } else if (externalHandlers != null && i >= 0 && i < externalHandlers.length) {
            Intent intent = IntentHelper.createEditorIntent(externalHandlers[i]);
            // The formula goes to the external editor under the KODE extra, and the reply returns
            // through onActivityResult with REQUEST_CODE_EXTERNAL.
            intent.putExtra("org.lansaza.extra.KODE", formula);
            startActivityForResult(intent, REQUEST_CODE_EXTERNAL);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Insert text at the current position/or substitute selected text
     *
     * @param text    the text to insert
     * @param replace if the selected text have to be replaced (if any)
     */
    public void insertText(String text, boolean replace) {
        if (editorView != null) {
            editorView.insertText(text, replace);
        }
    }

    /**
     * Render the current expression and update the preview
     *
     * @param expression  the expression to render
     * @param updateFlags will be filled with used variables
     * @return expression formatted value
     */
    public CharSequence renderPreview(String expression, @Nullable UpdateFlags updateFlags) {
        // The parser holds one template at a time, so each call replaces the previous expression,
        // and getErrorText and getVariables then reflect this call.
        parser.setTemplate(expression);
        String cntStr = parser.evaluateFor(getModule());
        if (updateFlags != null) {
            // Collects the variables the expression used, so callers can tell which updates affect
            // it.
            updateFlags.addAll(parser.getVariables());
        }
        // With BBCode on, the evaluated text becomes spans; otherwise the plain string is
        // returned.
        if (isBbCodeEnabled()) {
            return BBCodeParser.toSpannable(getKContext(), cntStr);
        }
        return cntStr;
    }

    /**
     * Update our preview with the given text
     *
     * @param str the formula string
     */
    public void setFormulaText(String str) {
        formula = str;
        // A software layer is used when the text contains the [/bl] closing tag; otherwise no
        // layer type is set.
        previewView.setLayerType(StringUtils.contains(str, "[/bl]")
                ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_NONE, null);
        previewView.setText(renderPreview(str, null));
        // The error text comes from the parse just done in renderPreview.
        editorView.setException(parser.getErrorText());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Apply Options
        applyEditorOptions(EditorPrefs.getInstance(getEditorActivity()).getFormulaEditorOptions());

        // Restore editor's text
        if (editorView != null) {
            editorView.insertText(formula, true);
        }
    }

    public void showSampleFragment(Uri uri) {
        UriSamplesFragment fragment = UriSamplesFragment.newInstance(uri);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // Going on the child back stack lets isValid pop this sample page first.
        ft.addToBackStack(null);
        ft.replace(R.id.container, fragment).commit();
        AnalyticsManager.getInstance(getEditorActivity()).logWarning(FormulaSample.getEditorType(uri));
    }

    /**
     * Loads the initial value and eventually runs the content parser
     */
    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
        // Created here, so renderPreview and setFormulaText need this method to have run.
        // onUpdateFlags checks for null instead.
        parser = new ExpressionTemplate(getKContext());
        // Sets noFetchKey to true as a variable for every evaluation by this parser.
        parser.setVariable(ParseState.noFetchKey, "true");

        previewView = (TextView) getView().findViewById(R.id.preview);
        editorView = (EditorView) getView().findViewById(R.id.formula_editor);
        editorView.setRenderModule(getModule());
        // Registers this fragment so each editor text change reaches onTextUpdated.
        editorView.setCallbacks(this);
        editorView.setShowBBCode(isBbCodeEnabled());
        if (getArguments() != null) {
            editorView.setFormulaHint(getArguments().getString("org.lansaza.args.editor.PREF_CLASS"));
        }

        // Clears any sample pages left on the child back stack, then shows the samples list for
        // the current BBCode mode.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        SamplesFragment samples = SamplesFragment.newInstance(isBbCodeEnabled());
        getChildFragmentManager().beginTransaction().replace(R.id.container, samples).commit();

        // Each entry of the constants bundle becomes a parser variable before the first render, so
        // the initial preview can use them.
        if (getArguments() != null && getArguments().containsKey(KEY_CONSTANTS)) {
            Bundle bundle = getArguments().getBundle(KEY_CONSTANTS);

            for (String key : bundle.keySet() ) {
                parser.setVariable(key, bundle.get(key));
            }
        }

        // This local shadows the field, and setFormulaText stores it into the field. With a null
        // current value, the field keeps its previous text.
        String formula = getCurrentValue();
        if (formula != null) {
            setFormulaText(formula);
        }

        editorView.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful external-editor reply that carries the KODE extra is used. With APPEND
        // true the text is inserted without replacing the selection; otherwise it replaces it.
        if (requestCode == REQUEST_CODE_EXTERNAL && resultCode == Activity.RESULT_OK && data.hasExtra("org.lansaza.extra.KODE")) {
            boolean append = data.getBooleanExtra("org.lansaza.extra.APPEND", false);
            editorView.insertText(data.getStringExtra("org.lansaza.extra.KODE"), !append);
        }
    }

    @Override
    public boolean isValid() {
        // Returns true after popping one child sample page, and false when the back stack is
        // empty.
        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            getChildFragmentManager().popBackStackImmediate();
            return true;
        }
        return false;
    }

    @Override
    protected void onUpdateFlags(@NonNull UpdateFlags updateFlags) {
        super.onUpdateFlags(updateFlags);
        // Re-renders only when the changed flags match variables from the last parse. Before
        // onActivityCreated the parser is null and nothing happens.
        if (parser != null && parser.getVariables().matches(updateFlags)) {
            setFormulaText(formula);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Queried once here, so the menu and its click handling see the same array and indices.
        externalHandlers = IntentHelper.queryEditors(getEditorActivity().getPackageManager());
        setHasOptionsMenu(true);
    }

    /**
     * Creates the global menu
     *
     * @param menu     Menu
     * @param inflater MenuInflater
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder menuBuilder = new MenuBuilder(getEditorActivity(), menu);
        // Each external editor gets a menu item whose id is its array index, with its label and
        // icon.
        if (externalHandlers != null && externalHandlers.length > 0) {
            PackageManager pm = getEditorActivity().getPackageManager();
            for (int i = 0; i < externalHandlers.length; i++) {
                ResolveInfo info = externalHandlers[i];
                Drawable icon = info.loadIcon(pm);
                menuBuilder.addDrawableItem(i, info.loadLabel(pm), icon);
            }
        }
        menuBuilder.addIconItem(R.id.action_settings, R.string.editor_settings_layer_settings, CommunityMaterial.Icon2.cmd_settings);
        menuBuilder.addIconItem(R.id.action_star, R.string.action_star, CommunityMaterial.Icon2.cmd_star);
        menuBuilder.addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
    }

    /**
     * Creates the content view for the fragment
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return the content view
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.kw_dialog_text_editor, container, false);
    }

    @Override
    public void onTextUpdated(String expression) {
        setFormulaText(expression);
    }

    @SuppressLint("StaticFieldLeak")
    private class SaveFormulaTask extends AsyncDialogTask<String, Void, Throwable> {

        SaveFormulaTask(Context context, int i) {
            super(context, i);
        }

        /**
         * strings[0] is the formula and strings[1] the favorite name, matching the execute call in
         * saveFormula. An IOException is returned rather than thrown, so onPostExecute can report
         * it.
         */
        @Override
        protected Throwable doInBackground(String... strings) {
            try {
                FormulaSample.addFave(getContext(), strings[0], strings[1]);
            } catch (IOException e) {
                return e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Throwable throwable) {
            // A null result means the favorite was saved; any error is shown as a toast.
            super.onPostExecute(throwable);
            if (throwable != null) {
                AppUtils.postErrorToast(getContext(), throwable);
            }
        }
    }
}
