/*
 * Evaluates $sh(command, [refresh], [lines])$ by handing the command and both numbers to the
 * ExecBroker registered for BrokerType.EXEC, whose queryCommandOutput supplies the result. The
 * command is passed as given, without trimming or sanitizing; refresh defaults to 60 seconds and
 * lines to 0.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.ExecBroker;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Shell command {@link DocumentedFunction}
 * <p>
 * $sh(command, [refresh seconds], [lines])$: the output of a shell command, run again once the
 * refresh time has passed.
 */
public class ShellFunction extends DocumentedFunction {

    private static final int DEFAULT_REFRESH = 60;

    public ShellFunction() {
        super("sh", R.string.function_shell_title, R.string.function_shell_desc, 1, 3);
        addArg(ArgType.TEXT, "command", R.string.function_shell_arg_command, false);
        addArg(ArgType.NUMBER, "refresh", R.string.function_shell_arg_refresh, true);
        addArg(ArgType.NUMBER, "lines", R.string.function_shell_arg_lines, true);
        addExample("\"uptime\"", R.string.function_shell_example_uptime);
        addExample("\"cat /proc/version\", 3600", R.string.function_shell_example_version);
        addExample("\"ls /sdcard\", 120, 3", R.string.function_shell_example_lines);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        try {
            String command = args.next().toString();
            // Arguments are read in order, so lines can only be given after an explicit refresh.
            int refresh = nextIntOrDefault(args, DEFAULT_REFRESH);
            int lines = nextIntOrDefault(args, 0);
            if (state.hasSource()) {
                // The SHELL flag is registered only after all arguments were read, and only with a
                // source.
                state.addUpdateFlags(UpdateFlags.SHELL);
            }
            ExecBroker broker = (ExecBroker) state.getContext().getBroker(BrokerType.EXEC);
            // The broker's return value is passed through unchanged.
            return broker.queryCommandOutput(command, refresh, lines);
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_sh;
    }
}
