/*
 * Implements the broadcast template function. It looks up a named variable published by a source
 * such as kwgt or tasker through the broadcast broker and returns its value. A stored template is
 * first evaluated in the caller's parse state.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.CoreServiceBroker;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Broadcast {@link DocumentedFunction}
 * <p>
 * $br(source, var)$
 */

public class BroadcastFunction extends DocumentedFunction {

    private static final String logTag = AppLog.tagFor(BroadcastFunction.class);

    public BroadcastFunction() {
        // Exactly two arguments are declared: a source and a variable name.
        super("br", R.string.function_broadcast_title, R.string.function_broadcast_desc, 2);
        addArg(ArgType.TEXT, "source",
                R.string.function_broadcast_arg_source, false);
        addArg(ArgType.TEXT, "var",
                R.string.function_broadcast_arg_var, false);

        addExample("kwgt, FOOBAR", R.string.function_broadcast_example_kwgt);
        addExample("tasker, FOOBAR", R.string.function_broadcast_example_tasker);
        addExample("zooper, FOOBAR", R.string.function_broadcast_example_zooper);
        addExample("remote, FOOBAR", R.string.function_broadcast_example_remote);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState pState)
            throws FunctionException {
        try {
            Object pkg = args.next();
            // Both arguments are required. A missing one throws NoSuchElementException, which the
            // catch below reports as an argument-count error.
            Object var = args.next();

            if (pState.hasSource()) {
                pState.addUpdateFlags(UpdateFlags.BROADCAST);
            }

            CoreServiceBroker broadcast = (CoreServiceBroker) pState.getContext().getBroker(BrokerType.BROADCAST);
            // The source and variable name are trimmed, so " tasker " and "tasker" look up the
            // same value.
            Object result = broadcast.getBroadcastValue(pState.getContext(),
                    pkg.toString().trim(), var.toString().trim());
            // A stored template is evaluated with the current parse state, so its own functions
            // and flags apply to the calling template.
            if (result != null && result instanceof ExpressionTemplate) {
                return ((ExpressionTemplate) result).evaluateWith(pState);
            }

            // An unknown variable yields an empty string rather than null.
            return result == null ? "" : result;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_br;
    }

}
