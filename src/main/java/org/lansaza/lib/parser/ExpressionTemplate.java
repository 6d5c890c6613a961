package org.lansaza.lib.parser;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.KContext;
import org.lansaza.lib.RenderState;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.render.LayerModule;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.MathUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Handles template expression parsing
 */
public class ExpressionTemplate {

    private static final String TAG = AppLog.tagFor(ExpressionTemplate.class);
    private final KContext context;
    private final ExpressionEvaluator evaluator;
    private final ParseState expressionContext;
    private final LinkedList<Segment> segments;
    private final HashSet<String> usedNames;

    public static final char DELIMITER = '$';
    private CharSequence template = "";
    private final UpdateFlags variables;
    private final RenderState dataStore;

    RenderModule renderModule;
    /**
     * NaN never equals any seed, so the cache check always misses until the first evaluation
     * stores a seed.
     */
    private double lastUpdate = Double.NaN;
    /**
     * Null marks the output as stale. setTemplate resets it so a new template is always evaluated
     * at least once.
     */
    private String cachedOutput = null;

    /**
     * Initialize a new ExpressionTemplate
     * @param ctx the global context
     */
    public ExpressionTemplate(KContext ctx) {
        context = ctx;
        evaluator = new ExpressionEvaluator();
        segments = new LinkedList<>();
        variables = new UpdateFlags();
        dataStore = new RenderState();
        usedNames = new HashSet<>();
        expressionContext = new ParseState(context, null, null, null);
        setTemplate("");
    }

    private static class Segment {
        private static final int TYPE_TEXT = 1;
        private static final int TYPE_EXPRESSION = 2;

        private final int type;
        private String text;
        private LinkedList<String> tokens;

        private Segment(String text) {
            this.type = TYPE_TEXT;
            this.text = text;
        }

        /**
         * Keeps the expression text for evaluation and its tokens for display. A null list gives
         * an empty expression.
         */
        private Segment(String expression, List<String> tokens) {
            this.type = TYPE_EXPRESSION;
            this.text = expression;
            this.tokens = new LinkedList<>();
            if (tokens != null) {
                this.tokens.addAll(tokens);
            }
        }

        static String getText(Segment segment) {
            return segment.text;
        }

        static LinkedList<String> getTokens(Segment segment) {
            return segment.tokens;
        }

        static int getType(Segment segment) {
            return segment.type;
        }

        static Object evaluateSegment(Segment segment, ExpressionEvaluator evaluator, ParseState context, boolean cut) {
            return segment.evaluate(evaluator, context, cut);
        }

        private Object evaluate(ExpressionEvaluator evaluator, ParseState context, boolean cut) {
            if (this.type == TYPE_TEXT) {
                return this.text;
            } else {
                try {
                    Object result = evaluator.evaluate(this.text, context);
                    // Doubles are floored to five decimals and returned as Float. For example,
                    // 3.14159265 becomes floor(314159.265) = 314159, which gives 3.14159f.
                    // Flooring moves negatives away from zero, so -1.234567 gives -1.23457.
                    if (cut && result instanceof Double) {
                        return ((float) Math.floor(((Double)result) * 100000)) / 100000f;
                    }
                    return result;
                } catch (Exception e) {
                    AppLog.warning(getTag(), "Invalid expression: " + this.toString());
                    context.addError(e);
                    return "";
                }
            }
        }
        @Override
        @NonNull
        public String toString() {
            if (this.type == TYPE_TEXT) {
                return this.text;
            } else {
                StringBuilder builder = new StringBuilder();
                String token;
                // Tokens are joined with no separator, so this text can differ in spacing from the
                // source expression.
                for (Iterator<String> iterator = this.tokens.iterator(); iterator.hasNext(); builder.append(token)) {
                    token = iterator.next();
                }
                return builder.toString();
            }
        }
    }

    static String getTag() {
        return TAG;
    }

    private void addExpression(String expression, List<String> tokens) {
        segments.addLast(new Segment(expression, tokens));
    }

    /**
     * Sets a runtime variable for use in expressions
     * @param name the name of the variable
     * @param value the value of the variable
     * @return itself for fluent api
     */
    public ExpressionTemplate setVariable(String name, Object value) {
        expressionContext.setObject(name, value);
        return this;
    }

    /**
     * Sets a runtime string variable for use in expressions
     * @param name the name of the variable
     * @param value the value of the variable
     * @return itself for fluent api
     */
    public ExpressionTemplate setStringVariable(String name, String value) {
        expressionContext.setString(name, value);
        return this;
    }

    @NonNull
    public RenderState getDataStore() {
        return dataStore;
    }

    /**
     * Returns the live set, which setTemplate clears and refills.
     */
    @NonNull
    public Set<String> getUsedNames() {
        return usedNames;
    }

    @NonNull
    public UpdateFlags getVariables() {
        return variables;
    }

    /**
     * Checks if a name has been used during template parsing
     * @param name the name, case sensitive
     * @return true or false
     */
    public boolean isUsedName(String name) {
        return usedNames.contains(name);
    }

    /**
     * Evaluates the existing template.
     * @return a String with the evaluated value
     */
    public String evaluate() {
        expressionContext.reset();
        return evaluateWith(expressionContext);
    }

