package org.lansaza.lib.editor.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.IntentHelper;
import org.lansaza.lib.R;
import org.lansaza.lib.editor.dialogs.GlobalVarDialog;
import org.lansaza.lib.editor.settings.items.GlobalItem;
import org.lansaza.lib.editor.settings.items.PrefItem;
import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.render.ClipManager;
import org.lansaza.lib.render.ClipManager.ClipException;
import org.lansaza.lib.render.ClipManager.ClipType;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.GlobalsLayerModule;
import org.lansaza.lib.render.KomponentModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MenuBuilder;

/**
 * Globals settings management page
 */
public class GlobalRListPrefFragment extends BaseRListPrefFragment
		implements GlobalVarDialog.GlobalVarDialogCallback, GlobalsContext.GlobalChangeListener {

	/**
	 * Tag used for every warning and error this fragment logs.
	 */
	private static final String LOG_TAG = AppLog.tagFor(GlobalRListPrefFragment.class);

	/**
	 * Path of the folder being shown, without a trailing slash; null means the root list.
	 */
	@Nullable
	private String currentFolder = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Only globals modules can report changes; onPause removes the same listener.
		if (getRenderModule() instanceof GlobalsLayerModule) {
			((GlobalsLayerModule) getRenderModule()).addChangeListener(this);
		}
	}

	/**
	 * Saves a global coming from the dialog, creating the intermediate folders
	 * when the key contains a path.
	 *
	 * @param globalVar the global to save
	 */
	@Override
	public void onSubmit(@NonNull GlobalVar globalVar) {
		// With no render module nothing is saved, but the list is still refreshed.
		if (getRenderModule() != null) {
			GlobalsLayerModule globals = (GlobalsLayerModule) getRenderModule();

			// Each segment before the last is saved as a FOLDER global copied from the dialog's
			// global, and only when no global already has that key.
			if (globalVar.getKey().contains("/")) {
				String[] folders = StringUtils.split(globalVar.getKey(), "/");
				String folderKey = currentFolder != null && !globalVar.getKey().startsWith(currentFolder + "/")
						? currentFolder : null;
				for (int i=0; i < folders.length - 1; i++) {
					folderKey = (folderKey != null ? folderKey + "/" : "") + folders[i];
					if (globals.getGlobalVar(folderKey) == null) {
						GlobalVar.Builder newVar = new GlobalVar.Builder(globalVar);
						newVar.setType(GlobalType.FOLDER);
						newVar.setKey(folderKey);
						newVar.setTitle(folderKey);
						globals.saveGlobal(newVar.build());
					}
				}
				GlobalVar.Builder newVar = new GlobalVar.Builder(globalVar);
				newVar.setKey((folderKey != null ? folderKey + "/" : "") + folders[folders.length-1]);
				newVar.setTitle(folders[folders.length-1]);
				globals.saveGlobal(newVar.build());
			} else if (currentFolder == null) {
				((GlobalsLayerModule) getRenderModule()).saveGlobal(globalVar);
			} else {
				// A plain key typed inside a folder is saved under that folder, e.g. "x" inside
				// "f" becomes "f/x".
				GlobalVar.Builder newVar = new GlobalVar.Builder(globalVar);
				newVar.setKey(currentFolder + "/" + globalVar.getKey());
				globals.saveGlobal(newVar.build());
			}
		}
		refreshList(false);
	}

	/**
	 * Returns the valid globals of the given type from the parent context.
	 *
	 * @return the matching globals, empty if there is no parent
	 */
	@Override
	public GlobalVar[] getGlobals(GlobalType type) {
		// Globals are read from the parent module's context, not from this module; invalid ones
		// are skipped.
		RenderModule render = getRenderModule();
		if (render == null || getRenderModule().getParent() == null) {
			return new GlobalVar[0];
		}
		List<GlobalVar> vars = new ArrayList<>();
		GlobalsContext globals = getRenderModule().getParent().getKContext().getGlobals();
		if (globals != null) {
			for (GlobalVar globalVar : globals.getGlobalVars()) {
				if (globalVar.isValid() && globalVar.getType().equals(type)) {
					vars.add(globalVar);
				}
			}
		}
		return vars.toArray(new GlobalVar[vars.size()]);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends Enum<T>> T getEnum(Class<T> enumType, String name) {
		// A value already of the enum type is returned as is. Otherwise its text is trimmed and
		// upper-cased, so " left " matches LEFT.
		Object enumValue = getGlobalValue(name);
		try {
			if (enumValue != null) {
				if (enumValue.getClass().equals(enumType)) {
					return enumType.cast(enumValue);
				} else {
					String nameString = String.valueOf(enumValue.toString().trim().toUpperCase());
					return Enum.valueOf(enumType, nameString);
				}
			}
		} catch (IllegalArgumentException ignored) {
		}
		// A null or unmatched value logs a warning and falls back to the first constant of the
		// enum.
		AppLog.warning(LOG_TAG, "Invalid " + enumType.getSimpleName() + " global " + name + ": "+ enumValue);
		return enumType.getEnumConstants()[0];
	}

	@Override
	public float getFloat(String name) {
		// Parses the value's text, so "1.5" gives 1.5f. Null or unparsable values log a warning
		// and give 0.
		Object floatValue = getGlobalValue(name);
		try {
			if (floatValue != null) {
				return Float.parseFloat(floatValue.toString());
			}
		} catch (NumberFormatException ignored) {
		}
		AppLog.warning(LOG_TAG, "Invalid float set for global " + name + ": " + floatValue);
		return 0.0f;
	}

	@Override
	public boolean isToggleEnabled(String name, int flag) {
		GlobalsContext globals = (GlobalsLayerModule)getRenderModule();
		if (globals != null) {
			return globals.hasGlobalFlag(name, flag);
		}
		return false;
	}

	@Override
	public String getString(String name) {
		// Values that are not already strings, numbers included, give null rather than their text.
		Object stringValue = getGlobalValue(name);
		if (stringValue != null && stringValue instanceof String) {
			return (String)stringValue;
		}
		return null;
	}

	public String getGlobalText(String name) {
		GlobalVar globalVar = ((GlobalsLayerModule) getRenderModule()).getGlobalVar(name);
		if (globalVar != null) {
			return globalVar.getTitle();
		}
		// A missing global gives an empty string, not null.
		return "";
	}

	@Override
	public boolean setValue(String name, Object value) {
		((GlobalsLayerModule) getRenderModule()).setGlobalValue(name, value);
		// Always reports success.
		return true;
	}

	public void setGlobalText(String name, String text) {
		((GlobalsLayerModule) getRenderModule()).setGlobalSource(name, text);
	}

	@Override
	protected void toggleValue(String name, int flag) {
		((GlobalsLayerModule) getRenderModule()).setGlobalToggle(name, flag, !isToggleEnabled(name, flag));
	}

	public void openFolder(String name) {
		// ".." moves up one level. From a nested path the shorter path comes from StringUtils.substringBeforeLast;
		// from a top-level folder it returns to the root.
		if (("..").equals(name)) {
			if (StringUtils.contains(currentFolder, '/')) {
				currentFolder = StringUtils.substringBeforeLast(currentFolder, "/");
			} else {
				currentFolder = null;
			}
		} else {
			currentFolder = name;
		}
		refreshList(true);
	}

	/**
	 * Returns the value of a global by key name.
	 *
	 * @param key key name of the global value
	 * @return the value of the global
	 */
	private Object getGlobalValue(String key) {
		GlobalsContext globals = (GlobalsLayerModule) getRenderModule();
		if (globals != null) {
			return globals.resolveGlobalValue(key);
		}
		AppLog.error(LOG_TAG, "Requested invalid global: " + key);
		return null;
	}

	protected boolean hasModuleParent() {
		return getRenderModule() != null && getRenderModule().getParent() != null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean usesCheckableItems() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean isSelectable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected boolean canCopySelection(@NonNull String[] keys, int action) {
		// Copying needs exactly one selected key and a komponent that is not locked.
		return !isLockedKomponent() && keys.length == 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void copyItems(String[] keys, boolean cutMode) {
		try {
			JsonObject root = new JsonObject();
			// Only GlobalItem entries are copied, each under its list key. The global's own key is
			// stored inside its JSON because paste rebuilds the global from that field.
			for (String key : keys) {
				PrefItem item = findItem(key);
				if (item instanceof GlobalItem) {
					GlobalVar globalVar = ((GlobalItem) item).getGlobalVar();
					JsonObject valueObj = globalVar.toJson(0);
					valueObj.addProperty("key", globalVar.getKey());
					root.add(key, valueObj);
				}
			}
			ClipManager.getInstance(getEditorActivity())
					.copyWithType(ClipType.KUSTOM_GLOBAL, root);
			IntentHelper.showSnackbar(getActivity(), R.string.action_copied);
		} catch (ClipException e) {
			AppLog.errorWithThrowable(LOG_TAG, "Unable to create ClipBoard", e);
			IntentHelper.showError(getActivity(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void configureMenu(MenuBuilder menu) {
		super.configureMenu(menu);
		menu.findItem(R.id.action_formula).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.findItem(R.id.action_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	/**
	 * Initialize the contents of the Activity's standard options menu.  You
	 * should place your menu items in to <var>menu</var>.  For this method
	 * to be called, you must have first called {@link #setHasOptionsMenu}.  See
	 * {@link android.app.Activity#onCreateOptionsMenu(Menu) Activity.onCreateOptionsMenu}
	 * for more information.
	 *
	 * @param menu     The options menu in which you place your items.
	 * @see #setHasOptionsMenu
	 * @see #onPrepareOptionsMenu
	 * @see #onOptionsItemSelected
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// A locked komponent gets neither add nor paste, so later lookups of the paste item can
		// find nothing.
		if (!isLockedKomponent()) {
			MenuBuilder builder = new MenuBuilder(getEditorActivity(), menu);
			builder
					.addIconItem(R.id.action_add, R.string.action_add, CommunityMaterial.Icon2.cmd_plus);
			builder
					.addIconItem(R.id.action_paste, R.string.action_paste, CommunityMaterial.Icon.cmd_content_paste);
		}
	}

	/**
	 * Prepare the Screen's standard options menu to be displayed.  This is
	 * called right before the menu is shown, every time it is shown.  You can
	 * use this method to efficiently enable/disable items or otherwise
	 * dynamically modify the contents.  See
	 * {@link android.app.Activity#onPrepareOptionsMenu(Menu) Activity.onPrepareOptionsMenu}
	 * for more information.
	 *
	 * @param menu The options menu as last shown or first initialized by
	 *             onCreateOptionsMenu().
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		ClipType clipType = ClipManager.getInstance(getEditorActivity()).getClipType();
		// The paste item is absent when the komponent is locked.
		if (menu.findItem(R.id.action_paste) != null) {
			// Paste is visible only while the clipboard holds a global.
			menu.findItem(R.id.action_paste).setVisible(clipType == ClipType.KUSTOM_GLOBAL);
		}
	}

	/**
	 * This hook is called whenever an item in a options menu is selected.
	 * See {@link android.app.Activity#onOptionsItemSelected(MenuItem) Activity.onOptionsItemSelected}
	 * for more information.
	 *
	 * @param item The menu item that was selected.
	 * @return Return true to consume this click and prevent others from
	 * executing.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		// Add is consumed here. Paste falls through to the parent handler after the menu is
		// invalidated.
		if (itemId == R.id.action_add) {
			openGlobalDialog(null);
			return true;
		} else if (itemId == R.id.action_paste) {
			try {
				JsonObject root = ClipManager.getInstance(getEditorActivity())
						.getClip(ClipType.KUSTOM_GLOBAL);
				if (getRenderModule() instanceof GlobalsLayerModule) {
					GlobalsLayerModule globals = (GlobalsLayerModule) getRenderModule();
					if (globals != null) {
						for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
							JsonObject jsonVar = entry.getValue().getAsJsonObject();
							String key = jsonVar.get("key").getAsString();
							String newKey = key;
							int idx = 1;
							if (currentFolder != null) {
								newKey = currentFolder + "/" + key;
							}
							// Name clashes are resolved by numbered suffixes starting at 2. If
							// "temp" exists the copy becomes "temp2", then "temp3"; inside folder
							// "f" the check runs on "f/temp", "f/temp2", and so on.
							while (globals.hasGlobal(newKey)) {
								newKey =  key + (++idx);
								if (currentFolder != null) {
									newKey = currentFolder + "/" + newKey;
								}
							}
							// The title follows the final key, so a renamed copy shows its new
							// name.
							jsonVar.addProperty("title", newKey);
							GlobalVar globalVar = GlobalVar.fromJson(newKey, jsonVar);
							if (globalVar != null) {
								// Expressions are initialised against this context before the
								// global is saved and listed. Entries that fail to parse are
								// skipped.
								globalVar.initExpressions(getKContext());
								globals.saveGlobal(globalVar);
								addItem(new GlobalItem(this, globalVar));
							}
						}
					}
				}
				getEditorActivity().invalidateOptionsMenu();
			} catch (ClipException e) {
				AppLog.errorWithThrowable(LOG_TAG, "Unable to paste ClipBoard", e);
				IntentHelper.showError(getActivity(), e);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns true when a single existing global is selected and the komponent is not locked
	 */
	@Override
	protected boolean canEditSelection(@NonNull String[] keys) {
		// Editing needs exactly one key that resolves to an existing global, and an unlocked
		// komponent.
		if (keys.length == 1) {
			String key = keys[0];
			GlobalVar globalVar = ((GlobalsLayerModule) getRenderModule()).getGlobalVar(key);
			return !isLockedKomponent() && globalVar != null;
		}
		return false;
	}

	@Override
	protected void editItem(@NonNull String key) {
		GlobalsLayerModule globals = (GlobalsLayerModule) getRenderModule();
		GlobalVar globalVar = globals.getGlobalVar(key);
		openGlobalDialog(globalVar);
	}

	/**
	 * Allows to delete one or multiple items at once
	 *
	 * @param keys the keys to be deleted
	 */
	@Override
	protected void removeItems(@NonNull String[] keys) {
		// The list is not refreshed here.
		for (String key : keys) {
			((GlobalsLayerModule) getRenderModule()).removeGlobal(key);
		}
	}

	@Override
	protected boolean isDeletable() {
		return !isLockedKomponent();
	}

	/**
	 * Returns true in case this is a komponent and the komponent is locked
	 *
	 * @return true if komponent is locked, false otherwise
	 */
	private boolean isLockedKomponent() {
		// Modules that are not komponents are never treated as locked.
		return getRenderModule() instanceof KomponentModule && ((KomponentModule) getRenderModule()).isLocked();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void applyItemValue(@NonNull String[] keys, int newValue) {
		for (String key : keys) {
			((GlobalsLayerModule) getRenderModule()).moveGlobal(key, newValue);
		}
	}

	/**
	 * Stops listening for global changes.
	 */
	@Override
	public void onPause() {
		// Unregisters before the parent pause runs, undoing the registration made in onResume.
		if (getRenderModule() instanceof GlobalsLayerModule) {
			((GlobalsLayerModule) getRenderModule()).removeChangeListener(this);
		}
		super.onPause();
	}

	/**
	 * Create and show the global edit dialog
	 */
	private void openGlobalDialog(@Nullable GlobalVar globalVar) {
		GlobalVarDialog dialog = new GlobalVarDialog(getEditorActivity(), this);
		// A null global opens an empty dialog for a new entry. Otherwise the dialog is bound to
		// the existing global for editing.
		if (globalVar != null) {
			dialog.bind(globalVar);
		}
		dialog.show();
	}

	@Override
	protected void onItemClick(@NonNull String entryKey) {
		super.onItemClick(entryKey);
		refreshList(true);
	}

	@Override
	public void onGlobalsChanged(GlobalsContext globalsContext, String key) {
		// Any change reloads the whole list, whatever the key.
		refreshList(true);
	}

	@Override
	protected int getEmptyHintResId() {
		return R.string.list_empty_hint_globals;
	}

	@Override
	public List<PrefItem> createItems() {
		List<PrefItem> items = new ArrayList<>();
		if (getRenderModule() instanceof GlobalsLayerModule) {
			GlobalsLayerModule globals = (GlobalsLayerModule) getRenderModule();
			if (globals != null) {
				for (GlobalVar globalVar : globals.getGlobalVars()) {
					if (globalVar.isValid()) {
						// In a locked komponent, globals carrying flag 1 are hidden.
						if (isLockedKomponent() && globalVar.hasFlag(1)) {
							continue;
						}
						String key = globalVar.getKey();
						// The root lists only keys with no slash.
						if (currentFolder == null && !key.contains("/")) {
							items.add(new GlobalItem(this, globalVar));
						} else if (currentFolder != null) {
							String f = currentFolder + "/";
							// Inside a folder, the first item is built from the folder path plus a
							// trailing slash. It is added once, before any child, even when the
							// folder is empty.
							if (items.isEmpty()) {
								items.add(new GlobalItem(this, GlobalVar.forPath(f)));
							}
							// Only direct children are listed: with folder "f", "f/a" is shown but
							// "f/a/b" is not.
							if (key.startsWith(f)
									&& !key.replaceFirst(f, "").contains("/")) {
								items.add(new GlobalItem(this, globalVar));
							}
						}
					}
				}
			}
		}
		return items;
	}
}
