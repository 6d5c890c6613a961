/*
 * Evaluates $cx(param)$ by reading one field of the render state held by the parse context: config
 * name, width, height, horizontal or vertical pan, scale or screen count. The option is trimmed
 * and lowercased first, so "PanX " matches panx. Only the pan options register the OFFSET update
 * flag, and only when the parse state has a source.
 */
package org.lansaza.lib.parser.functions;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ParseState;

import org.lansaza.lib.R;

/**
 * Render context {@link DocumentedFunction}: the space the preset is drawn in
 * <p>
 * $cx(param)$
 */
public class ContextFunction extends DocumentedFunction {

    private static final String paramName = "name";
    private static final String paramWidth = "width";
    private static final String paramHeight = "height";
    private static final String paramPanX = "panx";
    private static final String paramPanY = "pany";
    private static final String paramScale = "scale";
    private static final String paramScreens = "screens";

    public ContextFunction() {
        super("cx", R.string.function_context_title, R.string.function_context_desc, 1);
        addArg(ArgType.OPTION, "param", R.string.function_context_arg_param, false);
        addExample(paramName, R.string.function_context_example_name);
        addExample(paramWidth, R.string.function_context_example_width);
        addExample(paramHeight, R.string.function_context_example_height);
        addExample(paramPanX, R.string.function_context_example_panx);
        // pany and scale are accepted by evaluate but get no example.
        addExample(paramScreens, R.string.function_context_example_screens);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException {
        try {
            // A call with no argument makes next() throw NoSuchElementException, which the outer
            // catch turns into a FunctionException.
            String param = args.next().toString().trim().toLowerCase();
            KContext.RenderState rs = state.getContext().getRenderState();
            switch (param) {
                case paramName:
                    // A missing config name gives an empty text instead of null.
                    return rs.getConfigName() != null ? rs.getConfigName() : "";
                case paramWidth:
                    return rs.getWidth();
                case paramHeight:
                    return rs.getHeight();
                case paramPanX:
                case paramPanY:
                    if (state.hasSource()) {
                        state.addUpdateFlags(UpdateFlags.OFFSET);
                    }
                    // Both pan options share the flag step; the option name then picks which
                    // offset is returned.
                    return paramPanX.equals(param) ? rs.getPanX() : rs.getPanY();
                case paramScale:
                    return rs.getScale();
                case paramScreens:
                    // One is added to the count RenderState reports, so a reported 2 gives 3.
                    return rs.getScreenCountX() + 1;
                default:
                    throw new FunctionException("Invalid context parameter: " + param);
            }
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_cx;
    }
}
