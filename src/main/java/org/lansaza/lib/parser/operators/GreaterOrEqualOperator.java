/*
 * Compares two numeric operands as doubles and yields Integer 1 when the left is at least the
 * right, else 0, so 3 >= 3 gives 1; non-numeric operands return as the text "left>=right".
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class GreaterOrEqualOperator  extends NumericOperator {

    public GreaterOrEqualOperator(int precedence) {
        super(true, ">=", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        double leftVal = MathUtils.toDouble((Number) left);
        double rightVal = MathUtils.toDouble((Number) right);
        return leftVal >= rightVal ? 1 : 0;
    }
}
