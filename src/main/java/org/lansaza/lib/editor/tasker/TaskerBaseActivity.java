/*
 * A shared base for the Tasker plug-in screens. It fills the action bar with the calling app's
 * label and icon, shows a save/don't-save menu, and records whether the user chose not to save.
 * Every handled menu path ends in finish(), and subclasses read isCancelled() there to decide
 * whether to set a result.
 */
package org.lansaza.lib.editor.tasker;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
/**
 * Base activity for the Tasker plug-in settings screens.
 */
public abstract class TaskerBaseActivity extends Activity {

    private static final String TAG = AppLog.tagFor(TaskerBaseActivity.class);

    /**
     * Set only by the don't-save item; home and save both leave it false, so both of those paths
     * keep the edits.
     */
    private boolean cancelled = false;

    protected boolean isCancelled() {
        return cancelled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            try {
                // Looks up the package that started this activity; any failure in these lookups is
                // logged, and the rest of the bar setup is skipped.
                getActionBar().setTitle(getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(getCallingPackage(), 0)));
                getActionBar().setSubtitle(R.string.editor_activity_tasker_var);
                getActionBar().setIcon(getPackageManager().getApplicationIcon(getCallingPackage()));
            } catch (Exception ignored) {
                AppLog.e(TAG, "Error setting up action bar", ignored);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.twofortyfouram_locale_help_save_dontsave, menu);

        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        final int id = item.getItemId();

        // The home button behaves like save: it finishes without setting the cancelled flag.
        if (android.R.id.home == id) {
            finish();
            return true;
        } else if (R.id.twofortyfouram_locale_menu_dontsave == id) {
            cancelled = true;
            finish();
            return true;
        } else if (R.id.twofortyfouram_locale_menu_save == id) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
