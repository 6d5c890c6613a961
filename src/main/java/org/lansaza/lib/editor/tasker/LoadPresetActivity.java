/*
 * A Tasker plug-in screen for choosing a preset to load. A fresh start opens the preset picker
 * directly, or, in the widget environment, first opens an in-app space loader whose result gives
 * the widget index and then opens the picker. A picker result sets the preset name and URI and
 * finishes at once. finish() builds the result bundle and blurb only when both values are
 * non-empty and the user did not cancel. All three fields are saved and restored across
 * recreation.
 */
package org.lansaza.lib.editor.tasker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import org.lansaza.config.BuildEnv;
import org.lansaza.config.PresetSpace;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.R;
import org.lansaza.lib.tasker.TaskerBundles;
import org.lansaza.lib.utils.RequestCodes;

public class LoadPresetActivity extends TaskerBaseActivity {

    private static final String TAG = AppLog.tagFor(LoadPresetActivity.class);

    private static final int REQUEST_PRESET_PICKER = RequestCodes.nextCode();
    /**
     * onActivityResult tells the two flows apart by comparing against this value and
     * REQUEST_PRESET_PICKER.
     */
    private static final int REQUEST_APP_LOADER = 34234;

    /**
     * Empty until a valid picker result arrives; finish() treats an empty name or URI as nothing
     * chosen.
     */
    private String presetName = "";
    private String presetUri = "";
    /**
     * The target space index in the widget environment. It stays 0 otherwise, and it is shown in
     * the blurb only for widgets.
     */
    private int widgetId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kw_activity_tasker_preset);

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            try {
                getActionBar().setSubtitle(R.string.editor_activity_tasker_preset);
            } catch (Exception ignored) {
                AppLog.e(TAG, "Error setting up action bar", ignored);
            }
        }

        // A restored instance takes its state from the bundle and does not open either picker a
        // second time.
        if (savedInstanceState != null) {
            widgetId = savedInstanceState.getInt("widgetId", 0);
            presetName = savedInstanceState.getString("presetName", "");
            presetUri = savedInstanceState.getString("presetUri", "");
        } else if (AppUtils.getEnvType() == KEnvType.WIDGET) {
            widgetId = 0;
            launchAppLoader();
        } else {
            launchPresetPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widgetId", widgetId);
        outState.putString("presetName", presetName);
        outState.putString("presetUri", presetUri);
    }

    private void launchPresetPicker() {
        IntentHelper.launchLoader(this, BuildEnv.getInstance().getSpaces(), REQUEST_PRESET_PICKER);
    }

    private void launchAppLoader() {
        Intent intent = new Intent("org.lansaza.APP_LOADER_SPACES");
        // Setting the package restricts the implicit action to activities in this app.
        intent.setPackage(getPackageName());
        startActivityForResult(intent, REQUEST_APP_LOADER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled picker or loader leaves this screen open with
        // nothing chosen.
        if (requestCode == REQUEST_PRESET_PICKER && resultCode == RESULT_OK) {
            String intentValue = data.getStringExtra("kustom.extra.PRESET_URI");
            AppLog.infoArgs(TAG, "Picket preset: %s", new Object[]{intentValue});
            // A string that is not a KFile leaves name and URI unchanged, so the finish() below
            // sets no result unless they were already filled.
            if (KFile.isKfileString(intentValue)) {
                KFile.KFileBuilder file = new KFile.KFileBuilder(intentValue);
                this.presetName = file.build().getSortKey();
                this.presetUri = intentValue.toString();
            }
            // Finishing right after the pick hands the result to Tasker without a further user
            // step.
            finish();
        } else if (requestCode == REQUEST_APP_LOADER && resultCode == RESULT_OK) {
            PresetSpace space = PresetSpace.parseIntent(data);
            // A loader result that does not parse leaves the activity open, and the picker is not
            // launched.
            if (space != null) {
                widgetId = space.getIndex();
                launchPresetPicker();
            }
        }
    }

    @Override
    public void finish() {
        // If the user did not explicitly cancel, save the Twofortyfouram Bundle and Blurb to a result Intent
        if (!isCancelled() && !TextUtils.isEmpty(presetName) && !TextUtils.isEmpty(presetUri)) {
            // Intent/Bundle create
            final Intent resultData = new Intent();
            // Bundle
            final Bundle resultBundle =
                    TaskerBundles.createPresetBundle(getApplicationContext(), presetUri, widgetId);

            resultData.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);
            // Blurb
            String resultBlurb = truncate("Set: '" + presetName + "'");
            if (AppUtils.getEnvType() == KEnvType.WIDGET) {
                // The suffix is added after the first cut and the whole string is cut again, so a
                // long name can push the widget id partly or wholly out.
                resultBlurb = truncate(resultBlurb + " on widgetId: " + widgetId);
            }
            resultData.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", resultBlurb);
            // Result
            setResult(RESULT_OK, resultData);
        }
        // Finish normally
        super.finish();
    }

    static String truncate(String text) {
        return (text.length() > 50) ? text.substring(0, 50) : text;
    }

}
