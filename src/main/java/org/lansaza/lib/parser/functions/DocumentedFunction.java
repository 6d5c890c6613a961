/*
 * Base class for the expression parser's functions that pairs evaluation with user-facing
 * documentation. A subclass constructor passes a name, title and description resources and its
 * argument count to the parser's Function base, then calls addArg and the add*Example helpers to
 * fill two ordered lists. getArgs, getExamples, toSignature and appendSignature later read those
 * lists in insertion order. At evaluation time subclasses pull their arguments from the iterator
 * through the next* helpers and parseDate, which turn raw parser values into numbers, strings or
 * DateTime objects and report bad input as FunctionException.
 */
package org.lansaza.lib.parser.functions;

import android.content.Context;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.fathzer.soft.javaluator.Function;

import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedList;

import org.joda.time.DateTime;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.ParseState;
import org.lansaza.lib.permission.Permission;
import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.NumberParser;
import org.lansaza.lib.utils.StringUtils;

/**
 * Adds documentation (title, description, arguments and examples) to a parser function.
 */
public abstract class DocumentedFunction extends Function {
    /**
     * Argument documentation in declaration order; the index of each entry is the position that
     * appendSignature's argPos refers to.
     */
    private final LinkedList<Argument> args = new LinkedList<>();
    /**
     * Examples in the order the subclass added them, copied out by getExamples.
     */
    private final LinkedList<Example> examples = new LinkedList<>();
    private int titleRes;
    private int descRes;
    private String name;


    /**
     * Passes a single argument count to the Function base, for functions with a fixed number of
     * arguments, such as RandomTextFunction with 1.
     */
    protected DocumentedFunction(String name, @StringRes int titleRes, @StringRes int descRes, int argCount) {
        super(name, argCount);
        init(name, titleRes, descRes);
    }

    /**
     * Range form for functions with optional trailing arguments; TrafficFunction passes 1 and 4,
     * TimeFormatFunction 1 and 2.
     */
    protected DocumentedFunction(String name, @StringRes int titleRes, @StringRes int descRes, int argCountMin, int
            argCountMax) {
        super(name, argCountMin, argCountMax);
        init(name, titleRes, descRes);
    }

    /**
     * Shared by both constructors so the name and resources are stored the same way whichever
     * count form is used; it runs before any subclass constructor body, so the example builders
     * can already read name.
     */
    private void init(String name, @StringRes int titleRes, @StringRes int descRes) {
        this.name = name;
        this.titleRes = titleRes;
        this.descRes = descRes;
    }

    /**
     * Numbers convert directly; anything else is stringified and sanitized, then parsed only if
     * the sanitized text is numeric, so a string "42" yields 42.0 while "abc" throws
     * FunctionException. Callers must ensure an argument remains, as next is called without a
     * hasNext check.
     */
    protected double nextDouble(Iterator<Object> iterator) throws FunctionException {
        Object o = iterator.next();
        if (!MathUtils.isNumber(o)) {
            String sanitString = StringUtils.sanitize(o.toString(), false);
            if (MathUtils.isNumeric(sanitString)) {
                return NumberParser.parseDouble(sanitString);
            }
            throw new FunctionException("Invalid numeric argument: " + o);
        } else {
            return MathUtils.toDouble((Number) o);
        }
    }

    /**
     * The cast truncates toward zero, so 3.9 becomes 3 and -3.9 becomes -3.
     */
    protected int nextInt(Iterator<Object> iterator) throws FunctionException {
        return (int) nextDouble(iterator);
    }

    /**
     * Lets an optional trailing integer fall back to defaultValue when the iterator is exhausted;
     * a present but non-numeric argument still throws.
     */
    protected int nextIntOrDefault(Iterator<Object> iterator, int defaultValue) throws FunctionException {
        if (iterator.hasNext()) {
            return (int) nextDouble(iterator);
        }
        return defaultValue;
    }

