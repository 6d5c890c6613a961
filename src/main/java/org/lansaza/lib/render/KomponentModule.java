/*
 * Implements a layer module that can carry its child modules as an encrypted JSON array under the
 * internal_readonly setting. The constructor decrypts that array with a key from getPresetLabel
 * and adds each child. getSettingsCopy re-encrypts with the same key on export. The lock,
 * read-only and editable checks all derive from the internal_locked and internal_readonly
 * settings. Archive resources are resolved lazily through a cached file that onDataChanged clears
 * whenever the archive setting changes.
 */
package org.lansaza.lib.render;

import org.lansaza.lib.AppUtils;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonWriter;
import com.mikepenz.iconics.typeface.library.community.material.CommunityMaterial;
import com.mikepenz.iconics.typeface.IIcon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.lansaza.api.preset.PresetInfo;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.crypto.SeedHelper;
import org.lansaza.lib.render.view.KomponentView;
import android.util.Patterns;

import org.lansaza.lib.KFile;
import org.lansaza.lib.utils.JsonUtils;

import org.lansaza.lib.crypto.SeedCipher;
import org.lansaza.lib.R;

/**
 * Komponent module, a layer whose content can be stored encrypted.
 */

public class KomponentModule extends FlowsLayerModule implements EncryptedModule {

    /**
     * Setting keys under which author, description, lock flag and archive location are stored in
     * this module's settings.
     */
    public final static String internalDescriptionKey = "internal_description";
    public final static String internalAuthorNameKey = "internal_author_name";
    public final static String internalAuthorEmailKey = "internal_author_email";
    public final static String internalLockedKey = "internal_locked";
    public final static String internalArchiveKey = "internal_archive";

    private static final String TAG = AppLog.tagFor(KomponentModule.class);

    /**
     * Created in onCreateView and returned by onGetView; requestFeature dereferences it, so the
     * view must exist before FLAG_OWN_CANVAS is requested.
     */
    private KomponentView komponentView;

    /**
     * Lazily built cache for getArchiveFile, reset to null by onDataChanged when the archive key
     * changes.
     */
    private KFile archiveFile;

    public KomponentModule(KContext context, RenderModule parentModule, JsonObject settings) {
        super(context, parentModule, settings);
        String readonlySettings = getString("internal_readonly");
        if (!TextUtils.isEmpty(readonlySettings)) {
            String decryptedSettings;
            try {
                // The key depends only on the author and email in the settings, so changing either
                // makes this decryption fail and lands in the catch below.
                decryptedSettings = SeedCipher.decrypt(getPresetLabel(createPresetInfo()), readonlySettings);
                JsonArray array = AppUtils.getGson().fromJson(decryptedSettings, JsonElement.class).getAsJsonArray();
                if (!array.isEmpty()) {
                    Iterator<JsonElement> iterator = array.iterator();
                    while (iterator.hasNext()) {
                        JsonObject module = iterator.next().getAsJsonObject();
                        addModuleFromJson(module);
                    }
                }
            } catch (Exception e) {
                AppLog.e(TAG, "Unable to load encrypted data", e);
                // Any decrypt, parse or cast failure leaves a single text child reading Corrupted,
                // so the layer still renders something.
                RenderModule error = new TextModule(this, this, null);
                error.setValue("text_expression", "Corrupted");
                addModule(error);
            } finally {
                // Runs after both success and failure, but only when read-only data was present.
                invalidateModules();
            }
        }
    }

    public PresetInfo createPresetInfo() {
        return new PresetInfo.Builder()
                .withAuthor(getString(internalAuthorNameKey))
                .withEmail(getString(internalAuthorEmailKey))
                .withDescription(getString(internalDescriptionKey))
                .withTitle(getTitle())
                .build();
    }

    public boolean isLocked() {
        String value;
        if (getSettings() != null)
            value = JsonUtils.getString(getSettings(), internalLockedKey);
        else
            return false;
        // A read-only module always counts as locked, whatever internal_locked says; the flag
        // matches the strings written by setLocked, ignoring case.
        return (value != null && value.equalsIgnoreCase("true")) || isReadOnly();
    }

    public boolean hasAuthorEmail() {
        String email = JsonUtils.getString(getSettings(), internalAuthorEmailKey);
        // Requires the whole string to match the platform e-mail pattern, so partial matches or a
        // missing value give false.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    void setAuthorEmail(String email) {
        setValue(internalAuthorEmailKey, email);
    }

    void setAuthorName(String name) {
        setValue(internalAuthorNameKey, name);
    }

    void setDescription(String description) {
        setValue(internalDescriptionKey, description);
    }

    public void setLocked(boolean locked) {
        setValue(internalLockedKey, Boolean.toString(locked));
    }

    /**
     * After removal isReadOnly returns false, and isLocked then depends only on internal_locked.
     */
    public void removeReadonlySettings() {
        if (getSettings().has("internal_readonly"))
            getSettings().remove("internal_readonly");
    }

