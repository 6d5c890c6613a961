/*
 * Lets the user build a home-screen shortcut that either sets a global value or loads a preset.
 * The spinner choice decides which inputs are visible. Picked preset URIs and widget ids are kept
 * in the tags of the label TextViews. On save, the action intent is turned into an intent: URI and
 * wrapped in an intent to KProxyShortcut. It is returned through setResult with the shortcut name
 * and icon extras, and the activity then finishes.
 */
package org.lansaza.lib.editor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.lansaza.config.BuildEnv;
import org.lansaza.config.PresetSpace;
import org.lansaza.config.variants.PresetVariant;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.KEnvType;
import org.lansaza.lib.KFile;
import org.lansaza.lib.KProxyShortcut;
import org.lansaza.lib.R;
import org.lansaza.lib.UpdateReceiver;
import org.lansaza.lib.utils.MenuBuilder;
import org.lansaza.lib.utils.RequestCodes;
import org.lansaza.lib.IntentHelper;

/**
 * Activity to configure a new shortcut
 */
public class ShortcutActivity extends BaseEditorActivity
        implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    private final static String LOG_TAG = AppLog.tagFor(ShortcutActivity.class);

    /**
     * These codes let onActivityResult tell a widget-pick result from a preset-pick result.
     */
    private final static int REQUEST_PICK_WIDGET = RequestCodes.next();
    private final static int REQUEST_PICK_PRESET = RequestCodes.next();

    private EditText nameEdit;
    private EditText valueEdit;
    private Spinner actionSpinner;
    private View presetBox;
    private View widgetBox;
    private TextView presetText;
    private TextView widgetText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.kw_activity_shortcut);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title and up button are set only if the toolbar became the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setToolBarTitle(getString(R.string.app_name_short));
        }

        nameEdit = (EditText) findViewById(R.id.edit_name);
        valueEdit = (EditText) findViewById(R.id.edit_value);
        actionSpinner = (Spinner) findViewById(R.id.edit_action);
        presetBox = findViewById(R.id.pick_preset_box);
        widgetBox = findViewById(R.id.pick_widget_box);
        presetText = (TextView) findViewById(R.id.pick_preset);
        widgetText = (TextView) findViewById(R.id.pick_widget);

        setupActionSpinner();
        // onItemSelected sets which input boxes are visible for the chosen action.
        actionSpinner.setOnItemSelectedListener(this);
        // Both labels route to onClick, which picks the action by view id.
        presetBox.findViewById(R.id.pick_preset).setOnClickListener(this);
        widgetBox.findViewById(R.id.pick_widget).setOnClickListener(this);
    }

    private String getPresetUri() {
        // The tag holds the URI stored in onActivityResult; with no preset picked, an empty string
        // is returned.
        if (presetText.getTag() != null) {
            return presetText.getTag().toString();
        }
        return "";
    }

    private String getGlobalName() {
        return nameEdit.getEditableText().toString();
    }

    private String getGlobalValue() {
        return valueEdit.getEditableText().toString();
    }

    private int getWidgetId() {
        if (widgetText.getTag() != null) {
            // The tag holds the boxed space id set after a widget pick; 0 means none was picked.
            return (int) widgetText.getTag();
        }
        return 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuBuilder(this,menu)
                .addIconItem(R.id.action_save, R.string.action_save, CommunityMaterial.Icon.cmd_check);
        return true;
    }

    private void setupActionSpinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.dialog_shortcut_actions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        actionSpinner.setAdapter(adapter);
    }

    private void pickPreset() {
        // The loader opens for the variant matching the environment's file extension, or the
        // default variant if none matches.
        IntentHelper
                .launchLoader(this, PresetVariant.findByFileNameOrDefault(AppUtils.getEnvType().getExtension()),
                        REQUEST_PICK_PRESET);
    }

    private void pickWidget() {
        Intent intent = new Intent("org.lansaza.APP_LOADER_SPACES");
        // Restricting the implicit intent to this package means only this app's loader can answer
        // it.
        intent.setPackage(getPackageName());
        startActivityForResult(intent, REQUEST_PICK_WIDGET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PRESET && resultCode == Activity.RESULT_OK) {
            String uri = data.getStringExtra("kustom.extra.PRESET_URI");
            AppLog.infoArgs(LOG_TAG,"Picket preset: %s", uri);
            // A URI that isn't a valid KFile string leaves the current label and tag unchanged.
            if (KFile.isKfileString(uri)) {
                KFile kFile = new KFile.KFileBuilder(uri).build();
                presetText.setText(kFile.getName());
                presetText.setTag(uri);
            }
            // After a preset is picked, the widget picker opens automatically if no widget is set
            // yet and its box is shown.
            if (widgetText.getTag() == null && widgetBox.getVisibility() == View.VISIBLE) {
                pickWidget();
            }
        } else if (requestCode == REQUEST_PICK_WIDGET && resultCode == Activity.RESULT_OK) {
            PresetSpace space = PresetSpace.parseIntent(data);
            // parseIntent may return null, and the widget label is then left as it was.
            if (space != null) {
                // Locale.US keeps the digits stable; space id 3 gives "Widget 3".
                widgetText.setText(String.format(Locale.US, "Widget %d", space.getSpaceId()));
                widgetText.setTag(space.getSpaceId());
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The match is on display text, so the spinner array entry must equal this string resource
        // exactly.
        boolean isSwitchGlobal = actionSpinner.getSelectedItem().toString().equals(getString(R.string.shortcut_action_switch_global));
        boolean isWidget = AppUtils.getEnvType() == KEnvType.WIDGET;
        nameEdit.setVisibility(isSwitchGlobal ? View.VISIBLE : View.GONE);
        valueEdit.setVisibility(isSwitchGlobal ? View.VISIBLE : View.GONE);
        presetBox.setVisibility(isSwitchGlobal ? View.GONE : View.VISIBLE);
        // For example, in the WIDGET environment a load-preset choice shows the preset and widget
        // boxes and hides the name and value fields.
        widgetBox.setVisibility(!isSwitchGlobal && isWidget ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item sets a result. Any other item, such as home, finishes with the
        // default cancelled result.
        if (item.getItemId() == R.id.action_save) {
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher);

            Intent callIntent;
            PresetVariant variant = BuildEnv.getCurrent().getPresetVariant();
            if (actionSpinner.getSelectedItem().toString().equals(getString(R.string.shortcut_action_switch_global))) {
                // Action strings come from UpdateReceiver for the current preset variant, so the
                // shortcut targets that variant.
                callIntent = new Intent(UpdateReceiver.switchGlobalAction(variant));
                callIntent.putExtra("org.lansaza.extra.GLOBAL_NAME", getGlobalName());
                callIntent.putExtra("org.lansaza.extra.GLOBAL_VALUE", getGlobalValue());
            } else {
                callIntent = new Intent(UpdateReceiver.loadPresetAction(variant));
                callIntent.putExtra("org.lansaza.extra.PRESET_URI", getPresetUri());
                // 0 is sent when no widget was picked.
                callIntent.putExtra("org.lansaza.extra.WIDGET_ID", getWidgetId());
            }

            Intent putShortcutIntent = new Intent(this, KProxyShortcut.class);
            // Launchers start shortcuts outside an existing task, so the new-task flag is set.
            putShortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The action intent travels as an intent: URI string, and KProxyShortcut reads it back
            // from this extra.
            putShortcutIntent.putExtra("org.lansaza.lib.extra.INTENT_URI", callIntent.toUri(Intent.URI_INTENT_SCHEME));

            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, putShortcutIntent);
            // The shortcut label is a fixed string resource, not the name the user typed.
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.activity_shortcut));
            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pick_preset) {
            pickPreset();
        } else if (v.getId() == R.id.pick_widget) {
            pickWidget();
        }
    }

    @NotNull
    @Override
    public String getSettingsName() {
        // Key identifying this screen's settings.
        return "shortcut";
    }

}
