/*
 * Takes the remainder with Java's double %, whose sign follows the left operand: -7 % 3 gives
 * Integer -1 and 7.5 % 2 gives 1.5f. A zero divisor gives NaN, kept as Float.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class ModuloOperator extends NumericOperator {

    public ModuloOperator(int precedence) {
        super(true, "%", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        double leftVal = MathUtils.toDouble((Number) left);
        double rightVal = MathUtils.toDouble((Number) right);
        return simplifyNumber(leftVal % rightVal);
    }
}
