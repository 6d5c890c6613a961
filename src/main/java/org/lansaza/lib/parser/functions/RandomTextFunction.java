/*
 * Produces a new random string of lowercase letters each time function t is evaluated; the
 * documented text argument is declared but evaluate does not read the iterator.
 */
package org.lansaza.lib.parser.functions;

import org.lansaza.lib.R;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Random;

import org.lansaza.lib.AppLog;
import org.lansaza.lib.parser.ParseState;

public class RandomTextFunction extends DocumentedFunction {
    private static final String TAG = AppLog.tagFor(RandomTextFunction.class);

    public RandomTextFunction() {
        super("t", R.string.function_text_title, R.string.function_text_desc, 1);
        addArg(ArgType.TEXT, "text", R.string.function_text_arg_text, false);
        addExample("k", R.string.function_text_example_low);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {
        try {
            String s = "";
            char c;
            Random random = new Random();
            // The length is 1 to 20 characters, and each character is 97 plus 0 to 19, a letter
            // from 'a' through 't'. A new Random per call keeps no state between evaluations.
            int length = random.nextInt(20)+1;
            for (int i=0;i<length;i++){
                c = (char)(97+random.nextInt(20));
                s+= c;
            }
            return s;
        } catch (NoSuchElementException e) {
            return "ERR";
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_action_check;
    }

}
