package org.lansaza.lib.parser.operators;

import java.util.Iterator;

import com.fathzer.soft.javaluator.Operator;

import org.joda.time.DateTime;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.utils.MathUtils;
import org.lansaza.lib.utils.NumberParser;

/**
 * Base for operators that work on numbers. Operands are normalized first. When concatenation is
 * allowed and an operand is not a number, the result is the text "left symbol right", or "symbol
 * operand" for a unary operator, rather than a computed value.
 */
public abstract class NumericOperator extends Operator {
    private static final String TAG = AppLog.tagFor(NumericOperator.class);

    private boolean concatenating;

    public NumericOperator(boolean allowConcat, String symbol, int oCount, Operator.Associativity associativity, int precedence) {
        super(symbol, oCount, associativity, precedence);
        this.concatenating = allowConcat;
    }

    /**
     * Null stays null. A DateTime becomes seconds since the epoch as a double, so 1500 ms gives
     * 1.5. Other non-Number values are parsed only when MathUtils.isNumeric accepts them. A parse
     * failure keeps the original object.
     */
    private static Object normalizeOperand(Object number) {
        if (number == null) {
            return null;
        } else if (number instanceof DateTime) {
            DateTime dateTime = (DateTime) number;
            return dateTime.getMillis() / 1000.0;
        } else if (!Number.class.isAssignableFrom(number.getClass())) {
            String numStr = number.toString();
            if (MathUtils.isNumeric(numStr)) {
                try {
                    number = NumberParser.parseDouble(numStr);
                } catch (NumberFormatException ignore) {
                }
            }
        }
        return number;
    }

    /**
     * Whole values become Integer, or Long when outside the int range, and others become Float:
     * 4.0 gives 4 and 2.5 gives 2.5f. Infinity and NaN fail the % 1 test, so they stay Float.
     */
    protected static Object simplifyNumber(Double number) {
        if (number % 1 == 0) {
            if (number >= Integer.MIN_VALUE && number <= Integer.MAX_VALUE) {
                return number.intValue();
            }
            if (number >= Long.MIN_VALUE && number < Long.MAX_VALUE) {
                return number.longValue();
            }
        }
        return number.floatValue();
    }

    /**
     * Whole numbers print without a decimal point. Fractions go through
     * ExpressionTemplate.formatValue.
     */
    protected static String formatNumber(Double number) {
        Object result = simplifyNumber(number);
        if (result instanceof Integer || result instanceof Long) {
            return String.valueOf(result);
        }
        return ExpressionTemplate.formatValue(simplifyNumber(number));
    }

    /**
     * A second operand is read only for binary operators, so unary operators get a null right
     * operand.
     */
    public Object evaluate(Iterator<Object> expression, Object root) {
        Object leftObj = normalizeOperand(expression.next());
        Object rightObj = getOperandCount() > 1 ? normalizeOperand(expression.next()) : null;

        // The right operand is only tested when the operator takes two operands.
        if (concatenating && (!MathUtils.isNumber(leftObj) || (getOperandCount() > 1 && !MathUtils.isNumber(rightObj)))) {
            // non-numeric operands are joined back together as text
            return getOperandCount() > 1 ? leftObj + getSymbol() + rightObj : getSymbol() + leftObj;
        }

        // For concatenating operators both operands are numbers here. Otherwise apply must handle
        // any type, including null.
        return apply(leftObj, rightObj, root);
    }

    protected abstract Object apply(Object left, Object right, Object root);

}
