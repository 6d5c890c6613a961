package org.lansaza.lib.editor.expression.samples;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.lansaza.config.DeviceConfig;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.AppUtils;
import org.lansaza.lib.R;
import org.lansaza.lib.parser.BBCodeParser;
import org.lansaza.lib.parser.ExpressionEvaluator;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.permission.Permission;

public class FormulaSample {
    private final static String FUNCTION_AUTHORITY = "org.lansaza.function";
    private final static String BBCODE_AUTHORITY = "org.lansaza.bbcode";
    private final static String FAVES_AUTHORITY = "org.lansaza.faves";
    private final static String PLUGIN_AUTHORITY = "org.lansaza.plugin";
    private final static String FAVES_FILE_NAME = "fave_formulas.json";
    private static final String TAG = AppLog.tagFor(FormulaSample.class);

    /**
     * Gson maps these two JSON keys, which is the format of both faves files.
     */
    @SerializedName("expression")
    private final String expression;

    @SerializedName("description")
    private final String description;

    /**
     * Last loaded faves and the local file's modification time at that load, shared by every
     * caller in the process and compared in loadFaves to decide whether to reread.
     */
    private static transient FormulaSample[] sCache = null;
    private static transient long sCacheTime = 0;

    FormulaSample(String expression, String description) {
        this.expression = expression;
        this.description = description;
    }

    /**
     * One sample per BBCode tag, in the order the parser lists them, with the tag's sample text as
     * expression and its localized label as description.
     */
    private static FormulaSample[] loadBBCodeSamples(Context context) {
        List<FormulaSample> out = new ArrayList<>();
        for (BBCodeParser.BBCodeTag tag : BBCodeParser.getTags()) {
            out.add(new FormulaSample(tag.getSample(), context.getString(tag.getLabelRes())));
        }
        return out.toArray(new FormulaSample[out.size()]);
    }

    static Uri getBBCodeUri() {
        return Uri.parse(String.format("samples://%s", BBCODE_AUTHORITY));
    }

    static String getEmptyMessage(Context context, Uri uri) {
        if (uri.getAuthority().equals(FAVES_AUTHORITY)) {
            return context.getString(R.string.editor_text_function_faves_empty);
        } else {
            return context.getString(R.string.list_empty_hint_generic);
        }
    }

    /**
     * For function Uris the last segment is the function id, and for plugin Uris it is the
     * provider authority; any other authority throws IllegalArgumentException.
     */
    static FormulaSample[] getSamples(Context context, Uri uri) {
        if (uri.getAuthority().equals(BBCODE_AUTHORITY)) {
            return loadBBCodeSamples(context);
        } else if (uri.getAuthority().equals(FUNCTION_AUTHORITY)) {
            return loadFunctionSamples(context, uri.getLastPathSegment());
        } else if (uri.getAuthority().equals(FAVES_AUTHORITY)) {
            return loadFaves(context);
        } else if (uri.getAuthority().equals(PLUGIN_AUTHORITY)) {
            return loadPluginSamples(context, uri.getLastPathSegment());
        }
        throw new IllegalArgumentException("Uri not supported");
    }

    public static FormulaSample[] loadFaves(Context context) {
        File file = getFavesFile(context);
        // Cache hit when the file has not changed since the last successful load: a cache time of
        // T with a file modified at T reuses sCache, while a write after that moves lastModified
        // past T and forces a reread.
        if (sCache != null && file.lastModified() <= sCacheTime) {
            return sCache;
        }
        // Keyed by description, so entries with the same description collapse into one and the
        // result order follows the map, not the file.
        Map<String, FormulaSample> formulas = new HashMap<>();
        boolean success = false;
        if (file.exists() && file.canRead()) {
            try (Reader reader = new FileReader(file)) {
                FormulaSample[] samples = AppUtils.getGson().fromJson(reader, FormulaSample[].class);
                if (samples != null) {
                    for (FormulaSample sample : samples) {
                        // Entries without a description are dropped; if the local file repeats a
                        // description, the later entry replaces the earlier one.
                        if (sample.description != null)
                            formulas.put(sample.description, sample);
                    }
                    success = true;
                }
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to read faves", e);
            }
        }
        DocumentFile backupFile = DeviceConfig.Companion.getInstance(context).getTypedDocumentFile("application/json", FAVES_FILE_NAME);
        if (backupFile != null) {
            Uri backupUri = backupFile.getUri();
            try (Reader reader = new InputStreamReader(context.getContentResolver().openInputStream(backupUri))) {
                FormulaSample[] samples = AppUtils.getGson().fromJson(reader, FormulaSample[].class);
                for (FormulaSample sample : samples) {
                    // Backup entries only fill in descriptions the local file did not already
                    // supply, so local entries win.
                    if (sample.description != null && !formulas.containsKey(sample.description))
                        formulas.put(sample.description, sample);
                }
                // A readable backup counts as loaded even if the local file was not
                success = true;
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to read faves backup", e);
            }

        }
        // Only a successful read from either source updates the cache; if both fail, an empty
        // array is returned and the next call tries again.
        if (success) {
            sCacheTime = file.lastModified();
            sCache = formulas.values().toArray(new FormulaSample[0]);
            return sCache;
        }
        return new FormulaSample[0];
    }

