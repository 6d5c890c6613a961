/*
 * Hosts the editor's live preview with its options bar and navigation bar, keeping the preview and
 * the toggles in step with the editor preferences. onResume finds the views, loads each stored
 * preference into them, reattaches the preview callbacks and reselects the module; onPause
 * detaches the preview and onDestroyView drops every view reference, so the view fields can be
 * null outside that window. The selected module is held both as an object and as its id, and the
 * id is what survives saved state and preset changes. Option toggles, background, size, offset and
 * refresh requests arrive through PreviewCallbacks, while touches arrive through
 * PreviewTouchHandler and are described in a snackbar whose edit button opens the matching picker.
 */
package org.lansaza.lib.editor.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.material.snackbar.Snackbar;

import java.net.URISyntaxException;
import java.util.Objects;

import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.BaseEditorFragment;
import org.lansaza.lib.editor.EditorActivity;
import org.lansaza.lib.editor.EditorContextHelper;
import org.lansaza.lib.editor.EditorPresetState;
import org.lansaza.lib.editor.dialogs.AppPickerFragment;
import org.lansaza.lib.editor.dialogs.ExpandableAppPickerFragment;
import org.lansaza.lib.editor.dialogs.ShortcutPickerFragment;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.options.TouchAction;
import org.lansaza.lib.render.FlowsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.render.TouchEvent;
import org.lansaza.lib.render.flows.RenderFlow;
import org.lansaza.lib.utils.DialogHelper;

public class PreviewFragment extends BaseEditorFragment implements PreviewTouchHandler, PreviewCallbacks {

    /**
     * Bundle key for the selected module's id. onViewStateRestored uses it to look the module up again.
     */
    private static final String MODULE_ID_ARG = "org.lansaza.args.preview.MODULE_ID";

    /**
     * The three view fields are looked up again on each onResume by the setup methods and set to
     * null in onDestroyView.
     */
    private PreviewView previewView;
    private PreviewNavigationBar navigationBar;
    private PreviewOptionsBar optionsBar;
    /**
     * Id of the selected module, set by selectModule and by onViewStateRestored;
     * onPresetStateChanged looks the module up again by this id.
     */
    private String moduleId = null;
    /**
     * Selected module object; onSaveInstanceState stores its id and onResume passes it back to
     * selectModule.
     */
    private RenderModule renderModule;
    /**
     * False while onResume rebuilds the bars. onPreviewOptionToggled shows its feedback message only
     * when this is true.
     */
    private boolean ready = false;

    /**
     * Reached from the snackbar edit button through PreviewEventClickListener and
     * handleTouchClick; the view argument is not used.
     */
    private void onTouchEventClick(TouchEvent event, View view) {
        launchTouchAction(event);
    }

    /**
     * For example, a LAUNCH_SHORTCUT event opens ShortcutPickerFragment and a LAUNCH_ACTIVITY
     * event opens ExpandableAppPickerFragment; any other action opens AppPickerFragment. Each
     * dialog gets the event's index and the pref key "intent" as arguments.
     */
    private void launchTouchAction(@NonNull TouchEvent event) {
        EditorActivity editor = getEditorActivity();

        TouchAction action = event.getAction();

        RenderModule module = event.getModule();
        // Pick the editor dialog that matches the kind of launch action
        (action == TouchAction.LAUNCH_SHORTCUT ? editor.getFragmentBuilder(ShortcutPickerFragment.class, module)
                : action == TouchAction.LAUNCH_ACTIVITY ? editor.getFragmentBuilder(ExpandableAppPickerFragment.class, module)
                : editor.getFragmentBuilder(AppPickerFragment.class, module))
                .putInt("org.lansaza.args.editor.EVENT_INDEX", event.getIndex())
                .putString("org.lansaza.args.editor.PREF_KEY", "intent")
                .show();
    }

    /**
     * Static bridge that lets PreviewEventClickListener reach the private click handler.
     */
    public static void handleTouchClick(PreviewFragment fragment, TouchEvent event, View view) {
        fragment.onTouchEventClick(event, view);
    }

    /**
     * Static bridge that lets PreviewNavigationListener reach the private popToPosition.
     */
    public static void handleNavigationSelected(PreviewFragment fragment, View view, int position) {
        fragment.popToPosition(view, position);
    }

    /**
     * Editor context taken from the activity; module lookups, globals and render state all go
     * through it.
     */
    private KContext getKContext() {
        return EditorContextHelper.getInstance(getEditorActivity());
    }

