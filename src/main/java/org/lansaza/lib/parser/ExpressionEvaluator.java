/*
 * Evaluates expressions through the javaluator library, using a fixed operator set and whichever
 * registered functions pass the enabled filter. The static block builds one Parameters object and
 * a name-to-function map, and every instance shares them. Tokenizing keeps double-quoted text as
 * single tokens. toValue strips those quotes, or else looks the token up as a name in the
 * ParseState that callers must pass as context. Function calls go to DocumentedFunction with that
 * state; a failing call records its error there and yields an empty string instead of aborting the
 * whole expression.
 */
package org.lansaza.lib.parser;

import com.fathzer.soft.javaluator.AbstractEvaluator;
import com.fathzer.soft.javaluator.BracketPair;
import com.fathzer.soft.javaluator.Function;
import com.fathzer.soft.javaluator.Operator;
import com.fathzer.soft.javaluator.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.lansaza.config.BuildEnv;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.parser.functions.AirQualityFunction;
import org.lansaza.lib.parser.functions.AstroFunction;
import org.lansaza.lib.parser.functions.BatteryFunction;
import org.lansaza.lib.parser.functions.BitmapPaletteFunction;
import org.lansaza.lib.parser.functions.BroadcastFunction;
import org.lansaza.lib.parser.functions.CalendarFunction;
import org.lansaza.lib.parser.functions.ColorEditorFunction;
import org.lansaza.lib.parser.functions.ColorMakerFunction;
import org.lansaza.lib.parser.functions.ComplicationDataFunction;
import org.lansaza.lib.parser.functions.ContextFunction;
import org.lansaza.lib.parser.functions.CurrentWeatherFunction;
import org.lansaza.lib.parser.functions.DateFormatFunction;
import org.lansaza.lib.parser.functions.DateParserFunction;
import org.lansaza.lib.parser.functions.DocumentedFunction;
import org.lansaza.lib.parser.functions.FitnessFunction;
import org.lansaza.lib.parser.functions.ForLoopFunction;
import org.lansaza.lib.parser.functions.ForecastFunction;
import org.lansaza.lib.parser.functions.GlobalVarFunction;
import org.lansaza.lib.parser.functions.IfFunction;
import org.lansaza.lib.parser.functions.LocalVarFunction;
import org.lansaza.lib.parser.functions.LocationFunction;
import org.lansaza.lib.parser.functions.MathFunction;
import org.lansaza.lib.parser.functions.NetworkFunction;
import org.lansaza.lib.parser.functions.PackageFunction;
import org.lansaza.lib.parser.functions.PreferenceFunction;
import org.lansaza.lib.parser.functions.ResourceFunction;
import org.lansaza.lib.parser.functions.SettingsFunction;
import org.lansaza.lib.parser.functions.ShellFunction;
import org.lansaza.lib.parser.functions.SystemFunction;
import org.lansaza.lib.parser.functions.TimeFormatFunction;
import org.lansaza.lib.parser.functions.TimerFunction;
import org.lansaza.lib.parser.functions.TrafficFunction;
import org.lansaza.lib.parser.functions.UnreadFunction;
import org.lansaza.lib.parser.functions.WebGetFunction;
import org.lansaza.lib.parser.operators.AddOperator;
import org.lansaza.lib.parser.operators.AndOperator;
import org.lansaza.lib.parser.operators.DivideOperator;
import org.lansaza.lib.parser.operators.EqualsOperator;
import org.lansaza.lib.parser.operators.GreaterOrEqualOperator;
import org.lansaza.lib.parser.operators.GreaterThanOperator;
import org.lansaza.lib.parser.operators.LessOrEqualOperator;
import org.lansaza.lib.parser.operators.LessThanOperator;
import org.lansaza.lib.parser.operators.MatchOperator;
import org.lansaza.lib.parser.operators.ModuloOperator;
import org.lansaza.lib.parser.operators.MultiplyOperator;
import org.lansaza.lib.parser.operators.NegateOperator;
import org.lansaza.lib.parser.operators.NotEqualsOperator;
import org.lansaza.lib.parser.operators.NumericOperator;
import org.lansaza.lib.parser.operators.OrOperator;
import org.lansaza.lib.parser.operators.PowerOperator;
import org.lansaza.lib.parser.operators.SubtractOperator;

/**
 * Extends JavaLuator to add custom operators and functions
 */
