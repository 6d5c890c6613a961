package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.render.RenderModule;

/**
 * To programmatically build new {@link org.lansaza.lib.editor.ModuleEditorFragment}.
 */
public class EditorFragmentBuilder {

    public static final String MODULE_ID_KEY = "org.lansaza.args.editor.MODULE_ID";
    private static final String LOG_TAG = AppLog.tagFor(EditorFragmentBuilder.class);

    private final EditorActivity host;
    private final Class<? extends ModuleEditorFragment> fragmentClass;

    private boolean preview = false;
    private int backStackCount = 0;
    private String moduleId = null;

    private Bundle args = new Bundle();

    protected EditorFragmentBuilder(EditorActivity host, Class<? extends ModuleEditorFragment> fragmentClass) {
        this.host = host;
        this.fragmentClass = fragmentClass;
    }

    public static String buildTag(Class<? extends ModuleEditorFragment> fragmentClass, String moduleId) {
        StringBuilder tag = new StringBuilder();
        tag.append(fragmentClass.getSimpleName());
        tag.append('@');
        if (moduleId != null) {
            tag.append(moduleId);
        } else {
            tag.append("null");
        }
        return tag.toString();
    }

    /**
     * Shows the builder based fragment adding it to the activity and returns the used tag.
     */
    public String show() {
        String tag = buildTag(fragmentClass, moduleId);
        BaseEditorFragment fragment = createFragment();
        // On failed instantiation no transaction runs, but the tag is still returned.
        if (fragment != null) {
            FragmentManager manager = host.getSupportFragmentManager();
            // Going back happens before the new transaction is built, so the new fragment is added
            // on top of the shortened stack.
            if (backStackCount > 0) {
                for (int i = 0; i < backStackCount; i++) {
                    manager.popBackStack();
                }
                manager.executePendingTransactions();
            }
            FragmentTransaction transaction = manager.beginTransaction();
            // Preview mode shows the editor in the preview container and puts an empty Fragment in
            // settings.
            if (!preview) {
                transaction.replace(R.id.settings, fragment, tag);
            } else {
                transaction.replace(R.id.preview, fragment, tag);
                transaction.replace(R.id.settings, new Fragment());
            }
            // The tag doubles as the back stack entry name.
            transaction.addToBackStack(tag);
            transaction.commit();
            // The title comes from the fragment just created.
            host.setToolBarTitle(fragment.getSubtitle(host));
        }
        return tag;
    }

    /**
     * Creates a Fragment from the provided class using the arguments provided
     *
     * @return The created ModuleEditorFragment, or null if it could not be instantiated
     */
    public ModuleEditorFragment createFragment() {
        ModuleEditorFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
            // With no module id, MODULE_ID_KEY is not added by this call.
            if (moduleId != null) {
                args.putString(MODULE_ID_KEY, moduleId);
            }
            fragment.setArguments(args);
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            AppLog.errorWithThrowable(LOG_TAG, "Unable to instantiate fragment: " + fragmentClass.getSimpleName(), e);
        }
        return fragment;
    }

    /**
     * Add a Bundle to the Extra Args
     */
    public EditorFragmentBuilder putBundle(String key, Bundle value) {
        args.putBundle(key, value);
        return this;
    }

    /**
     * Sets the preview mode
     */
    public EditorFragmentBuilder preview() {
        this.preview = true;
        return this;
    }

    /**
     * Add an int to the Extra Args
     */
    public EditorFragmentBuilder putInt(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    /**
     * Sets the back stack count used to go back before adding the fragment
     */
    public EditorFragmentBuilder setBackStackCount(int backStackCount) {
        this.backStackCount = backStackCount;
        return this;
    }

    /**
     * Set the module to pass when creating the fragment
     */
    public EditorFragmentBuilder setModule(@Nullable RenderModule module) {
        // A null module clears any module id set earlier.
        if (module != null) {
            this.moduleId = module.getId();
        } else {
            this.moduleId = null;
        }
        return this;
    }

    /**
     * Set the Id of the module to pass to the created fragment
     */
    public EditorFragmentBuilder setModuleId(String moduleId) {
        this.moduleId = moduleId;
        return this;
    }

    /**
     * Add a String to the Extra Args
     */
    public EditorFragmentBuilder putString(String key, String value) {
        args.putString(key, value);
        return this;
    }

    /**
     * Add a String[] to the Extra Args
     */
    public EditorFragmentBuilder putStringArray(String key, String[] value) {
        args.putStringArray(key, value);
        return this;
    }
}