    /**
     * Render state holding the current screen indexes and counts that updateOptionsCounts and
     * onPreviewOffsetChanged read and write.
     */
    private KContext.RenderState getKContextEditor() {
        return getKContext().getRenderState();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // No view is inflated without a container. The setup methods called from onResume require
        // getView() to be non-null.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.kw_fragment_editor_preview, container, false);
    }

    /**
     * Because renderModule is cleared here, the next onResume calls selectModule with null, which
     * then takes the module returned by getModule(null); moduleId is kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        previewView = null;
        navigationBar = null;
        optionsBar = null;
        renderModule = null;
    }

    @Override
    public void onPause() {
        // The preview is detached and loses its callbacks before super.onPause, so it stops calling
        // into this fragment.
        if (previewView != null) {
            previewView.setDetached(true);
            previewView.setPreviewViewCallbacks(null);
        }
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        ready = false;
        // The views must be found before selectModule below, since selectModule only updates the
        // preview and navigation bar when they are non-null.
        setupPreviewView();
        setupOptionsBar();
        setupNavigationBar();
        ready = true;
        // Undoes the detach done in onPause.
        if (previewView != null) {
            previewView.setDetached(false);
            previewView.setPreviewViewCallbacks(this);
        }
        selectModule(renderModule);
        // Pushes a SETTINGS update into the preview through onUpdateFlags once the selection is in
        // place.
        onUpdateFlags(new UpdateFlags().addFlags(UpdateFlags.SETTINGS));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no module is selected, so onViewStateRestored then leaves moduleId
        // as it was.
        if (renderModule != null) {
            outState.putString(MODULE_ID_ARG, renderModule.getId());
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(MODULE_ID_ARG)) {
            moduleId = savedInstanceState.getString(MODULE_ID_ARG);
            // If the saved id no longer matches a module, getModule may return null and
            // selectModule falls back to getModule(null).
            selectModule(getKContext().getModule(moduleId));
        }
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        // When the new preset still holds a module with the stored id, the selection stays on that
        // id; otherwise it falls back to getModule(null) and the screen counts in the options bar
        // are refreshed.
        if (getKContext().getModule(moduleId) != null) {
            selectModule(getKContext().getModule(moduleId));
        } else {
            selectModule(getKContext().getModule(null));
            updateOptionsCounts();
        }
    }

    @Override
    @androidx.annotation.CallSuper
    protected void onUpdateFlags(@NonNull UpdateFlags flags) {
        super.onUpdateFlags(flags);
        // The preview is null before the first onResume and after onDestroyView, so updates
        // arriving then are dropped.
        if (previewView != null) {
            previewView.update(flags);
        }
    }

    /**
     * Copies the stored preview preferences into the view; the rotate preference drives
     * setDisableAnimations, and gyro and visualizer are applied only when the view is an
     * AnimatedPreviewView.
     */
    private void setupPreviewView() {
        View view = getView();
        // Throws a NullPointerException when there is no view, for example when onCreateView
        // returned null for a missing container.
        Objects.requireNonNull(view);
        previewView = (PreviewView) view.findViewById(R.id.preview_image);
        previewView.setPreviewViewCallbacks(this);

        EditorPrefs editorPrefs = getEditorConfig();
        previewView.setPreviewBg(editorPrefs.getPreviewBg());
        previewView.setLockPreview(editorPrefs.isPreviewLock());
        previewView.setAutoZoom(editorPrefs.isPreviewAutoZoom());
        previewView.setHideUnselected(editorPrefs.isPreviewHideUnselected());
        previewView.setDisableAnimations(editorPrefs.isPreviewRotate());
        if (previewView instanceof AnimatedPreviewView) {
            ((AnimatedPreviewView) previewView).setSensorsEnabled(editorPrefs.isPreviewGyro());
            ((AnimatedPreviewView) previewView).setVisualizerEnabled(editorPrefs.isPreviewVisualizer());
        }
    }

    private void setupOptionsBar() {
        View view = getView();
        Objects.requireNonNull(view);
        optionsBar = view.findViewById(R.id.preview_options);
        // Callbacks are cleared while the stored toggle states are loaded and set again at the
        // end, so the bar has no callbacks to notify during loading.
        optionsBar.setOptionsCallbacks(null);

        EditorPrefs editorPrefs = getEditorConfig();
        // Background visibility depends on both the stored background and whether the config has a
        // transparent background.
        optionsBar.setBgVisible(editorPrefs.getPreviewBg(), editorPrefs.hasTransparentBackground());
        optionsBar.setToggleChecked("toggle_lock", editorPrefs.isPreviewLock());
        optionsBar.setToggleChecked("toggle_zoom", editorPrefs.isPreviewAutoZoom());
        optionsBar.setToggleChecked("toggle_hide", editorPrefs.isPreviewHideUnselected());
        optionsBar.setToggleChecked("toggle_circle_mask", editorPrefs.isPreviewCircleMask());
        optionsBar.setToggleChecked("toggle_ambient", editorPrefs.isPreviewAmbient());
        optionsBar.setToggleChecked("toggle_rotate", editorPrefs.isPreviewRotate());
        optionsBar.setToggleChecked("toggle_gyro", editorPrefs.isPreviewGyro());
        optionsBar.setToggleChecked("toggle_visualizer", editorPrefs.isPreviewVisualizer());
        updateOptionsCounts();

        optionsBar.setOptionsCallbacks(this);
    }

