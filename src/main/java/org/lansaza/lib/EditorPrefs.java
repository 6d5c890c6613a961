/*
 * Stores the editor's user settings in a private SharedPreferences file named "editor" and exposes
 * typed getters and setters over it. getInstance creates one shared instance lazily, and every
 * accessor reads or writes through the same prefs object. Each setter writes one key with apply(),
 * so later getters see the new value at once while the disk write happens in the background.
 * Getters supply a default when a key is absent. The enum-backed and numeric settings also fall
 * back to a default when the stored text cannot be parsed.
 */
package org.lansaza.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.config.BuildEnv;
import org.lansaza.lib.editor.expression.EditorOptions;
import org.lansaza.lib.options.PreviewBg;
import org.lansaza.lib.options.PreviewRatio;
import org.lansaza.lib.render.PresetStyle;

public class EditorPrefs {

    private final static String TAG = AppLog.tagFor(EditorPrefs.class);

    private final static String PREFS_NAME = "editor";

    private static final String KEY_DARK_THEME = "theme";

    private static final String KEY_DENSE_PRESET_LIST = "dense_preset_list";

    /**
     * Returned by getSampleText until a sample text has been saved.
     */
    private static final String DEFAULT_SAMPLE_TEXT = "Grumpy wizards make toxic brew for the evil Queen and Jack";

    private static final String KEY_FONT_SAMPLE_TEXT = "font_sample_text";

    /**
     * The value is stored as a decimal string rather than an int; getFormulaEditorOptions and
     * setFormulaEditorOptions convert between the two.
     */
    private static final String KEY_FORMULA_EDITOR_OPTIONS = "formula_editor_options";

    private static final String KEY_PREVIEW_BG = "preview_bg";

    private static final String KEY_PREVIEW_RATIO = "preview_ratio";

    private static final String KEY_DRAWER_SHOWN = "drawer_shown";

    private static final String KEY_LAST_CHANGELOG_SHOWN = "last_changelog_shown";

    private static final String KEY_PREVIEW_LOCK = "preview_toggle_lock";

    private static final String KEY_PREVIEW_AUTO_ZOOM = "preview_toggle_auto_zoom";

    private static final String KEY_PREVIEW_HIDE_UNSELECTED = "preview_toggle_hide_unselected";

    private static final String KEY_PREVIEW_ROTATE = "preview_toggle_rotate";

    private static final String KEY_PREVIEW_GYRO = "preview_toggle_gyro";

    private static final String KEY_PREVIEW_AMBIENT = "preview_toggle_ambient";

    private static final String KEY_PREVIEW_CIRCLE_MASK = "preview_toggle_circle_mask";

    private static final String KEY_PREVIEW_VISUALIZER = "preview_toggle_visualizer";

    private static final String KEY_LAST_LOAD_PRESET_TAB = "last_load_preset_tab";

    private static final String KEY_UNREAD_PLUGIN_WARN_SHOWN = "unread_plugin_warn_shown";

