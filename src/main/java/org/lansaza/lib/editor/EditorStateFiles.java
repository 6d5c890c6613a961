/*
 * Manages saved editor state files named "preset.<millis>.<m|a>.json" in a private "editor"
 * directory, or in a per-content subfolder. listStateFiles returns them newest first, and the
 * other methods depend on that order. createStateFile trims old files, getRestoreOptions builds
 * labels, and openStateStream opens a file by its index in the same list. pruneStaleStates and
 * hasNewerState compare file modification times against the value AppPrefs.getConfigSize stores
 * for the render state.
 */
package org.lansaza.lib.editor;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppPrefs;
import org.lansaza.lib.KContext;
import org.lansaza.lib.R;
import org.ocpsoft.prettytime.PrettyTime;

/**
 * Internal helper to Editor
 */
class EditorStateFiles {

    private final static String TAG = AppLog.tagFor(EditorStateFiles.class);

    /**
     * Number of existing files createStateFile keeps before adding a new one.
     */
    private final static int MAX_STATES = 10;

    private EditorStateFiles() {
    }

    public static boolean isPresetFile(File file, String filename) {
        // Only the name is checked: null gives false, "preset.1.a.json" gives true and
        // "preset.txt" gives false.
        if (filename == null||!filename.startsWith("preset")) {
            return false;
        }
        return filename.endsWith(".json");
    }

    /**
     * Returns a new state file, deleting all but the newest MAX_STATES existing ones
     */
    static File createStateFile(Context context, KContext.RenderState configState, boolean isManual) {
        File[] files = listStateFiles(context, configState);
        // Files are sorted newest first, so deleting from index MAX_STATES onward keeps indices 0
        // to 9.
        if (files.length>MAX_STATES) {
            for (int i=MAX_STATES; i < files.length; i++) {
                files[i].delete();
            }
        }
        // Only a path is returned; the caller writes the file.
        return new File(getStateDir(context,configState), createFileName(configState, isManual));
    }

    /**
     * Deletes any state that is not older than the stored config timestamp
     */
    static void pruneStaleStates(Context context, KContext.RenderState configState) {
        File[] files = listStateFiles(context,configState);
        // Files whose lastModified is at or above this stored value are deleted.
        long lastSaved = AppPrefs.getInstance(context).getConfigSize(configState);
        for (File file : files) {
            if (getTimestamp(file)>=lastSaved) {
                file.delete();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static File getStateDir(Context context, KContext.RenderState configState) {
        File baseDir = context.getDir("editor", Context.MODE_PRIVATE);
        // Variant 0 shares the base directory. Other variants get a subfolder: content id 42
        // becomes "0000000042", or, with no content id, pack id 7 becomes "n000000007".
        if (configState.getConfigVariant() == 0) {
            return baseDir;
        } else {
            File configDir;
            if (configState.getContentId() != 0) {
                configDir = new File(baseDir, String.format("%010d", configState.getContentId()));
            } else {
                configDir = new File(baseDir, String.format("n%09d", configState.getPackId()));
            }
            // If the subfolder can't be created, states fall back to the base directory.
            if (configDir.exists() || configDir.mkdir()) {
                return configDir;
            }
            return baseDir;
        }
    }

    /**
     * Accepts the state files written by createFileName
     */
    private static final class PresetFileFilter implements java.io.FileFilter {
        @Override
        public boolean accept(File file) {
            String name = file.getName();
            return file.isFile() && name.startsWith("preset.") && name.endsWith(".json");
        }
    }

    private static File[] listStateFiles(Context context, KContext.RenderState configState) {
        File baseDir = getStateDir(context, configState);
        File[] files = baseDir.listFiles(new PresetFileFilter());
        // File.compareTo compares path names, so reverse order puts "preset.200.a.json" before
        // "preset.100.m.json" when the millis have equal digit counts.
        Arrays.sort(files, Collections.reverseOrder());
        return files;
    }

    static String[] getRestoreOptions(Context context, KContext.RenderState configState) {
        File[] files = listStateFiles(context, configState);
        // Labels are in the same order as listStateFiles, so a chosen label index can be passed to
        // openStateStream.
        String[] options = new String[files.length];
        PrettyTime times = new PrettyTime();
        times.setReference(new Date(System.currentTimeMillis()));
        String timestampStr;
        for (int i=0; i<files.length; i++) {
            if (isManualState(files[i])) {
                timestampStr = context.getString(R.string.editor_dialog_restore_manual);
            } else {
                timestampStr = context.getString(R.string.editor_dialog_restore_auto);
            }
            // The label is the manual or auto text plus a relative age of the file's modification
            // time.
            options[i] = String.format("%s %s", timestampStr, times.format(new Date(getTimestamp(files[i]))));
        }
        return options;
    }

    @SuppressLint("DefaultLocale")
    private static String createFileName(KContext.RenderState configState, boolean isManual) {
        // isManualState reads the "m" or "a" field back from the third dot-separated part.
        return String.format("preset.%s.%s.json", String.valueOf(System.currentTimeMillis()), isManual ? "m" : "a");
    }

    private static long getTimestamp(File f) {
        if (f == null) {
            return 0;
        } else {
            return f.lastModified();
        }
    }

    /**
     * Returns null when the index is out of range or the file can't be opened; otherwise the
     * caller must close the stream.
     */
    static InputStream openStateStream(Context context, KContext.RenderState configState, int index) {
        File[] files = listStateFiles(context, configState);
        if (files.length>index) {
            try {
                return new FileInputStream(files[index]);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    private static boolean isManualState(File file) {
        if (file == null) {
            return false;
        }
        // "preset.123.m.json" splits into [preset, 123, m, json], and parts[2] is "m", so the
        // result is true.
        String[] parts = file.getName().split("\\.");
        if (parts.length<3) {
            return false;
        } else {
            try {
                return parts[2].equalsIgnoreCase("m");
            } catch (Exception e) {
                return false;
            }
        }
    }

    static boolean hasNewerState(Context context, KContext.RenderState configState) {
        long onDiskTS;
        long onStateTS = AppPrefs.getInstance(context).getConfigSize(configState);
        File[] files = listStateFiles(context, configState);
        // An empty list gives 0, so the result is false unless the stored value is negative.
        if (files.length>0) {
            onDiskTS = getTimestamp(files[0]);
        } else {
            onDiskTS = 0;
        }
        if (onDiskTS>onStateTS) {
            // Both values are divided by 1000 for the log only.
            AppLog.infoArgs(TAG,"Loading state as more recent than on screen copy: %d > %d", onDiskTS/1000, onStateTS/1000);
            return true;
        }
        return false;
    }
}
