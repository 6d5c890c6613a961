package org.lansaza.lib.parser;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.parser.functions.ComplicationDataFunction;
import org.lansaza.lib.parser.functions.DocumentedFunction;

import java.util.function.Predicate;

/**
 * Decides which functions of the registry are handed to the parser: complication data only where
 * the build supports complications.
 */
public final class EnabledFunctionFilter implements Predicate<DocumentedFunction> {
    @Override
    public boolean test(DocumentedFunction function) {
        if (function instanceof ComplicationDataFunction) {
            return BuildEnv.current().supportsComplications();
        }
        return true;
    }
}
