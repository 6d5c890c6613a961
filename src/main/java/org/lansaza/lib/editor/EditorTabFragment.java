package org.lansaza.lib.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import org.lansaza.lib.R;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Editor Fragment for Editor Tabs
 */
public abstract class EditorTabFragment extends ModuleEditorFragment {

    /**
     * Both fields are looked up again on every setupTabs call and cleared in onDestroyView, so they only hold
     * views while the view exists.
     */
    ViewPager viewPager;
    TabLayout tabLayout;

    protected abstract PagerAdapter createPagerAdapter();

    /**
     * Save and revert are handled and consumed here. Any other item id is passed on to super.onOptionsItemSelected.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_revert) {
            getEditorActivity().revertChanges();
            return true;
        } else if (id == R.id.action_save) {
            getEditorActivity().saveChanges(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs();
    }

    /**
     * Runs setupTabs again so the existing pager refreshes its pages when the preset state
     * changes.
     */
    @Override
    @CallSuper
    protected void onPresetStateChanged(@NonNull EditorPresetState state) {
        super.onPresetStateChanged(state);
        setupTabs();
    }

    /**
     * Does nothing until getView() and the module are both non-null. The first real call creates the
     * adapter and links the tabs. Later calls only notify the adapter, so the tabs are never
     * linked twice.
     */
    private void setupTabs() {
        if (getView() == null || getModule() == null) {
            return;
        }
        tabLayout = getView().findViewById(R.id.tabs);
        viewPager = getView().findViewById(R.id.pager);
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setAdapter(createPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        builder.addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_content_save);
        builder.addIconItem(R.id.action_revert, R.string.action_restore, CommunityMaterial.Icon2.cmd_restore);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container to hold it, no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.kw_fragment_editor_settings, null);
    }

    /**
     * Drops the view references after super.onDestroyView so they are not kept past this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewPager = null;
        tabLayout = null;
    }

}