public class ExpressionEvaluator extends AbstractEvaluator<Object> {
    private static final String TAG = AppLog.tagFor(ExpressionEvaluator.class);

    /**
     * Full registry, including functions that may be disabled; getEnabledFunctions filters it, and
     * this order also fixes the iteration order of FUNCTION_MAP.
     */
    private static final DocumentedFunction[] FUNCTIONS = new DocumentedFunction[] {
        new DateFormatFunction(),
        new ComplicationDataFunction(),
        new ContextFunction(),
        new LocationFunction(),
        new CurrentWeatherFunction(),
        new ForecastFunction(),
        new AirQualityFunction(),
        new BatteryFunction(),
        new NetworkFunction(),
        new TimeFormatFunction(),
        new SystemFunction(),
        new PackageFunction(),
        new UnreadFunction(),
        new IfFunction(),
        new ResourceFunction(),
        new CalendarFunction(),
        new ShellFunction(),
        new AstroFunction(),
        new WebGetFunction(),
        new TrafficFunction(),
        new FitnessFunction(),
        new SettingsFunction(),
        new BitmapPaletteFunction(),
        new MathFunction(),
        new ColorEditorFunction(),
        new ColorMakerFunction(),
        new DateParserFunction(),
        new GlobalVarFunction(),
        new BroadcastFunction(),
        new TimerFunction(),
        new PreferenceFunction(),
        new ForLoopFunction(),
        new LocalVarFunction(),
    };


    /**
     * The number handed to each operator groups them into levels, from and/or at 1 up to negation
     * at 6; operators that share a number share a level.
     */
    private static final Operator[] OPERATORS = new Operator[] {
            new AndOperator(1),
            new OrOperator(1),
            new EqualsOperator(2),
            new NotEqualsOperator(2),
            new GreaterThanOperator(2),
            new GreaterOrEqualOperator(2),
            new LessThanOperator(2),
            new LessOrEqualOperator(2),
            new MatchOperator(2),
            new AddOperator(3),
            new SubtractOperator(3),
            new MultiplyOperator(4),
            new DivideOperator(4),
            new ModuloOperator(4),
            new PowerOperator(5),
            new NegateOperator(6),
    };

    /**
     * Built once in the static block and handed to every instance by the constructor, so all
     * evaluators parse the same grammar.
     */
    private static final Parameters PARAMETERS;
    private static final Map<String, Function> FUNCTION_MAP;

    static {
        Parameters s = new Parameters();
        // Only enabled functions are registered, so a disabled function's name is not parsed as a
        // call here.
        s.addFunctions(Arrays.asList(getEnabledFunctions()));
        // Parentheses serve both for grouping and for enclosing function arguments.
        s.addExpressionBracket(BracketPair.PARENTHESES);
        s.addFunctionBracket(BracketPair.PARENTHESES);
        s.addOperators(Arrays.asList(OPERATORS));
        PARAMETERS = s;
        // LinkedHashMap keeps the order returned by getFunctions; if two functions share a name,
        // the later put replaces the earlier.
        Map<String, Function> map = new LinkedHashMap<>();
        for (Function f : s.getFunctions()) {
            map.put(f.getName(), f);
        }
        FUNCTION_MAP = Collections.unmodifiableMap(map);
    }

    public ExpressionEvaluator() {
        super(PARAMETERS);
    }

    /**
     * The registered (enabled) functions by name, in registry order.
     */
    public static Map<String, Function> getFunctionMap() {
        return FUNCTION_MAP;
    }

    /**
     * Splits an expression like the library does, but keeps a double-quoted text, delimiters
     * and spaces included, as one token.
     */
    @Override
    protected Iterator<String> tokenize(String expression) {
        // Characters outside quotes collect in plain and are split by the library tokenizer only
        // when a quote begins or input ends. For example, if(a, "x, y") sends if(a,  to the
        // library, adds "x, y" as one token, then sends ) to the library.
        List<String> tokens = new ArrayList<>();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        int length = expression.length();
        while (i < length) {
            char c = expression.charAt(i);
            if (c == '"') {
                int end = expression.indexOf('"', i + 1);
                // With no closing quote, the token runs to the end of the input. For a "bc it
                // becomes "bc, which toValue keeps with its quote because it does not end with
                // one.
                if (end < 0) {
                    end = length - 1;
                }
                // Flushing before adding the quoted token keeps the tokens in source order.
                addPlainTokens(tokens, plain);
                tokens.add(expression.substring(i, end + 1));
                i = end + 1;
            } else {
                plain.append(c);
                i++;
            }
        }
        // Emits any unquoted text left after the last quote, or the whole expression if it had no
        // quotes.
        addPlainTokens(tokens, plain);
        return tokens.iterator();
    }

