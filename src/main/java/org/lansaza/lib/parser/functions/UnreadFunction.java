package org.lansaza.lib.parser.functions;


import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.UnreadBroker;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Unread counters {@link DocumentedFunction}
 * <p>
 * $uc(sms)$ unread messages, $uc(calls)$ missed calls
 */
public class UnreadFunction extends DocumentedFunction {

    private static final String paramSms = "sms";
    private static final String paramCalls = "calls";

    public UnreadFunction() {
        super("uc", R.string.function_unread_title, R.string.function_unread_desc, 1);
        addArg(ArgType.OPTION, "type", R.string.function_unread_arg_type, false);
        addExample(paramSms, R.string.function_unread_example_sms);
        addExample(paramCalls, R.string.function_unread_example_calls);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        if (state.hasSource()) {
            state.addUpdateFlags(UpdateFlags.NOTIFICATIONS);
        }
        try {
            String type = args.next().toString().trim().toLowerCase();
            UnreadBroker broker = (UnreadBroker) state.getContext().getBroker(BrokerType.UNREAD);
            switch (type) {
                case paramSms:
                    // Feature flags ask for the permission of what is read: SMS 8192, call log 16384
                    if (state.hasSource()) {
                        state.addFeatureFlag(8192);
                    }
                    return broker.getUnreadSmsCount();
                case paramCalls:
                    if (state.hasSource()) {
                        state.addFeatureFlag(16384);
                    }
                    return broker.getMissedCallsCount();
                default:
                    throw new FunctionException("Invalid unread type: " + type);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_uc;
    }
}