    /**
     * Floats and doubles are formatted by ExpressionTemplate.formatValue, other values use
     * toString; an exhausted iterator is reported as an argument-count error.
     */
    protected String nextDisplayString(Iterator<Object> iterator) throws FunctionException {
        if (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof Float) {
                return ExpressionTemplate.formatValue(o);
            } else if (o instanceof Double) {
                return ExpressionTemplate.formatValue(o);
            } else {
                return o.toString();
            }
        }
        throw new FunctionException("Invalid number of arguments");
    }

    /**
     * Kinds of argument shown in function documentation; label resolves a localized name through
     * EnumUtils, and Argument's label methods use it.
     */
    public enum ArgType implements LabelProvider {
        TEXT,
        NUMBER,
        DATE,
        TIME,
        COLOR,
        OPTION;

        @Override
        public String label(Context context) {
            return EnumUtils.getEnumLabel(context, this);
        }
    }

    /**
     * One documented usage: an expression string, a description resource and optional extra text.
     */
    public static class Example {

        private final String expression;
        private final int descRes;
        private final String extra;

        private Example(String expression, int descRes) {
            this(expression, descRes, null);
        }

        private Example(String expression, int descRes, String extra) {
            this.expression = expression;
            this.descRes = descRes;
            this.extra = extra;
        }

        /**
         * Resolves the description and, only when extra is non-empty, appends ": " and the extra
         * text, which for addEnumExample is the list of enum values.
         */
        public String getText(Context context) {
            String s = context.getString(descRes);
            if (extra != null && extra.length() > 0) {
                s += ": " + extra;
            }
            return s;
        }

        public String getExpression() {
            return expression;
        }
    }

    /**
     * Describes one parameter for documentation and signatures; optional decides whether
     * signatures wrap its name in square brackets.
     */
    public static class Argument {
        private final ArgType type;
        private final String name;
        private final int descRes;
        private final boolean optional;

        private Argument(ArgType type, String name, int descRes, boolean optional) {
            this.type = type;
            this.name = name;
            this.descRes = descRes;
            this.optional = optional;
        }

        /**
         * Static accessors used by toSignature and appendSignature to read an argument's flag and
         * name.
         */
        static boolean isOptional(Argument arg) {
            return arg.optional;
        }

        static String getName(Argument arg) {
            return arg.name;
        }

        /**
         * Like getLabel, but an optional argument's label is wrapped as "[" + label + "]".
         */
        private String getLabelWithBrackets(Context context) {
            if (optional) {
                return "[" + type.label(context) + "]";
            } else {
                return type.label(context);
            }
        }

        public String getDescription(Context context) {
            return context.getString(descRes);
        }

        public String getName() {
            return name;
        }

        public String getLabel(Context context) {
            return type.label(context);
        }

        public ArgType getType() {
            return type;
        }
    }

    /**
     * The last flag marks the argument optional; the order of calls sets the order shown in
     * signatures.
     */
    protected final void addArg(ArgType type, String name, @StringRes int descRes, boolean b) {
        args.add(new Argument(type, name, descRes, b));
    }

    /**
     * For a function named x and condition c this stores the expression $df("hh:mma", x(c))$.
     */
    protected final void addTimeExample(String condition, @StringRes int descRes) {
        String example = String.format("$df(\"hh:mma\", %s(%s))$", this.name, condition);
        examples.add(new Example(example, descRes));
    }

    /**
     * Stores the text unchanged, for examples that mix literal text with $...$ expressions, as
     * TimeFormatFunction's midnight example does.
     */
    protected final void addRawExample(String raw, @StringRes int descRes) {
        examples.add(new Example(raw, descRes));
    }

    /**
     * The expression is enumParam itself; the enum's values go into the extra text, starting with
     * a line break and separated by a comma plus line break, so a set {A, B} becomes "\nA, \nB".
     */
    protected final void addEnumExample(String enumParam, @StringRes int exampleRes, EnumSet enumSet) {
        String description = "";
        Object[] values = enumSet.toArray(new Object[enumSet.size()]);

        description += "\n";
        for (int i = 0; i < enumSet.size(); i++) {
            if (i > 0) description += ", \n";
            description += values[i].toString();
        }
        examples.add(new Example(enumParam, exampleRes, description));
    }

    /**
     * For name tf and condition "bi(plugged)" this yields "$tf(bi(plugged))$", the same $...$
     * delimiters the raw examples use inside text.
     */
    protected final void addExample(String condition, @StringRes int descRes) {
        String example = String.format("$%s(%s)$", this.name, condition);
        examples.add(new Example(example, descRes));
    }

    /**
     * Wraps the call in tf, so name x and internal c give $tf(x(c))$.
     */
    protected final void addDateExample(String internal, @StringRes int descRes) {
        String example = String.format("$tf(%s(%s))$", this.name, internal);
        examples.add(new Example(example, descRes));
    }

    /**
     * Receives the arguments in call order; ParseState supplies the context's current time,
     * brokers and the update flags the result depends on, and bad input is reported by throwing
     * FunctionException.
     */
    public abstract Object evaluate(Iterator<Object> args, ParseState state) throws FunctionException;

    @DrawableRes
    public abstract int getIconRes();

    /**
     * Returns a new array, so changing it does not alter the documented list.
     */
    public final Argument[] getArgs() {
        return args.toArray(new Argument[args.size()]);
    }

    public final String getDescription(Context context) {
        return context.getString(descRes);
    }

    @Override
    public final String getName() {
        return name;
    }

    public final Example[] getExamples() {
        return examples.toArray(new Example[examples.size()]);
    }

    /**
     * Defaults for subclasses to override: no permission, no cursor and a required version of -1.
     */
    @Nullable
    public Permission getPermission(Context context) {
        return null;
    }

    public MatrixCursor getCursor() {
        return null;
    }

    public int getRequiredVersion() {
        return -1;
    }

    /**
     * Plain-text form, e.g. TimeFormatFunction gives "tf(date, [format])"; optional names are
     * bracketed and ", " goes only between arguments.
     */
    public final String toSignature() {
        StringBuilder signature = new StringBuilder();
        signature.append(getName());
        signature.append("(");
        for (int i = 0; i < args.size(); i++) {
            Argument arg = args.get(i);
            if (Argument.isOptional(arg)) {
                signature.append("[");
            }
            signature.append(Argument.getName(arg));
            if (Argument.isOptional(arg)) {
                signature.append("]");
            }
            if (i < args.size() - 1) {
                signature.append(", ");
            }
        }
        signature.append(")");
        return signature.toString();
    }

    /**
     * Same text as toSignature appended to the builder, with the name bold and the argument at
     * index argPos bold too. The first span starts at index 0, so any text already in the builder
     * also turns bold. An argPos outside 0 to args.size() - 1, such as -1, leaves every argument
     * plain.
     */
    public final void appendSignature(SpannableStringBuilder signature, int argPos) {
        signature.append(getName());
        signature.setSpan(new StyleSpan(Typeface.BOLD), 0, signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        signature.append("(");
        for (int i = 0; i < args.size(); i++) {
            Argument arg = args.get(i);
            if (Argument.isOptional(arg)) {
                signature.append("[");
            }
            signature.append(Argument.getName(arg));
            if (i == argPos) {
                // The span is measured back from the current length over just the name appended,
                // so the brackets and commas around it stay plain.
                signature.setSpan(new StyleSpan(Typeface.BOLD), signature.length() - Argument.getName(arg).length(),
                    signature.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (Argument.isOptional(arg)) {
                signature.append("]");
            }
            if (i < args.size() - 1) {
                signature.append(", ");
            }
        }
        signature.append(")");
    }

    public final String getTitle(Context context) {
        return context.getString(titleRes);
    }

    public boolean requiresUpdate() {
        return true;
    }

    protected boolean isEnabled(ParseState state) {
        return state.getSettings().isMetric();
    }

    /**
     * Stringifies and sanitizes the next argument; throws when no argument is left.
     */
    protected String nextSanitizedString(Iterator<Object> iterator) throws FunctionException {
        if (iterator.hasNext()) {
            Object o = iterator.next();
            return StringUtils.sanitize(o.toString(), false);
        }
        throw new FunctionException("Invalid number of arguments");
    }

    /**
     * Resolves relative dates against the context's current time.
     */
    protected DateTime parseDate(Object o, ParseState state) throws FunctionException {
        return parseDateWithBase(o, state, state.getContext().getNow());
    }

    /**
     * A DateTime is moved to the time zone of the context's now; non-numeric text is parsed
     * relative to baseDate and must not be empty; numeric text and numbers are seconds since the
     * epoch scaled to milliseconds, so "1.5" becomes 1500 ms; anything else, including null,
     * throws.
     */
    protected DateTime parseDateWithBase(Object o, ParseState state, DateTime baseDate) throws FunctionException {
        DateTime date;
        if (o instanceof DateTime) {
            date = ((DateTime) o).withZone(state.getContext().getNow().getZone());
        } else if (o instanceof String && !MathUtils.isNumeric((String) o)) {
            if (org.apache.commons.lang3.StringUtils.isEmpty((String) o)) {
                throw new FunctionException("Empty Date");
            }
            date = DateParserFunction.parseDateWithBase((String) o, state.getContext(), baseDate);
        } else if (o instanceof String) {
            // Text that fails to parse falls back to 0, which is the epoch.
            date = new DateTime((long) (MathUtils.parseFloatOr((String) o, 0) * 1000));
        } else if (o != null && Number.class.isAssignableFrom(o.getClass())) {
            date = new DateTime((long) (MathUtils.toDouble((Number) o) * 1000));
        } else {
            throw new FunctionException("Invalid date");
        }
        return date;
    }

    /**
     * Checked error thrown by the argument helpers and evaluate implementations for bad input or
     * argument counts.
     */
    public static class FunctionException extends Exception {
        public FunctionException(String message) {
            super(message);
        }
    }
}
