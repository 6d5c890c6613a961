/*
 * Evaluates $ss(table, key)$ by reading one value from Android's system, secure or global settings
 * table through the context's ContentResolver. The table name is trimmed and lowercased, while the
 * key is only sanitized and trimmed, so the key must match in case. An unset key gives empty text,
 * while an unknown table, a missing argument or a SecurityException from the read becomes a
 * FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.content.ContentResolver;
import android.provider.Settings;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Android settings {@link DocumentedFunction}
 * <p>
 * $ss(table, key)$ where table is system, secure or global; an unknown key gives an empty text
 */
public class SettingsFunction extends DocumentedFunction {

    public SettingsFunction() {
        super("ss", R.string.function_settings_title, R.string.function_settings_desc, 2);
        addArg(ArgType.OPTION, "table", R.string.function_settings_arg_table, false);
        addArg(ArgType.TEXT, "key", R.string.function_settings_arg_key, false);
        addExample("system, screen_brightness", R.string.function_settings_example_brightness);
        addExample("global, airplane_mode_on", R.string.function_settings_example_airplane);
        addExample("secure, default_input_method", R.string.function_settings_example_ime);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        try {
            String table = args.next().toString().trim().toLowerCase();
            String key = nextSanitizedString(args).trim();
            if (state.hasSource()) {
                // Both arguments are read first, so a call missing one registers no SETTINGS flag.
                state.addUpdateFlags(UpdateFlags.SETTINGS);
            }
            ContentResolver resolver = state.getAndroidContext().getContentResolver();
            String value;
            switch (table) {
                case "system":
                    value = Settings.System.getString(resolver, key);
                    break;
                case "secure":
                    value = Settings.Secure.getString(resolver, key);
                    break;
                case "global":
                    value = Settings.Global.getString(resolver, key);
                    break;
                default:
                    // Thrown inside the try but not caught by its handlers, so it leaves evaluate
                    // unchanged.
                    throw new FunctionException("Invalid settings table: " + table);
            }
            // Settings getString returns null for a key with no value, which becomes empty text
            // here.
            return value != null ? value : "";
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        } catch (SecurityException e) {
            // Keeps only the denial message for the template error.
            throw new FunctionException(e.getMessage());
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_ss;
    }
}