    private static File getFavesFile(Context context) {
        return new File(context.getDir("editor", Context.MODE_PRIVATE), FAVES_FILE_NAME);
    }

    static Uri getFavesUri() {
        return Uri.parse(String.format("samples://%s", FAVES_AUTHORITY));
    }

    /**
     * Empty when the id is unknown or its function is not a DocumentedFunction; otherwise one
     * sample per documented example, with the text resolved against the context.
     */
    private static FormulaSample[] loadFunctionSamples(Context context, String function) {
        List<FormulaSample> out = new ArrayList<>();
        Map<String, com.fathzer.soft.javaluator.Function> functions = ExpressionEvaluator.getFunctionMap();
        if (functions.get(function) instanceof DocumentedFunction) {
            for (DocumentedFunction.Example example : ((DocumentedFunction) functions.get(function)).getExamples()) {
                out.add(new FormulaSample(example.getExpression(), example.getText(context)));
            }
        }
        return out.toArray(new FormulaSample[out.size()]);
    }

    static Uri getFunctionUri(String functionId) {
        return Uri.parse(String.format("samples://%s/%s", FUNCTION_AUTHORITY, functionId));
    }

    @Nullable
    static Permission getFunctionPermission(@NonNull Context context, @NonNull Uri uri) {
        if (!uri.getAuthority().equals(FUNCTION_AUTHORITY)) return null;
        com.fathzer.soft.javaluator.Function function = ExpressionEvaluator.getFunctionMap().get(uri.getLastPathSegment());
        if (function instanceof DocumentedFunction) {
            return ((DocumentedFunction) function).getPermission(context);
        }
        return null;
    }

    private static FormulaSample[] loadPluginSamples(Context context, String pluginAuthority) {
        List<FormulaSample> out = new ArrayList<>();
        // Queries the plugin's /all path and reads column 0 as the expression and column 1 as the
        // description; any failure is logged and the rows read before it are still returned.
        Uri uri = Uri.parse(String.format("content://%s/all", pluginAuthority));
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    out.add(new FormulaSample(cursor.getString(0), cursor.getString(1)));
                }
                cursor.close();
            }
        } catch (Exception e) {
            AppLog.errorWithThrowable(TAG, "Unable to load samples from plugin", e);
        }
        return out.toArray(new FormulaSample[out.size()]);
    }

    static Uri getPluginUri(String authority) {
        return Uri.parse(String.format("samples://%s/%s", PLUGIN_AUTHORITY, authority));
    }

    public String getExpression() {
        return expression;
    }

    public String getDescription() {
        return description;
    }

    public static String getEditorType(Uri uri) {
        if (uri.equals(getBBCodeUri())) {
            return "FunctionBBCode";
        } else if (uri.equals(getFavesUri())) {
            return "FunctionFaves";
        } else {
            return "Function" + uri.getLastPathSegment();
        }
    }

    /**
     * Only faves Uris can be saved; others throw IllegalArgumentException before anything is
     * written.
     */
    static void saveSamples(Context context, Uri uri, FormulaSample[] samples) throws IOException {
        if (!uri.getAuthority().equals(FAVES_AUTHORITY)) {
            throw new IllegalArgumentException("Save not supported on this uri");
        }
        writeFaves(context, samples);
    }

    /**
     * Prepends the new fave to the current list, cached or freshly loaded, and rewrites both
     * copies; no check is made for an entry with the same expression or description.
     */
    public static void addFave(Context context, String expression, String comment) throws IOException {
        FormulaSample[] favesSample = FormulaSample.loadFaves(context);
        LinkedList<FormulaSample> samples = new LinkedList<>(Arrays.asList(favesSample));
        samples.addFirst(new FormulaSample(expression, comment));
        FormulaSample[] sArray = samples.toArray(new FormulaSample[samples.size()]);
        writeFaves(context, sArray);
    }

    /**
     * Overwrites the local file first and lets its IOException reach the caller; the backup
     * document is written only afterwards, and failures there are logged, not thrown. The later
     * modification time then makes loadFaves reread rather than reuse the cache.
     */
    private static void writeFaves(Context context, FormulaSample[] samples) throws IOException {
        Writer internalWriter = new FileWriter(getFavesFile(context), false);
        try {
            AppUtils.getGsonAlt().toJson(samples, internalWriter);
        } finally {
            internalWriter.close();
        }

        DocumentFile backupFile = DeviceConfig.Companion.getInstance(context).getTypedDocumentFile("application/json", FAVES_FILE_NAME);
        if (backupFile != null) {
            Uri backupUri = backupFile.getUri();
            try (Writer backupWriter = new OutputStreamWriter(context.getContentResolver().openOutputStream(backupUri))) {
                AppUtils.getGsonAlt().toJson(samples, backupWriter);
                internalWriter.close();
            } catch (Exception e) {
                AppLog.errorWithThrowable(TAG, "Unable to save backup json", e);
            }
        }

    }

    static boolean isFavesUri(Uri uri) {
        return uri.getAuthority().equals(FAVES_AUTHORITY);
    }
}
