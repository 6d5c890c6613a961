/*
 * Raises the left operand to the right with Math.pow and simplifies, so 2 ^ 3 gives Integer 8.
 * Left associativity makes 2 ^ 3 ^ 2 evaluate as (2 ^ 3) ^ 2 = 64.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class PowerOperator extends NumericOperator {

    public PowerOperator(int precedence) {
        super(true, "^", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        double leftVal = MathUtils.toDouble((Number) left);
        double rightVal = MathUtils.toDouble((Number) right);
        return simplifyNumber(Math.pow(leftVal, rightVal));
    }
}
