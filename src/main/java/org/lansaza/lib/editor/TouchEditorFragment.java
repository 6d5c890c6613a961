/*
 * Hosts a one-page pager whose page is a TouchPrefFragment editing one touch event of one module.
 * The module id comes from getModuleId() and the event index from this fragment's arguments. Both
 * are copied into the page's bundle along with an empty preference key.
 */
package org.lansaza.lib.editor;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.settings.BasePrefFragment;
import org.lansaza.lib.editor.settings.TouchPrefFragment;

/**
 * Fragment with a single tab to configure a Touch Event
 */
public class TouchEditorFragment extends EditorTabFragment {

    /**
     * getItem logs creation failures under this tag.
     */
    private static final String LOG_TAG = AppLog.tagFor(TouchEditorFragment.class);

    static String getLogTag() {
        return LOG_TAG;
    }

    protected int getEventIndex() {
        // Bundle.getInt gives 0 when no index was passed, which selects the first event.
        return getArguments().getInt("org.lansaza.args.editor.EVENT_INDEX");
    }

    @Override
    protected PagerAdapter createPagerAdapter() {
        // Pages are nested in this fragment, so the child fragment manager owns them.
        return new TouchPagerAdapter(getChildFragmentManager(), getModuleId());
    }

    private class TouchPagerAdapter extends FragmentStatePagerAdapter {

        final String moduleId;

        public TouchPagerAdapter(FragmentManager fragmentManager, String moduleId) {
            super(fragmentManager);
            this.moduleId = moduleId;
        }

        @Override
        public int getCount() {
            // One page only, so position is ignored elsewhere in the adapter.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TouchEditorFragment.this.getEditorActivity().getString(R.string.editor_common_touch);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                // Reflective creation requires a public no-argument constructor on
                // TouchPrefFragment.
                final BasePrefFragment fragment = TouchPrefFragment.class.newInstance();
                Bundle args = new Bundle();
                args.putString(EditorFragmentBuilder.MODULE_ID_KEY, moduleId);
                // Passing the index lets the page edit the same event this fragment was opened
                // for.
                args.putInt("org.lansaza.args.editor.EVENT_INDEX", TouchEditorFragment.this.getEventIndex());
                args.putString("org.lansaza.args.editor.PREF_KEY", "");
                fragment.setArguments(args);
                return fragment;
            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                AppLog.errorWithThrowable(getLogTag(), "Unable to create Animation Fragment", e);
            }
            // Returned only when instantiation failed and was logged.
            return null;
        }
    }
}
