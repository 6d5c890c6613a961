/*
 * Lets the user pick a launchable app and stores it as the edited value. Once the activity exists,
 * a load task fills the list from activities answering the launcher intent, and list clicks are
 * routed here. A click turns the chosen ResolveInfo into a labeled intent URI, writes it through
 * the base class and closes the editor.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityChooserUtils;

public class AppPickerFragment extends BaseEditorDialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = AppLog.tagFor(AppPickerFragment.class);

    /**
     * The load task and the click handler both use this intent, so the URI built for a row has the
     * same action and category as the query that listed it.
     */
    private static final Intent LAUNCHER_INTENT = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // The task gets the whole root view, not just the list, and fills the list itself.
        ActivityChooserUtils.ListAdapterLoadTask loadTask = new ActivityChooserUtils.ListAdapterLoadTask(getEditorActivity(), (ViewGroup) getView());
        loadTask.execute(LAUNCHER_INTENT);

        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int i, long id) {
        // Rows are cast to ResolveInfo, so this relies on the adapter the load task installs.
        ResolveInfo info = (ResolveInfo) listView.getAdapter().getItem(i);
        String value = ActivityChooserUtils.buildLabeledIntentUri(getEditorActivity(), LAUNCHER_INTENT, info, info.activityInfo);
        setCurrentValue(value);
        closeEditor();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.kw_fragment_list_with_progress, null);
    }

}
