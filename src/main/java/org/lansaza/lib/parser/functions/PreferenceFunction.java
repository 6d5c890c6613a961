/*
 * Evaluates $pr(key, [default])$ by looking the key up in the map of all entries of the app's
 * default shared preferences and returning the value's text, or the default when the key is
 * absent.
 */
package org.lansaza.lib.parser.functions;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * App preference {@link DocumentedFunction}
 * <p>
 * $pr(key, [default])$: a value of this app's shared preferences, or the default when unset
 */
public class PreferenceFunction extends DocumentedFunction {

    public PreferenceFunction() {
        super("pr", R.string.function_preference_title, R.string.function_preference_desc, 1, 2);
        addArg(ArgType.TEXT, "key", R.string.function_preference_arg_key, false);
        addArg(ArgType.TEXT, "default", R.string.function_preference_arg_default, true);
        addExample("some_key", R.string.function_preference_example_key);
        addExample("some_key, none", R.string.function_preference_example_default);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        try {
            String key = nextSanitizedString(args).trim();
            // The default is taken as given, not trimmed, and is empty text when omitted.
            String def = args.hasNext() ? args.next().toString() : "";
            if (state.hasSource()) {
                // The flag is added only after both arguments were read, so a call without a key
                // registers nothing.
                state.addUpdateFlags(UpdateFlags.SETTINGS);
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(state.getAndroidContext());
            Object value = prefs.getAll().get(key);
            // getAll() covers every stored type, so a stored int 5 gives "5" and a stored true
            // gives "true".
            return value != null ? value.toString() : def;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_pr;
    }
}