    @Override
    public boolean isReadOnly() {
        if(getSettings() != null) {
            return !TextUtils.isEmpty(JsonUtils.getString(getSettings(), "internal_readonly"));
        }
        return false;
    }

    public boolean isEditable() {
        return !isLocked();
    }

    @Override
    protected String getDefaultTitle() {
        return getStringResource(R.string.module_komponent_title);
    }

    @Override
    public String getDescription() {
        return getStringResource(R.string.module_komponent_description);
    }

    @Override
    public IIcon getIcon() {
        return CommunityMaterial.Icon.cmd_archive;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_komponent;
    }

    @Override
    public PresetStyle getPresetStyle() {
        return PresetStyle.KOMPONENT;
    }

    public void onUpdateSettings() {

    }

    @Override
    protected void getSettingsCopy(JsonWriter writer, Set<String> skipKeys, @Nullable String encryptionKey, boolean globalsOnly, boolean skipDefaults, boolean viewExported) throws IOException {
        // A read-only module exported in full is re-encrypted with its own preset label, ignoring
        // the caller's key, so it can be decrypted again by this constructor; a globals-only
        // export passes through unchanged.
        if (this.isReadOnly() && !globalsOnly) {
            super.getSettingsCopy(writer, skipKeys, getPresetLabel(createPresetInfo()), false, skipDefaults, viewExported);
        } else {
            super.getSettingsCopy(writer, skipKeys, encryptionKey, globalsOnly, skipDefaults, viewExported);
        }
    }

    @Override
    public String getSummary() {
        GlobalVar[] globals = getGlobalVars();
        StringBuilder summary = new StringBuilder();

        StringBuilder sb = new StringBuilder();
        // Each global adds a leading separator, e.g. globals Size=5 and Tint=red give ", Size:5,
        // Tint:red", and replaceFirst below strips the first ", " to leave "Size:5, Tint:red"; no
        // globals give an empty string.
        for (GlobalVar var : globals) {
            sb.append(", ")
                    .append(var.getTitle())
                    .append(":")
                    .append(getGlobalValue(var.getKey()));
        }
        summary.append(sb.toString().replaceFirst(", ", ""));
        return summary.toString();
    }

    @Override
    public String getPresetLabel(PresetInfo presetInfo) {
        // Formats the hash of seed, fixed text, author and email as a zero-padded decimal, e.g. a
        // hash of 1234 gives "00001234"; a negative hash keeps its minus sign within the width of
        // eight.
        return String.format(Locale.US, "%08d",
                (SeedHelper.getKomponentUnlockSeed()
                        + "Add a prebuilt reusable component (signal indicators, battery icons\u2026) or create your own"
                        + presetInfo.getAuthor()
                        + presetInfo.getEmail()
                ).hashCode());
    }

    @Override
    protected void onCreateView() {
        super.onCreateView();
        komponentView = new KomponentView(this, onRoot());
    }

    @Override
    protected boolean onDataChanged(String key) {
        // Dropping the cache makes the next getArchiveFile call rebuild from the new value; super
        // is not consulted for this key.
        if (key.equals(internalArchiveKey)) {
            archiveFile = null;
            return false;
        }
        return super.onDataChanged(key);
    }

    @Override
    protected void onGetResources(@NonNull List<KFile> resources, boolean isEditor) {
        // Parent resources go to a temporary list first so each can be rewritten before reaching
        // the caller's list.
        List<KFile> tempResources = new ArrayList<>();
        super.onGetResources(tempResources, isEditor);

        KFile archive = getArchiveFile();
        for (KFile resource : tempResources) {
            // Only in the editor, and only when an archive exists, are relative files rebased onto
            // the archive; other entries, including nulls, pass through as they are.
            if (resource != null && resource.isRelative() && isEditor && archive != null) {
                resources.add(new KFile.KFileBuilder(resource).applyFile(archive).build());
            } else {
                resources.add(resource);
            }
        }
    }

    @Override
    protected View onGetView() {
        return komponentView;
    }

    @Deprecated
    protected int getEditorTitleResId() {
        // Locked modules show the layer settings title, editable ones the globals title.
        return isLocked() ? R.string.editor_settings_layer_settings : R.string.editor_settings_layer_globals;
    }

    @Override
    public void requestFeature(int featureId, boolean recursive) {
        super.requestFeature(featureId, recursive);
        // FLAG_OWN_CANVAS enables the view's own drawing canvas
        if (featureId == DrawFlags.FLAG_OWN_CANVAS) {
            komponentView.setOwnDrawingCanvas(true);
        }
    }

    @Nullable
    public final KFile getArchiveFile() {
        String archiveUri = getString(internalArchiveKey);
        // The cache is filled only when the stored string is a valid file reference; otherwise the
        // current cache, possibly null, is returned.
        if (archiveFile == null && KFile.isKfileString(archiveUri)) {
            archiveFile = new KFile.KFileBuilder(archiveUri).build();
        }
        return archiveFile;
    }

    @NonNull
    @Override
    protected String getShortTypeId() {
        return "KM";
    }
}
