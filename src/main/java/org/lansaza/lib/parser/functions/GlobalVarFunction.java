/*
 * Implements the gv template function, which reads a named global from the context. The arguments
 * are the name, an optional default and an optional index. The default is returned when the name
 * is empty, when no context, globals or variable with that name exists, or when the variable's
 * value is null. When the state has a source, the lookup also records the global as a dependency.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.lansaza.lib.options.GlobalType;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.render.GlobalVar;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.utils.MathUtils;

import org.lansaza.lib.R;

/**
 * Globals vars Functions
 */

public class GlobalVarFunction extends DocumentedFunction {

    public GlobalVarFunction() {
        super(
                "gv",
                R.string.function_globalvar_title,
                R.string.function_globalvar_desc,
                1,3);
        addArg(ArgType.TEXT, "var", R.string.function_globalvar_arg_varname, false);
        addArg(ArgType.TEXT, "default", R.string.function_globalvar_arg_default, true);
        addArg(ArgType.NUMBER, "index", R.string.function_globalvar_arg_index, true);
        addExample("fgcolor, #FF0000", R.string.function_globalvar_example_color);
    }

    @Override
    public Object evaluate(Iterator<Object> it, ParseState state) throws FunctionException {

        try {

            // Only this read can run out of arguments, since the later reads check hasNext; a
            // missing name becomes the FunctionException below.
            String name = it.next().toString().trim();
            String def = "";
            if (it.hasNext()) {
                def = it.next().toString().trim();
            }
            int index = -1;
            if (it.hasNext()) {
                index = MathUtils.parseIntOr(it.next().toString().trim(), index);
            } else {
                // With only two arguments the default doubles as the index, so gv(list, 2) picks
                // the third list entry and otherwise falls back to 2.
                index = MathUtils.parseIntOr(def, index);
            }

            if (name.length() > 0 && state.getContext() != null) {
                GlobalsContext globals = state.getContext().getGlobals();
                if (globals != null) {
                    GlobalVar gvar = globals.getGlobalVar(name);
                    if (gvar != null) {
                        if (state.hasSource()) {
                            // Track the dependency on this global
                            state.setSource(gvar.getUpdateFlagsFor(state));
                            state.addFetchedKey(name.toLowerCase());
                        }
                        // Index selection applies only to LIST globals; an index at or past the
                        // parameter count falls through to the variable's plain value.
                        if (index >= 0 && gvar.getType() == GlobalType.LIST) {
                            Map<String, String> params = gvar.getParameters();
                            if (index < params.size()) {
                                int i = 0;
                                // Entries are counted in the order the parameter map's entrySet
                                // yields them, and the chosen entry's key, not its value, is
                                // evaluated.
                                for (Map.Entry<String, String> e : params.entrySet()) {
                                    if (i == index) {
                                        return gvar.evaluateString(e.getKey(), state);
                                    }
                                    i++;
                                }
                            }
                        }
                        Object result = gvar.evaluateValue(state.getContext(), state);
                        if (result != null) {
                            return result.toString();
                        }
                    }
                }
            }
            return def;
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_section_globals;
    }

}