    private void addPlainTokens(List<String> tokens, StringBuilder plain) {
        if (plain.length() > 0) {
            // Only unquoted chunks reach the library tokenizer, so commas, brackets and operators
            // inside quotes are never split.
            for (Iterator<String> it = super.tokenize(plain.toString()); it.hasNext(); ) {
                tokens.add(it.next());
            }
            // Clearing the buffer stops this chunk being emitted again at the next flush.
            plain.setLength(0);
        }
    }

    /**
     * The tokens of an expression as evaluate reads them, for editing and display.
     */
    public List<String> getTokens(String expression) {
        List<String> tokens = new ArrayList<>();
        // Uses the same tokenize as evaluation, so displayed tokens match what evaluate reads.
        tokenize(expression).forEachRemaining(tokens::add);
        return tokens;
    }

    public boolean isFunctionName(String token) {
        // Covers only enabled functions, since the map is built from PARAMETERS.
        return FUNCTION_MAP.containsKey(token);
    }

    public boolean isOperatorSymbol(String token) {
        // Linear scan of the operator symbols; brackets and commas are not in this list.
        for (Operator operator : OPERATORS) {
            if (operator.getSymbol().equals(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Array generator for the stream in getEnabledFunctions.
     */
    public static DocumentedFunction[] newFunctionArray(int s) {
        return new DocumentedFunction[s];
    }

    public static DocumentedFunction[] getRegisteredFunctions() {
        // Returns the static array itself, not a copy, including functions that are not enabled.
        return FUNCTIONS;
    }

    public static DocumentedFunction[] getEnabledFunctions() {
        // Each function is kept or dropped by EnabledFunctionFilter; the result is a new array in
        // registry order.
        return Arrays.stream(FUNCTIONS)
                .filter(new EnabledFunctionFilter())
                .toArray(ExpressionEvaluator::newFunctionArray);
    }

    @Override
    protected Object evaluate(Function token, Iterator<Object> iterator, Object context) {
        if (DocumentedFunction.class.isAssignableFrom(token.getClass())) {
            // The context is cast without a check, so callers must evaluate with a ParseState.
            ParseState parseState = (ParseState) context;
            try {
                return ((DocumentedFunction) token).evaluate(iterator, parseState);
            } catch (Exception e) {
                // Logging happens only in debug builds, but the error is recorded on the state in
                // every build under the function's name.
                if (BuildEnv.isDebug()) {
                    AppLog.warning(TAG, token.getName() + "(): " + e.getMessage());
                }
                parseState.addNamedError(token.getName(), e);
            }
            // An empty string lets the rest of the expression keep evaluating after a failed call.
            return "";
        } else {
            // A function outside DocumentedFunction is logged and evaluates to "ERR".
            AppLog.warning(TAG, "Function does not implement DocumentedFunction: " + token.toString());
        }
        return "ERR";
    }


    @Override
    protected Object evaluate(Operator operator, Iterator<Object> arguments, Object context) {
        if (NumericOperator.class.isAssignableFrom(operator.getClass())) {
            // NumericOperator instances compute their own result from the arguments and context;
            // any other operator falls back to the library default.
            return ((NumericOperator) operator).evaluate(arguments, context);
        } else {
            return super.evaluate(operator, arguments, context);
        }
    }

    @Override
    protected Object toValue(String variable, Object context) {
        ParseState data = (ParseState) context;
        Object value;
        String varName;
        // A double-quoted text is taken as it is, without its quotes.
        if (variable.length() > 1 && variable.startsWith("\"") && variable.endsWith("\"")) {
            return variable.substring(1, variable.length() - 1);
        }
        if (variable instanceof String) {
            varName = variable;
            // Other tokens are looked up as names in the state; a hit returns the stored object.
            value = data.getObject(varName);
            if (value != null) {
                return value;
            }
        }
        // With no stored value, the token's own text is the value, so unknown words evaluate to
        // themselves.
        return variable;
    }
}
