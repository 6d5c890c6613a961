/*
 * Implements the if template function, which takes condition and value pairs and returns the value
 * of the first true condition. A condition is true when it is not null and its string form is
 * neither empty nor exactly 0, so 0.0 or false count as true. After the pairs, an odd last
 * argument is the else value; without one the result is an empty string.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;

import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

public class IfFunction extends DocumentedFunction {

    public IfFunction() {
        super(
                "if",
                R.string.function_if_title,
                R.string.function_if_desc,
                2, 99);
        addArg(ArgType.TEXT, "condition", R.string.function_if_arg_condition, false);
        addArg(ArgType.TEXT, "then", R.string.function_if_arg_then, false);
        addArg(ArgType.TEXT, "else", R.string.function_if_arg_else, true);
        addRawExample("$if(df(f)>5, \"Week End!\", \"Workday :(\")$", R.string.function_if_example_isweekend);
        addRawExample("Battery $if(bi(level) = 100, \"is fully charged\", bi(level) <= 15, " +
                        "\"is critically low\", \"is at \" + bi(level) + \"%\" )$",
                R.string.function_if_example_ischarging);
        addRawExample("$if(df(MMMM) ~= \"a\", \"Has an A\", NO)$", R.string.function_if_example_regexp);
        addRawExample("$if(wi(code) != CLEAR, \"Not Sunny\")$", R.string.function_if_example_differs);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        Object expr = it.next();
        do {
            Object result = it.next();
            if (expr != null && expr.toString().length() > 0 && !expr.toString().equals("0")) {
                return result;
            }
            if (!it.hasNext()) {
                return "";
            }
            // Example: for if(x, a, c) with x false, expr becomes c, no arguments remain, and c is
            // returned.
            expr = it.next();
        } while (it.hasNext());

        // Odd number of arguments: the last one is the else value
        return expr;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_if;
    }

}