    /**
     * Holds the single instance that getInstance hands out; it keeps the prefs of the context
     * given on the first call.
     */
    private static EditorPrefs instance = null;
    private final SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    protected EditorPrefs(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call only; later calls return that same instance and
     * ignore the context they pass.
     */
    public static EditorPrefs getInstance(Context context) {
        if (instance==null) {
            instance = new EditorPrefs(context);
        }
        return instance;
    }

    public void setLastLoadPresetTab(int tab) {
        prefs.edit().putInt(KEY_LAST_LOAD_PRESET_TAB, tab).apply();
    }

    public void setPreviewAmbient(boolean ambient) {
        prefs.edit().putBoolean(KEY_PREVIEW_AMBIENT, ambient).apply();
    }

    public void setPreviewBg(String bg) {
        prefs.edit().putString(KEY_PREVIEW_BG, bg).apply();
    }

    public void setPreviewRotate(boolean rotate) {
        prefs.edit().putBoolean(KEY_PREVIEW_ROTATE, rotate).apply();
    }

    public void setPreviewRatio(String ratio) {
        prefs.edit().putString(KEY_PREVIEW_RATIO, ratio).apply();
    }

    public void setPreviewAutoZoom(boolean autoZoom) {
        prefs.edit().putBoolean(KEY_PREVIEW_AUTO_ZOOM, autoZoom).apply();
    }

    public void setPreviewCircleMask(boolean show) {
        prefs.edit().putBoolean(KEY_PREVIEW_CIRCLE_MASK, show).apply();
    }

    public void setPreviewGyro(boolean useGyro) {
        prefs.edit().putBoolean(KEY_PREVIEW_GYRO, useGyro).apply();
    }

    public void setPreviewHideUnselected(boolean hideUnselected) {
        prefs.edit().putBoolean(KEY_PREVIEW_HIDE_UNSELECTED, hideUnselected).apply();
    }

    public void setPreviewLock(boolean locked) {
        prefs.edit().putBoolean(KEY_PREVIEW_LOCK, locked).apply();
    }

    public void setPreviewVisualizer(boolean show) {
        prefs.edit().putBoolean(KEY_PREVIEW_VISUALIZER, show).apply();
    }

    /**
     * Writes any key into the same file, so it can overwrite a key that a typed setter owns;
     * setFormulaEditorOptions goes through it.
     */
    public void setString(@NonNull String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void setUnreadPluginWarnShown(boolean shown) {
        prefs.edit().putBoolean(KEY_UNREAD_PLUGIN_WARN_SHOWN, shown).apply();
    }

    /**
     * Stays true until setUnreadPluginWarnShown(true) is stored; the flag defaults to false, so a
     * fresh install reports the warning as pending.
     */
    public boolean isUnreadPluginWarnPending() {
        return !prefs.getBoolean(KEY_UNREAD_PLUGIN_WARN_SHOWN, false);
    }

    /**
     * Reads the environment type, not a stored preference, so no setter in this class changes the
     * result.
     */
    public boolean hasTransparentBackground() {
        return AppUtils.getEnvType().hasTransparentBg();
    }

    public boolean isDrawerShown() {
        return prefs.getBoolean(KEY_DRAWER_SHOWN, false);
    }

    public String getSampleText() {
        return prefs.getString(KEY_FONT_SAMPLE_TEXT, DEFAULT_SAMPLE_TEXT);
    }

    /**
     * Parses the stored text as an int, so "12" yields EditorOptions(12). A missing key uses "0",
     * and text that fails to parse, such as "abc", also yields 0.
     */
    @NonNull
    public EditorOptions getFormulaEditorOptions() {
        int result = 0;
        try {
            result = Integer.parseInt(getString(KEY_FORMULA_EDITOR_OPTIONS, "0"));
        } catch (Exception ignored) {
        }
        return new EditorOptions(result);
    }

    public int getLastChangelogShown() {
        return prefs.getInt(KEY_LAST_CHANGELOG_SHOWN, 0);
    }

    public int getLastLoadPresetTab(int def) {
        return prefs.getInt(KEY_LAST_LOAD_PRESET_TAB, def);
    }

    /**
     * Maps the stored enum name back to a PreviewBg constant. A name with no matching constant is
     * logged, and both that case and a missing key return the normal preset style's default
     * background.
     */
    public PreviewBg getPreviewBg() {
        String bg = prefs.getString(KEY_PREVIEW_BG, null);
        if (bg != null) {
            try {
                return PreviewBg.valueOf(bg);
            } catch (IllegalArgumentException e) {
                AppLog.warningWithThrowable(TAG, "Unable to convert pref to WidgetBG", e);
            }
        }
        return PresetStyle.NORMAL.getDefaultPreviewBg();
    }

    /**
     * Uses the same lookup as getPreviewBg: an unknown name is logged, and both it and a missing
     * key give PreviewRatio.DEFAULT.
     */
    public PreviewRatio getPreviewRatio() {
        String ratio = prefs.getString(KEY_PREVIEW_RATIO, null);
        if (ratio != null) {
            try {
                return PreviewRatio.valueOf(ratio);
            } catch (IllegalArgumentException e) {
                AppLog.warningWithThrowable(TAG, "Unable to convert pref to PreviewRatio", e);
            }
        }
        return PreviewRatio.DEFAULT;
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    /**
     * Picks the dark or light app style from isDarkTheme, so the result changes only after
     * setDarkTheme stores a new value.
     */
    @StyleRes
    public int getAppTheme() {
        return isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme_Light;
    }

    /**
     * Only the exact text "dark" counts as dark; a missing key, "light" or any other value yields
     * false. StringUtils.equals handles the null default without throwing.
     */
    public boolean isDarkTheme() {
        return StringUtils.equals(prefs.getString(KEY_DARK_THEME, null), "dark");
    }

    public boolean isDensePresetList() {
        return prefs.getBoolean(KEY_DENSE_PRESET_LIST, false);
    }

    public boolean isPreviewRotate() {
        return prefs.getBoolean(KEY_PREVIEW_ROTATE, false);
    }

    public boolean isPreviewAmbient() {
        return prefs.getBoolean(KEY_PREVIEW_AMBIENT, false);
    }

    public boolean isPreviewAutoZoom() {
        return prefs.getBoolean(KEY_PREVIEW_AUTO_ZOOM, false);
    }

    /**
     * Unlike the other preview toggles, which default to false, this default comes from the build
     * environment.
     */
    public boolean isPreviewCircleMask() {
        return prefs.getBoolean(KEY_PREVIEW_CIRCLE_MASK, BuildEnv.isCircleMaskDefault());
    }

    public boolean isPreviewGyro() {
        return prefs.getBoolean(KEY_PREVIEW_GYRO, false);
    }

    public boolean isPreviewHideUnselected() {
        return prefs.getBoolean(KEY_PREVIEW_HIDE_UNSELECTED, false);
    }

    public boolean isPreviewLock() {
        return prefs.getBoolean(KEY_PREVIEW_LOCK, false);
    }

    public boolean isPreviewVisualizer() {
        return prefs.getBoolean(KEY_PREVIEW_VISUALIZER, false);
    }

    /**
     * Stores the theme as the text "dark" or "light" rather than as a boolean, which is what
     * isDarkTheme compares against.
     */
    public void setDarkTheme(boolean enabled) {
        prefs.edit().putString(KEY_DARK_THEME, enabled ? "dark" : "light").apply();
    }

    public void setDensePresetList(boolean dense) {
        prefs.edit().putBoolean(KEY_DENSE_PRESET_LIST, dense).apply();
    }

    public void setDrawerShown(boolean shown) {
        prefs.edit().putBoolean(KEY_DRAWER_SHOWN, shown).apply();
    }

    public void setSampleText(String text) {
        prefs.edit().putString(KEY_FONT_SAMPLE_TEXT, text).apply();
    }

    /**
     * Saves the code as decimal text through setString, so 12 becomes "12", which
     * getFormulaEditorOptions parses back.
     */
    public void setFormulaEditorOptions(int code) {
        setString(KEY_FORMULA_EDITOR_OPTIONS, String.valueOf(code));
    }

    public void setLastChangelogShown(int version) {
        prefs.edit().putInt(KEY_LAST_CHANGELOG_SHOWN, version).apply();
    }
}