    /**
     * Each index and count is passed plus one; for example, getScreenX 0 and getScreenCountX 2
     * reach the bar as 1 and 3.
     */
    private void updateOptionsCounts() {
        // Does nothing before setupOptionsBar has run or after onDestroyView.
        if (optionsBar != null) {
            KContext.RenderState reState = getKContextEditor();
            optionsBar.setScreenState(
                    reState.getScreenX() + 1, reState.getHalfScreenCountX() + 1, reState.getScreenCountX() + 1,
                    reState.getScreenY() + 1, reState.getHalfScreenCountY() + 1, reState.getScreenCountY() + 1);
        }
    }

    @Override
    public void onPreviewOptionToggled(String key, boolean on, String feedback) {
        if (ready) {
            IntentHelper.showMessage(getEditorActivity(), feedback);
        }

        EditorPrefs editorPrefs = getEditorConfig();
        if ("toggle_lock".equals(key)) {
            editorPrefs.setPreviewLock(on);
            if (previewView != null) {
                previewView.setLockPreview(on);
            }
        } else if ("toggle_zoom".equals(key)) {
            editorPrefs.setPreviewAutoZoom(on);
            if (previewView != null) {
                previewView.setAutoZoom(on);
            }
        } else if ("toggle_circle_mask".equals(key)) {
            editorPrefs.setPreviewCircleMask(on);
            if (previewView != null) {
                previewView.setCircleMask(on);
            }
        } else if ("toggle_ambient".equals(key)) {
            editorPrefs.setPreviewAmbient(on);
            // Ambient on clears the INTERACTIVE render flag and ambient off sets it; the preview
            // is then refreshed with PRESET_VISIBILITY.
            EditorContextHelper.getInstance(getEditorActivity()).getRenderState().setFlag(KContext.RenderFlag.INTERACTIVE, !on);
            if (previewView != null) {
                previewView.update(UpdateFlags.PRESET_VISIBILITY);
            }
        } else if ("toggle_hide".equals(key)) {
            editorPrefs.setPreviewHideUnselected(on);
            if (previewView != null) {
                previewView.setHideUnselected(on);
            }
        } else if ("toggle_rotate".equals(key)) {
            // The rotate state goes to the editor context as well as the prefs, and the preview
            // receives the same value through setDisableAnimations.
            EditorContextHelper.getInstance(getEditorActivity()).setPreviewRotate(on);
            editorPrefs.setPreviewRotate(on);
            if (previewView != null) {
                previewView.setDisableAnimations(on);
            }
        } else if ("toggle_gyro".equals(key)) {
            editorPrefs.setPreviewGyro(on);
            // Gyro and visualizer are only saved, not applied, when the preview is not an
            // AnimatedPreviewView.
            if (previewView instanceof AnimatedPreviewView) {
                ((AnimatedPreviewView) previewView).setSensorsEnabled(on);
            }
        } else if ("toggle_visualizer".equals(key)) {
            editorPrefs.setPreviewVisualizer(on);
            if (previewView instanceof AnimatedPreviewView) {
                ((AnimatedPreviewView) previewView).setVisualizerEnabled(on);
            }
        }
    }

    /**
     * Navigation item clicks reach popToPosition through PreviewNavigationListener and
     * handleNavigationSelected.
     */
    private void setupNavigationBar() {
        navigationBar = getView().findViewById(R.id.navigation);
        navigationBar.addOnItemTouchListener(new PreviewNavigationBar.RecyclerItemClickListener(getEditorActivity(), new PreviewNavigationListener(this)));
    }


    /**
     * Called with the clicked item's position; the view argument is not used.
     */
    private void popToPosition(View view, int position) {
        // Go back once for every level above the clicked one
        final int cnt = navigationBar.getAdapter().getItemCount() - position - 1;
        // If getItemCount() returns 4 and position is 1, cnt is 2. A cnt of 0 or less skips the loop.
        for (int i = 0; i < cnt; i++) {
            getEditorActivity().navigateBack(null);
        }
    }

