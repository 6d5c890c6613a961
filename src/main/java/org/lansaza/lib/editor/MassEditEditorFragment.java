/*
 * Hosts one pager page containing a MassEditFragment that edits several modules together. The
 * page's arguments carry the MODULE_IDS string array read from this fragment's own arguments, plus
 * an empty preference key. The adapter creates a new page fragment when the pager asks for one.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.MassEditFragment;

/**
 * Fragment that contains a single tab with mass edits
 */
public class MassEditEditorFragment extends EditorTabFragment {

    /**
     * getItem logs creation failures under this tag.
     */
    private static final String LOG_TAG = AppLog.tagFor(MassEditEditorFragment.class);

    static String getLogTag() {
        return LOG_TAG;
    }

    protected String[] getModuleIds() {
        // Bundle.getStringArray gives null when the key is absent, and that null is passed to the
        // page unchanged.
        return getArguments().getStringArray("org.lansaza.args.editor.MODULE_IDS");
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Child fragment manager because the page lives inside this fragment.
        return new MassEditPagerAdapter(getChildFragmentManager(), getModuleId());
    }

    private class MassEditPagerAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public MassEditPagerAdapter(FragmentManager fragmentManager, String moduleId) {
            super(fragmentManager);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // A single page; position is not used by the other adapter methods.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return MassEditEditorFragment.this.getEditorActivity().getString(R.string.editor_common_mass_edit);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Reflective creation needs a public no-argument constructor on MassEditFragment.
                final BaseEditorFragment fragment = MassEditFragment.class.newInstance();
                Bundle args = new Bundle();
                // The ids are read again on every getItem call, so the page always gets this
                // fragment's current arguments.
                args.putStringArray("org.lansaza.args.editor.MODULE_IDS", MassEditEditorFragment.this.getModuleIds());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
                return fragment;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                AppLog.errorWithThrowable(getLogTag(), "Unable to create Animation Fragment", e);
            }
            // Reached only after instantiation failed and was logged.
            return null;
        }
    }
}
