/*
 * Variant of the app picker that shows launchable apps as expandable groups with their activities
 * as children. A load task fills an expandable list from the launcher intent. Tapping a child
 * combines its group's ResolveInfo with the child's ActivityInfo into a labeled intent URI, saves
 * it through the base class and closes the editor. Unlike the flat picker, no base intent is
 * passed when building the URI, and only child taps are handled.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityChooserUtils;

public class ExpandableAppPickerFragment extends BaseEditorDialogFragment implements ExpandableListView.OnChildClickListener {

    private static final String TAG = AppLog.tagFor(ExpandableAppPickerFragment.class);

    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The load task gets the whole root view. The child-click listener is attached right after
        // the task starts.
        ActivityChooserUtils.ExpandableAdapterLoadTask loadTask = new ActivityChooserUtils.ExpandableAdapterLoadTask(getEditorActivity(), (ViewGroup) getView());
        loadTask.execute(LAUNCHER_INTENT);

        ExpandableListView listView = (ExpandableListView) getView().findViewById(android.R.id.list);
        listView.setOnChildClickListener(this);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ExpandableListAdapter adapter = parent.getExpandableListAdapter();
        // Group rows are ResolveInfo and child rows are ActivityInfo. These casts rely on the
        // adapter that the load task builds.
        ResolveInfo groupItem = (ResolveInfo) adapter.getGroup(groupPosition);
        ActivityInfo childItem = (ActivityInfo) adapter.getChild(groupPosition, childPosition);
        String value = ActivityChooserUtils.buildLabeledIntentUri(getEditorActivity(), null, groupItem, childItem);
        setCurrentValue(value);
        closeEditor();
        // Returning true marks the click as handled.
        return true;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Inflated without a parent, which the lint suppression allows. This returns a different
        // list layout from the flat picker.
        return inflater.inflate(R.layout.kw_fragment_list_expandable_with_progress, null);
    }

}
