/*
 * Implements the fl template function, a loop that builds text by evaluating template expressions
 * with a variable i. The first argument is the start value and the second is the stop value. The
 * third is an expression giving the next i, the fourth is the text produced for each i, and an
 * optional fifth is placed between outputs. Each expression is wrapped in dollar signs and
 * evaluated through its own ExpressionTemplate.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

public class ForLoopFunction extends DocumentedFunction {

    public ForLoopFunction() {
        super(
                "fl",
                R.string.function_fl_title,
                R.string.function_fl_desc,
                4,5);
        addArg(ArgType.TEXT, "init", R.string.function_fl_arg_init, false);
        addArg(ArgType.TEXT, "stop", R.string.function_fl_arg_stop, false);
        addArg(ArgType.TEXT, "increment", R.string.function_fl_arg_incr, false);
        addArg(ArgType.TEXT, "loop", R.string.function_fl_arg_loop, false);
        addArg(ArgType.TEXT, "sep", R.string.function_fl_arg_sep, true);
        addExample("5, 20, \"i + 1\", \"i\", \" \"", R.string.function_fl_example_count);
        addExample("1, 7, \"i + 1\", \"df(EEE, a + i + d)\"", R.string.function_fl_example_days);
        addExample("1, tu(seq, 1, 1, 10), \"i + 1\", \"#\"", R.string.function_fl_example_delay);

    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        String first = nextSanitizedString(it);
        String last = nextSanitizedString(it);
        Object nextExp = it.next();
        // Wrapping turns the expression into a template; an empty expression gives $$, which the
        // length check below rejects with an empty result.
        String nextExpT = "$" + nextExp.toString() + "$";
        Object loopExp = it.next();
        String loopExpT = "$" + loopExp.toString() + "$";
        String additional;
        if (it.hasNext()) {
            additional = it.next().toString();
        } else {
            additional = "";
        }

        if (nextExpT.length() < 3 || loopExpT.length() < 3) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Safety limit against endless loops
        int iterations = 0;
        ExpressionTemplate templateNext = new ExpressionTemplate(state.getContext());
        ExpressionTemplate templateLoop = new ExpressionTemplate(state.getContext());
        boolean exit = false;
        while (!exit) {
            // The stop test is an exact string comparison made before the body runs, so the stop
            // value itself is still output; a stop value that is never reached ends the loop after
            // 5002 bodies.
            if (StringUtils.equals(first, last) || iterations > 5000) {
                exit = true;
            }
            sb.append(templateLoop.setVariable("i", first).setTemplate(loopExpT, state).evaluate());
            // The separator goes only between outputs: for 5, 20, "i + 1" with a space separator,
            // the result is 5 to 20 joined by 15 spaces.
            sb.append(!exit && !StringUtils.isEmpty(additional) ? additional : "");
            first = templateNext.setVariable("i", first).setTemplate(nextExpT, state).evaluate();
            iterations++;
        }

        return sb.toString();
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_fl;
    }

}
