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
import com.mikepenz.community_material_typeface_library.CommunityMaterial;

import org.lansaza.lib.AppResources;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Editor Fragment for Editor Tabs
 */
public abstract class EditorTabFragment extends ModuleEditorFragment {

    /**
     * Both fields are looked up again on every setupTabs call and cleared in x1, so they only hold
     * views while the view exists.
     */
    ViewPager viewPager;
    TabLayout tabLayout;

    protected abstract PagerAdapter createPagerAdapter();

    /**
     * Save and revert are handled and consumed here. Any other item id is passed on to super.E1.
     */
    @Override
    public boolean E1(MenuItem item) {
        final int id = item.getItemId();
        if (id == AppResources.ViewIds.action_revert) {
            getEditorActivity().revertChanges();
            return true;
        } else if (id == AppResources.ViewIds.action_save) {
            getEditorActivity().saveChanges(true);
            return true;
        }
        return super.E1(item);
    }

    @Override
    public void P1(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.P1(view, savedInstanceState);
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
     * Does nothing until P0() and the module are both non-null. The first real call creates the
     * adapter and links the tabs. Later calls only notify the adapter, so the tabs are never
     * linked twice.
     */
    private void setupTabs() {
        if (P0() == null || getModule() == null) {
            return;
        }
        tabLayout = P0().findViewById(AppResources.ViewIds.tabs);
        viewPager = P0().findViewById(AppResources.ViewIds.pager);
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setAdapter(createPagerAdapter());
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Override
    public void t1(Menu menu, MenuInflater inflater) {
        super.t1(menu, inflater);
        MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
        builder.addIconItem(AppResources.ViewIds.action_save, AppResources.StringIds.action_save, CommunityMaterial.Icon.cmd_content_save);
        builder.addIconItem(AppResources.ViewIds.action_revert, AppResources.StringIds.action_restore, CommunityMaterial.Icon.cmd_restore);
    }

    @Override
    public View u1(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container to hold it, no view is created.
        if (container == null) {
            return null;
        }
        return inflater.inflate(AppResources.LayoutIds.kw_fragment_editor_settings, null);
    }

    /**
     * Drops the view references after super.x1 so they are not kept past this point.
     */
    @Override
    public void x1() {
        super.x1();
        viewPager = null;
        tabLayout = null;
    }

}