    /**
     * Evaluates the existing template.
     * @param state context holding data for evaluation
     * @return a String with the evaluated value
     */
    public String evaluateWith(ParseState state) {
        return evaluateOrCached(state, false);
    }

    /**
     * Evaluates the existing template, reusing the cached value unless forced
     * or the state seed has changed
     * @param state context holding data for evaluation
     * @param forceNew true to ignore the cached value
     * @return a String with the evaluated value
     */
    public String evaluateOrCached(ParseState state,  boolean forceNew) {
        // The cache is keyed only by the seed, not by the state object, so another state carrying
        // the same seed gets the stored output. forceNew skips the check.
        if (forceNew || state.getSeed() != lastUpdate || cachedOutput == null) {
            // The module is set before any segment runs, so the functions evaluated below see it.
            if (renderModule != null && context instanceof LayerModule) {
                ((LayerModule)context).setCurrentModule(renderModule);
            }
            StringBuilder stringBuilder = new StringBuilder();
            // Errors are cleared only when re-evaluating, so after a cache hit the state keeps
            // whatever errors it already held.
            state.clearErrors();
            for (Iterator<Segment> segmentIterator = segments.iterator(); segmentIterator.hasNext(); ) {
                    Segment segment = segmentIterator.next();
                    if (segment != null) {
                        // cut is true here, so Double results arrive as truncated Floats and go
                        // through formatValue.
                        Object value = Segment.evaluateSegment(segment, this.evaluator, state, true);
                        if (value instanceof DateTime) {
                            stringBuilder.append(DATE_FORMATTER.print((DateTime) value));
                        } else if (value instanceof Float) {
                            stringBuilder.append(formatValue(value));
                        } else {
                            // Other values use their toString form; a null result appends "null".
                            stringBuilder.append(value);
                        }
                    }
            }
            lastUpdate = state.getSeed();
            cachedOutput = stringBuilder.toString();
        }
        return cachedOutput;
    }

    /**
     * Evaluates the existing template for a specific module.
     * @param module the module for which to evaluate
     * @return a String with the evaluated value
     */
    public String evaluateFor(RenderModule module) {
        // Holding the lock across both steps stops a concurrent evaluateFor from swapping
        // renderModule during an evaluation.
        synchronized (this) {
            this.renderModule = module;
            return evaluate();
        }
    }

    /**
     * Evaluates the first segment of the template and returns it as a float.
     * @param data context holding data for evaluation
     * @param defaultValue the value returned when nothing is evaluated or parsed
     * @return a float with the evaluated value
     */
    public float evaluateFloat(ParseState data, float defaultValue) {
        if (segments.size() > 0) {
            // Only the first segment is evaluated, without the five-decimal cut, and the cache
            // fields are left untouched.
            Object value = Segment.evaluateSegment(segments.get(0), evaluator, data, false);
            if (value != null) {
                if (MathUtils.isNumber(value)) {
                    return ((Number)value).floatValue();
                } else {
                    // Non-numeric results are parsed from their text, falling back to
                    // defaultValue.
                    return MathUtils.parseFloatOr(value.toString(), defaultValue);
                }
            }
        }
        return defaultValue;
    }

    /**
     * Parses the template and return a ParsedTemplate, using a reset state.
     * @return a parsed template with further information.
     */
    public ParsedTemplate parse() {
        expressionContext.reset();
        return parseWith(expressionContext);
    }

    /**
     * Parses the template and return a ParsedTemplate, using the given state.
     * @param state ParseState containing values used during template processing
     * @return a parsed template with further information.
     */
    public ParsedTemplate parseWith(ParseState state) {
        // Evaluating first fills the state errors that are attached at the end.
        String rendered = evaluateWith(state);
        ParsedTemplate.ParsedTemplateBuilder parsedTemplate = ParsedTemplate.builder(template.toString(), rendered);
        for (Segment segment : segments) {
            if (Segment.getType(segment) == Segment.TYPE_TEXT) {
                parsedTemplate.addToken(ParsedTokenType.PLAIN, Segment.getText(segment));
            } else {
                // Delimiters are emitted as '$' around each expression segment, not copied from
                // the source. An escaped $$ appears as a PLAIN "$" segment.
                parsedTemplate.addToken(ParsedTokenType.DELIMITER_OPEN, Character.toString(DELIMITER));
                for (String next : Segment.getTokens(segment)) {
                    ParsedTokenType type;
                    if ("(".equals(next)) {
                        type = ParsedTokenType.BRACKET_OPEN;
                    } else if (")".equals(next)) {
                        type = ParsedTokenType.BRACKET_CLOSE;
                    } else if (",".equals(next)) {
                        type = ParsedTokenType.PUNCTUATION;
                    } else if (evaluator.isFunctionName(next)) {
                        type = ParsedTokenType.FUNCTION;
                    } else if (evaluator.isOperatorSymbol(next)) {
                        type = ParsedTokenType.OPERATOR;
                    } else {
                        type = ParsedTokenType.LITERAL;
                    }
                    parsedTemplate.addToken(type, next);
                }
                parsedTemplate.addToken(ParsedTokenType.DELIMITER_CLOSE, Character.toString(DELIMITER));
            }
        }

        for (ParsedFunction error : state.getErrors()) {
            parsedTemplate.addFunction(error);
        }

        return parsedTemplate.build();
    }

