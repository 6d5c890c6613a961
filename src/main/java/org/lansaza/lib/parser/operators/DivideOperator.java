/*
 * Divides the left operand by the right as doubles and simplifies the quotient: 6 / 3 gives
 * Integer 2 and 7 / 2 gives 3.5f. A zero divisor yields Infinity or NaN, which stays a Float.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class DivideOperator extends NumericOperator {

    public DivideOperator(int precedence) {
        super(true, "/", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        double leftVal = MathUtils.toDouble((Number) left);
        double rightVal = MathUtils.toDouble((Number) right);
        return simplifyNumber(leftVal / rightVal);
    }
}
