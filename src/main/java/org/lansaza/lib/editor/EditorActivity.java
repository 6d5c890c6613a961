package org.lansaza.lib.editor;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.MaterialDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.PresetSpace;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.ContentLoader;
import org.lansaza.lib.EditorPrefs;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KContext;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.editor.preview.PreviewFragment;
import org.lansaza.lib.editor.validate.ValidationManager;
import org.lansaza.lib.remoteconfig.RemoteConfig;
import org.lansaza.lib.render.Preset;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.DisplayUtils;

/**
 * The tabbed preset editor: the preview on top, the settings of the selected module below. It
 * loads the preset of the space named by the intent through PresetEditor and saves it back there.
 */
public class EditorActivity extends HiltInjectedActivity implements RefreshListener {

    private static final String TAG = AppLog.tagFor(EditorActivity.class);
    private static final String EXTRA_PRESET_LOADED = "org.lansaza.extra.PRESET_LOADED";
    private static final String EXTRA_PRESET_URI = "kustom.extra.PRESET_URI";

    @Inject
    RemoteConfig remoteConfig;

    private Disposable stateDisposable;
    private ValidationManager validationManager;
    private final EditorRefreshReceiver refreshReceiver = new EditorRefreshReceiver(this);
    /**
     * Action waiting for the next PRESET_SAVED state, see startInitAction
     */
    @Nullable
    private Function0<Unit> pendingAction;

    public EditorPrefs getEditorConfig() {
        return EditorPrefs.getInstance(this);
    }

    /**
     * Name of this editor, used for its analytics screen
     */
    public String getEditorName() {
        return "editor";
    }

    @NonNull
    @Override
    public String getSettingsName() {
        return getEditorName();
    }

    @NonNull
    public PresetSpace getEditorSpace() {
        PresetSpace space = PresetSpace.parseIntent(getIntent());
        return space != null ? space : BuildEnv.getDefaultSpace();
    }

    public EditorContextHelper getKContext() {
        return EditorContextHelper.getInstance(this);
    }

    @Nullable
    public Preset getPreset() {
        return getKContext().getPreset();
    }

