/*
 * Lets the user pick an app that creates shortcuts, then stores the shortcut it returns. The list
 * is filled from activities that handle the create-shortcut action. A click builds a labeled
 * intent, remembers its label and starts that activity for a result. When the result arrives, the
 * returned shortcut intent gets the label as an extra and is stored as an intent URI, then the
 * editor closes. Saved state keeps the label across recreation between these two steps.
 */
package org.lansaza.lib.editor.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import java.net.URISyntaxException;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.utils.ActivityChooserUtils;

public class ShortcutPickerFragment extends BaseEditorDialogFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = AppLog.tagFor(ShortcutPickerFragment.class);

    /**
     * Also used as the base intent when building the clicked row's URI.
     */
    private static final Intent SHORTCUT_INTENT = new Intent("android.intent.action.CREATE_SHORTCUT");

    /**
     * Identifies results from the shortcut-creating activity in onActivityResult.
     */
    private static int PICK_REQUEST_CODE = 1;

    /**
     * Set on click and read when the result returns, so it must outlive the other app's activity.
     * That is why it is saved under label.
     */
    private String shortcutLabel = "";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("label", shortcutLabel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        ActivityChooserUtils.ListAdapterLoadTask loadTask = new ActivityChooserUtils.ListAdapterLoadTask(getEditorActivity(), (ViewGroup) getView());
        loadTask.execute(SHORTCUT_INTENT);

        ListView listView = (ListView) getView().findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        // Restores the label after the fragment is recreated.
        if (bundle != null) {
            shortcutLabel = bundle.getString("label");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or unrelated results are ignored, and the editor stays open.
        if (requestCode == PICK_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // receiving the call back from the shortcut picker.
            Intent requestedIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            if (requestedIntent != null) {
                requestedIntent.putExtra("org.lansaza.intent.label", shortcutLabel);
                // In service environments, view intents are pinned to the activity that currently
                // resolves them, so later launches go to that component. If resolving fails, the
                // exception is logged at info level and the intent is stored without a component.
                if (requestedIntent.getAction() != null &&
                        Intent.ACTION_VIEW.equals(requestedIntent.getAction())) {
                    if (AppUtils.getEnvType().isService()) {
                        try {
                            PackageManager pm = getEditorActivity().getPackageManager();
                            ResolveInfo launcher = pm.resolveActivity(requestedIntent, 0);
                            requestedIntent.setComponent(new ComponentName(
                                    launcher.activityInfo.packageName, launcher.activityInfo.name));
                        } catch (Exception e) {
                            AppLog.i(TAG, "Unable to get default resolve info for: " + requestedIntent);
                        }
                    }
                }
                // Stored with the intent: URI scheme, the same scheme the click handler parses.
                setCurrentValue(requestedIntent.toUri(Intent.URI_INTENT_SCHEME));
            } else {
                // The editor still closes after this toast.
                AppUtils.postToast(getContext(), "Invalid shortcut!");
            }
            closeEditor();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int i, long id) {
        ResolveInfo info = (ResolveInfo) listView.getAdapter().getItem(i);
        // The URI is parsed back into an Intent to get both the launch intent and its label extra.
        // A malformed URI only logs a warning, and nothing starts.
        String requestedIntentUri = ActivityChooserUtils.buildLabeledIntentUri(getEditorActivity(), SHORTCUT_INTENT, info, info.activityInfo);
        try {
            Intent requestIntent = Intent.parseUri(requestedIntentUri, Intent.URI_INTENT_SCHEME);
            shortcutLabel = requestIntent.getStringExtra("org.lansaza.intent.label");
            startActivityForResult(requestIntent, PICK_REQUEST_CODE);
        } catch (URISyntaxException e) {
            AppLog.w(TAG, "Unable to start shortcut picker", e);
        }
    }


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // Uses the same flat list layout as the app picker.
        return inflater.inflate(R.layout.kw_fragment_list_with_progress, null);
    }

}
