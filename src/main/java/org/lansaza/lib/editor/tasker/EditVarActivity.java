/*
 * A Tasker plug-in screen for setting a variable. onCreate fills the name and value fields from
 * the incoming locale bundle on a fresh start. finish() packs the edited fields back into a result
 * bundle plus a short blurb. The base activity's cancelled flag decides whether any result is
 * built at all.
 */
package org.lansaza.lib.editor.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.R;
import org.lansaza.lib.tasker.TaskerBundles;

public class EditVarActivity extends TaskerBaseActivity {

    private static final String TAG = AppLog.tagFor(EditVarActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Bundle localeBundle =
                intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
        setContentView(R.layout.kw_activity_tasker_var);

        // Only on first creation, so recreating the activity, for example on rotation, does not
        // overwrite what the user typed with the bundle's values.
        if (null == savedInstanceState) {
            // A bundle that fails this check leaves both fields empty.
            if (TaskerBundles.isValidVariableBundle(localeBundle)) {
                EditText ed = (EditText) findViewById(R.id.var_name);
                ed.setText(localeBundle.getString("org.lansaza.tasker.VAR_NAME"));

                ed = (EditText) findViewById(R.id.var_value);
                ed.setText(localeBundle.getString("org.lansaza.tasker.VAR_VALUE"));
            }
        }

    }

    /**
     * Caps text at 50 characters: a 60-character string keeps its first 50, and a string of 50 or
     * fewer is returned unchanged.
     */
    static String truncate(String text) {
        return (text.length() > 50) ? text.substring(0, 50) : text;
    }

    @Override
    public void finish() {
        // If the user did not explicitly cancel, save the Twofortyfouram Bundle and Blurb to a result Intent
        if (!isCancelled()) {
            final String varName = ((EditText) findViewById(R.id.var_name)).getText().toString();
            final String varValue = ((EditText) findViewById(R.id.var_value)).getText().toString();
            // Both fields must be non-empty; otherwise no result is set and the activity finishes
            // without one.
            if (varName.length() > 0 && varValue.length() > 0) {
                final Intent resultData = new Intent();
                // Bundle
                final Bundle resultBundle =
                        TaskerBundles.createVariableBundle(getApplicationContext(), varName, varValue);
                resultData.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
                // Blurb
                final String resultBlurb = truncate("Set: " + varName);
                // Because "Set: " takes 5 characters, any variable name over 45 characters is cut
                // short in the blurb.
                resultData.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", resultBlurb);
                // Result
                setResult(RESULT_OK, resultData);
            }
        }
        // Finish normally
        super.finish();
    }
}