    /**
     * Formats a numeric value used during parsing
     * @param value the value to format
     * @return the formatted value
     */
    public static String formatValue(Object value) {
        // Whole numbers drop their fraction, so 3.0f becomes "3". NaN and infinities fail the
        // remainder test, and their text ("NaN" or "Infinity") has no 'E', so it is returned as it
        // is.
        if (value instanceof Float && ((Float)value) % 1f == 0f) {
            return String.valueOf(((Float) value).longValue());
        }
        if (value instanceof Double && ((Double)value) % 1d == 0d) {
            return String.valueOf(((Double) value).longValue());
        }
        String source = value.toString();
        if (!source.contains("E")) {
            return source;
        }
        // Scientific notation is expanded to eight fixed decimals and then stripped of trailing
        // zeros and any bare dot. For example, 1.5E-5 becomes "0.00001500" and then "0.000015";
        // 1.234567895E8 becomes "123456789.50000000" and then "123456789.5".
        source = DECIMAL_FORMAT.format(value);
        int len = source.length();
        int dot = source.indexOf('.');
        if (dot > 0) {
            while (len > dot+1 && source.charAt(len-1) == '0') {
                len--;
            }
            if (source.charAt(len-1) == '.') {
                len--;
            }
            source = source.substring(0,len);
        }
        return source;
    }

    /**
     * Locale.US fixes '.' as the separator whatever the device locale, and the trimming in
     * formatValue searches for that character.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.00000000", new DecimalFormatSymbols(Locale.US));

    /**
     * The quoted letters are printed literally after each field.
     */
    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("YYYY'y'MM'M'dd'd'HH'h'mm'm'ss's'");

    private void parseTemplate(CharSequence source) {
        boolean quoteOpened = false;
        boolean inToken = false;
        int length = source.length();
        StringBuilder currentToken = new StringBuilder();
        for(int i = 0; i < length; ++i) {
            char character = source.charAt(i);
            // Quotes count only inside an expression, where a quoted '$' is kept as text instead
            // of closing it. Quotes in plain text have no effect.
            if (character == '\"' && inToken) {
                quoteOpened = !quoteOpened;
            }
            if (character != DELIMITER || quoteOpened) {
                currentToken.append(character);
            } else if (inToken) {
                // Found closing delimiter
                if (currentToken.length() == 0) {
                    // Empty token, so it was an escaped delimiter $$
                    addLiteral(Character.toString(DELIMITER));
                } else {
                    // Interpret this
                    String expression = currentToken.toString();
                    addExpression(expression, this.evaluator.getTokens(expression));
                }
                inToken = false;
                currentToken = new StringBuilder();
            } else {
                // Found opening delimiter
                if (currentToken.length() > 0) {
                    // Append what found before the expression
                    addLiteral(currentToken.toString());
                }
                currentToken = new StringBuilder();
                inToken = true;
            }
        }
        // Whatever remains becomes text, even an empty string. An unclosed expression ends up here
        // without its opening '$', so "x$1+2" yields "x" and "1+2".
        addLiteral(currentToken.toString());
    }

    protected void addLiteral(String literal) {
        this.segments.addLast(new Segment(literal));
    }

    @Deprecated
    public String getErrorText() {
        return StringUtils.join(expressionContext.getErrors(), "\n");
    }

    public CharSequence getTemplate() {
        return template;
    }

    /**
     * Set the template to parse. If another template was parsed before, it
     * will first clean its existing values, but keeps the context. If it is the
     * same template, it will not re-parse it. It will evaluate the template
     * before returning, so errors will be filled in.
     * @param template the new Template to parse
     */
    public ExpressionTemplate setTemplate(CharSequence template) {
        return setTemplate(template, null);
    }

    /**
     * Set the template to parse. If another template was parsed before, it
     * will first clean its existing values, but keeps the context. If it is the
     * same template, it will not re-parse it. It will evaluate the template
     * before returning, so errors will be filled in.
     * @param template the new Template to parse
     * @param data ParseState containing values used during template processing
     */
    public ExpressionTemplate setTemplate(CharSequence template, ParseState data) {
        // A null template is treated as empty.
        if (template == null) {
            template = "";
        }
        // When the stored template is a String, any non-String CharSequence compares unequal, so
        // it is reparsed even when its text is the same.
        if (!this.template.equals(template)) {
            // Without a caller state, the shared variables and usedNames are cleared and refilled
            // through a new state wired to them. When a state is given, they are left as they are.
            if (data == null) {
                variables.clear();
                usedNames.clear();
                data = new ParseState(context, variables, dataStore, usedNames);
            }
            this.segments.clear();
            cachedOutput = null;
            this.template = template;
            // An empty template leaves no segments, so later evaluations return "".
            if (!TextUtils.isEmpty( template )) {
                parseTemplate(template);
                evaluateWith(data);
            }
        }
        return this;
    }

}
