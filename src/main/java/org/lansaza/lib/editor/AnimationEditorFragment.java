/*
 * Shows a single-page pager whose only page is an AnimationPrefFragment for one animation of one
 * module. The module id comes from the base class's getModuleId(), and the animation index comes
 * from this fragment's own arguments. Both values are copied into the child's argument bundle each
 * time the pager asks for the page.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.AnimationPrefFragment;
import org.lansaza.lib.editor.settings.BasePrefFragment;

/**
 * Fragment with a single tab to configure an Animation
 */
public class AnimationEditorFragment extends EditorTabFragment {

    /**
     * getItem in the inner adapter logs creation failures under this tag.
     */
    private static final String LOG_TAG = AppLog.tagFor(AnimationEditorFragment.class);

    static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Bundle.getInt gives 0 when the key is absent, so a missing index means the first animation.
     */
    protected int getAnimationIndex() {
        return getArguments().getInt("org.lansaza.args.editor.ANIMATION_INDEX");
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // The child fragment manager is used because the pager's pages are nested inside this
        // fragment.
        return new AnimationPagerAdapter(getChildFragmentManager(), getModuleId());
    }

    private class AnimationPagerAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public AnimationPagerAdapter(FragmentManager fragmentManager, String moduleId) {
            super(fragmentManager);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // There is exactly one page, so the position argument is ignored in getPageTitle and
            // getItem.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return AnimationEditorFragment.this.getEditorActivity().getString(R.string.editor_common_animate);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Creating the fragment by reflection needs a public no-argument constructor, or
                // one of the caught exceptions is thrown.
                final BasePrefFragment fragment = AnimationPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString(EditorFragmentBuilder.MODULE_ID_KEY, moduleId);
                args.putInt("org.lansaza.args.editor.ANIMATION_INDEX", AnimationEditorFragment.this.getAnimationIndex());
                // The preference key is left empty for the top-level page.
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
                return fragment;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                AppLog.errorWithThrowable(getLogTag(), "Unable to create Animation Fragment", e);
            }
            // Reached only after instantiation failed and the error was logged.
            return null;
        }
    }
}