    /**
     * A null module falls back to getModule(null); if that is also null the method returns and the
     * previous selection stays. Before the views exist it only records the module and id.
     */
    public void selectModule(@Nullable RenderModule module) {
        if (module == null) {
            module = getKContext().getModule(null);
        }
        if (module == null) {
            return;
        }

        this.renderModule = module;
        this.moduleId = renderModule.getId();
        if (previewView != null) {
            previewView.setSelection(renderModule);
        }
        if (navigationBar != null) {
            navigationBar.setRenderModule(renderModule);
        }
    }

    /**
     * Only the preview's selection changes; renderModule, moduleId and the navigation bar keep the
     * single-module selection.
     */
    public void selectModules(RenderModule[] modules) {
        if (previewView != null) {
            previewView.setSelection(modules);
        }
    }

    @Override
    public boolean onPreviewTouchEvent(@NonNull TouchEvent event) {
        TouchAction action = event.getAction();
        boolean remove = action == TouchAction.SWITCH_GLOBAL || action == TouchAction.TRIGGER_FLOW
                || action == TouchAction.DISABLED || action == TouchAction.NONE;

        if (getView() != null) {
            View snackbarView = getView().findViewById(R.id.snackbar);
            if (snackbarView != null) {
                String name = event.getAction().label(getContext());
                String actionName = null;
                // Intent actions take their name from the label extra of the parsed intent; a
                // URISyntaxException leaves the name null, so no snackbar appears.
                if (action.isIntent()) {
                    try {
                        actionName = event.parseIntent().getStringExtra("org.lansaza.intent.label");
                    } catch (URISyntaxException ignored) {
                    }
                } else if (action == TouchAction.MUSIC) {
                    actionName = event.getMusicAction().label(getContext());
                } else if (action == TouchAction.KUSTOM_ACTION) {
                    actionName = event.getKustomAction().label(getContext());
                } else if (action == TouchAction.OPEN_LINK) {
                    actionName = event.getUrl();
                } else if (action == TouchAction.CHANGE_VOLUME) {
                    actionName = event.getVolumeAction().label(getContext()) + " " + event.getVolumeStream().label(getContext());
                } else if (action == TouchAction.TRIGGER_FLOW) {
                    // The flow's name is used when the globals are a FlowsContext and the flow is
                    // found; otherwise the raw flow id is shown.
                    String flowId = event.getFlowId();
                    if (getKContext().getGlobals() instanceof FlowsContext) {
                        RenderFlow flow = ((FlowsContext) getKContext().getGlobals()).findFlow(flowId);
                        if (flow != null) {
                            actionName = flow.getName();
                        }
                    }
                    if (actionName == null) {
                        actionName = event.getFlowId();
                    }
                }

                // Actions without a branch above, such as SWITCH_GLOBAL or NONE, leave the name
                // null and show no snackbar.
                if (actionName != null) {
                    Snackbar snack = Snackbar.make(snackbarView, String.format("%s: %s", name, actionName), Snackbar.LENGTH_LONG)
                            .setActionTextColor(getResources().getColor(R.color.kustom_snackbar_action));
                    // Only intent actions get the edit button, which leads to launchTouchAction
                    // for this event.
                    if (action.isIntent()) {
                        snack.setAction(R.string.action_edit, new PreviewEventClickListener(this, event));
                    }
                    snack.show();
                }
            }
        }

        return remove;
    }

    @Override
    public void onPreviewOptionsChanged() {
        updateOptionsCounts();
    }

    @Override
    public void onPreviewBgChanged(@NonNull String newPreviewBg) {
        getEditorConfig().setPreviewBg(newPreviewBg);
        if (getEditorConfig().getPreviewBg() == PreviewBg.WP) {
            DialogHelper.create(getContext())
                    .setTitle(R.string.dialog_warning_title)
                    .setMessage(R.string.dialog_widget_bg_warning)
                    .setDismissMode(DialogHelper.DismissMode.SHOW_ONCE, "widget_realbg")
                    .show();
        }
        previewView.setPreviewBg(getEditorConfig().getPreviewBg());
    }

    @Override
    public void onPreviewSizeChanged(int width, int height) {
        if (previewView != null) {
            previewView.setPreviewScreen(width - 1, height - 1);
        }
    }

    @Override
    public void onPreviewRefresh() {
        getEditorActivity().refreshPreview();
        if (previewView != null) {
            previewView.reload();
        }
    }

    @Override
    public void onPreviewOffsetChanged(int lastXOffset, int lastYOffset) {
        AppPrefs.getInstance(getEditorActivity()).setScreenCounts(lastXOffset, lastYOffset);
        getKContextEditor().setScreenCount(lastXOffset, lastYOffset);
    }

}