    private PresetEditor getPresetEditor() {
        return PresetEditor.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kw_activity_editor);
        validationManager = new ValidationManager(this);
        setupValidation(validationManager);
        refreshRenderInfo();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.preview, new PreviewFragment())
                    .commit();
        }
        stateDisposable = getPresetEditor().observeState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPresetStateChanged);
        loadIntentPreset();
    }

    /**
     * A preset passed with the intent is loaded once (new:// starts a blank one), otherwise the one
     * saved in the space.
     */
    private void loadIntentPreset() {
        Intent intent = getIntent();
        String presetUri = intent != null && !intent.hasExtra(EXTRA_PRESET_LOADED)
                ? intent.getStringExtra(EXTRA_PRESET_URI) : null;
        if (presetUri != null && KFile.isKfileString(presetUri)) {
            intent.putExtra(EXTRA_PRESET_LOADED, true);
            getPresetEditor().loadArchive(new KFile.KFileBuilder(presetUri).build(), true);
        } else if ("new://".equals(presetUri)) {
            intent.putExtra(EXTRA_PRESET_LOADED, true);
            loadDefaultPreset();
        } else {
            getPresetEditor().loadPreset(false);
        }
    }

    /**
     * Loads the blank preset
     */
    protected void loadDefaultPreset() {
        getPresetEditor().loadBlankPreset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        refreshReceiver.unregister(this);
        // Keeps a restore point of the current changes
        getPresetEditor().savePreset(true, false, false, null);
    }

    @Override
    protected void onDestroy() {
        if (stateDisposable != null && !stateDisposable.isDisposed()) {
            stateDisposable.dispose();
        }
        super.onDestroy();
    }

    private void onPresetStateChanged(EditorPresetState state) {
        switch (state.getState()) {
            case PRESET_LOADED:
                onPresetLoaded(state.getSource(), state.isReloadRequired());
                break;
            case PRESET_AUTO_SAVED:
            case PRESET_SAVED:
                // A new editor on the preset that is already loaded gets only the last save
                // replayed (loadPreset does nothing for it): show that preset
                if (getSupportFragmentManager().findFragmentById(R.id.settings) == null) {
                    onPresetLoaded(null, false);
                }
                if (state.getState() == EditorPresetState.State.PRESET_AUTO_SAVED) {
                    break;
                }
                if (state.getSavedName() != null) {
                    IntentHelper.showMessage(this, state.getSavedName());
                }
                if (pendingAction != null) {
                    Function0<Unit> action = pendingAction;
                    pendingAction = null;
                    action.invoke();
                }
                break;
            case ERROR:
                if (state.getError() != null) {
                    IntentHelper.showMessage(this, state.getError().getMessage());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the settings of the root module and checks what the preset needs
     */
    protected void onPresetLoaded(@Nullable KFile file, boolean reloaded) {
        refreshRenderInfo();
        FragmentManager manager = getSupportFragmentManager();
        if (reloaded || manager.findFragmentById(R.id.settings) == null) {
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            getFragmentBuilder(ModuleSettingsFragment.class, getKContext().getModule(null)).show();
        }
        Preset preset = getPreset();
        if (preset != null) {
            validationManager.validateAndNotify(this, preset);
        }
        ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_ALL);
    }

    /**
     * Subclasses add the requirements of their kind of preset
     */
    protected void setupValidation(@NonNull ValidationManager validationManager) {
    }

    /**
     * Sizes the render state for this editor, by default to the screen
     */
    protected void updateRenderInfo(@NonNull KContext.RenderState renderInfo) {
        Point size = DisplayUtils.getScreenPoint(this, true);
        // The render state is shared: drop the notification space a notification editor set
        renderInfo.setPackId(0);
        renderInfo.setSize(size.x, size.y);
    }

    public void refreshRenderInfo() {
        KContext.RenderState renderInfo = getKContext().getRenderState();
        renderInfo.setContentId(getEditorSpace().getSpaceId());
        updateRenderInfo(renderInfo);
    }

    public EditorFragmentBuilder getFragmentBuilder(@NonNull Class<? extends ModuleEditorFragment> fragmentClass,
                                                    @Nullable RenderModule module) {
        return new EditorFragmentBuilder(this, fragmentClass).setModule(module);
    }

    /**
     * Shows the given modules as selected in the preview
     */
    public void selectModules(RenderModule[] modules) {
        Fragment preview = getSupportFragmentManager().findFragmentById(R.id.preview);
        if (preview instanceof PreviewFragment) {
            ((PreviewFragment) preview).selectModules(modules);
        }
    }

    /**
     * Closes the current sub editor, or the editor when none is open
     */
    public void navigateBack(@Nullable String result) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Content on the device changed, see EditorRefreshReceiver
     */
    @Override
    public void refresh() {
        refreshPreview();
    }

    public void refreshPreview() {
        refreshRenderInfo();
        ContentLoader.getInstance().publishUpdate(UpdateFlags.PRESET_ALL);
    }

    @Override
    protected void reloadPreview(boolean force) {
        if (force) {
            getPresetEditor().loadPreset(true);
        } else {
            refreshPreview();
        }
    }

    /**
     * Saves the preset into its space. Interactive saves report PRESET_SAVED.
     */
    public void saveChanges(boolean interactive) {
        getPresetEditor().savePreset(false, interactive, true, null);
    }

    /**
     * Offers the restore points of this space and loads the one picked
     */
    public void revertChanges() {
        String[] options = EditorStateFiles.getRestoreOptions(this, getKContext().getRenderState());
        if (options.length == 0) {
            getPresetEditor().loadPreset(true);
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.action_restore)
                .items((CharSequence[]) options)
                .itemsCallback((dialog, view, position, text) -> getPresetEditor().loadRestorePoint(position))
                .show();
    }

    /**
     * Saves the changes first, then runs the action
     */
    @Override
    protected void startInitAction(@NonNull String name, @NonNull Function0<Unit> action) {
        AppLog.infoArgs(TAG, "Saving before %s", name);
        pendingAction = action;
        saveChanges(true);
    }

    /**
     * Back closes the drawer, then the open sub editors, then the editor. Unsaved changes are
     * offered for saving first.
     */
    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if (getPresetEditor().isReloadNeeded()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.editor_dialog_save_title)
                    .positiveText(R.string.action_save)
                    .negativeText(R.string.action_discard)
                    .onPositive((dialog, which) -> {
                        saveChanges(true);
                        finish();
                    })
                    .onNegative((dialog, which) -> {
                        getPresetEditor().clearLoadedPreset();
                        finish();
                    })
                    .show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UpdateFlags flags = validationManager.onActivityResult(requestCode, resultCode, data);
        if (flags != null) {
            ContentLoader.getInstance().publishUpdate(flags);
        }
    }

    /**
     * A requirement's permission request answers with the permission name, as onResult expects;
     * the preset is then checked again
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        UpdateFlags flags = grantResults.length > 0 ? validationManager.onActivityResult(requestCode, grantResults[0], permissions[0]) : null;
        Preset preset = getPreset();
        if (flags != null && preset != null) {
            ContentLoader.getInstance().publishUpdate(flags);
            validationManager.validateAndNotify(this, preset);
        }
    }
}
