/*
 * Implements the color-maker template function, which builds a color from numeric arguments and
 * returns it as a formatted color string. Three numbers give an opaque RGB color, and four give
 * alpha plus RGB. With four numbers and a trailing mode of "h", the values are read as alpha, hue,
 * saturation and value. Every component is clamped to its range before conversion, so out-of-range
 * input never fails.
 */
package org.lansaza.lib.parser.functions;

import android.graphics.Color;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.UnitHelper;

import org.lansaza.lib.R;

/**
 * {@link DocumentedFunction} that creates a color out of HTML-like args
 * <p>
 * $cm(a,r/h,g/s,b/v,mode)$
 */
public class ColorMakerFunction extends DocumentedFunction {

    public ColorMakerFunction() {
        super("cm", R.string.function_colormaker_title, R.string.function_colormaker_desc, 1 , 5);
        addArg(ArgType.NUMBER, "a", R.string.function_colormaker_arg_alpha, true);
        addArg(ArgType.NUMBER, "r/h", R.string.function_colormaker_arg_rh, false);
        addArg(ArgType.NUMBER, "g/s", R.string.function_colormaker_arg_gs, false);
        addArg(ArgType.NUMBER, "b/v", R.string.function_colormaker_arg_bv, false);
        addArg(ArgType.OPTION, "mode", R.string.function_colormaker_arg_mode, true);

        addExample("128,255,0,0", R.string.function_colormaker_example_red);
        // Seconds run from 0 to 59, and 59 × 4.25 = 250.75, so both computed channels stay within
        // 0–255.
        addExample("0,df(ss)*4.25,255-df(ss)*4.25", R.string.function_colormaker_example_seconds);
    }

    @Override
    public Object evaluate(Iterator<Object> args, ParseState pState)
            throws FunctionException {
        try {
            // The first three values are required, and a missing one throws
            // NoSuchElementException, reported as an argument-count error.
            int v1 = MathUtils.toInt(args.next());
            int v2 = MathUtils.toInt(args.next());
            int v3 = MathUtils.toInt(args.next());
            Integer v4 = args.hasNext() ? MathUtils.toInt(args.next()) : null;

            int res;
            // Any mode other than "h", in any case, and a missing mode both fall through to RGB.
            if (args.hasNext() && args.next().toString().trim().equalsIgnoreCase("h")) {
                if (v4 == null) {
                    res = Color.HSVToColor(new float[]{
                            MathUtils.clampInt(0, 360, v1),
                            MathUtils.clampInt(0, 100, v2) / 100f,
                            MathUtils.clampInt(0, 100, v3) / 100f
                    });
                } else {
                    // In this form the first value is alpha (0–255) and hue is clamped to 0–360.
                    // Saturation and value are clamped to 0–100 and scaled to 0–1, so 50 becomes
                    // 0.5.
                    res = Color.HSVToColor((
                            MathUtils.clampInt(0, 255, v1)),
                            new float[]{
                                    MathUtils.clampInt(0, 360, v2),
                                    MathUtils.clampInt(0, 100, v3) / 100f,
                                    MathUtils.clampInt(0, 100, v4) / 100f
                            });
                }
            } else {
                // Each component is limited to 0–255, so 300 becomes 255 and -5 becomes 0.
                int r = MathUtils.clampInt(0, 255, v1);
                int g = MathUtils.clampInt(0, 255, v2);
                int b = MathUtils.clampInt(0, 255, v3);
                if (v4 != null) {
                    v4 = MathUtils.clampInt(0, 255, v4);
                }
                if (v4 == null) {
                    res = Color.argb(255, r, g, b);
                } else {
                    // With four values, the first is passed as alpha and the rest as red, green
                    // and blue, so "128,255,0,0" gives half-transparent red.
                    res = Color.argb(r, g, b, v4);
                }
            }


            return UnitHelper.formatColor(res);

        } catch (NumberFormatException e) {
            throw new FunctionException("Invalid type of arguments: " + e.getMessage());
        } catch (NoSuchElementException e) {
            throw new FunctionException("Invalid number of arguments");
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_function_cm;
    }

}
