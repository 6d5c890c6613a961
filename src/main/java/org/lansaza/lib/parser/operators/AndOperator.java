/*
 * Logical AND on numeric operands, giving Integer 1 only when both equal exactly 1.0, so 2 & 1
 * gives 0; text operands come back joined as "left&right".
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class AndOperator extends NumericOperator {

    public AndOperator(int precedence) {
        super(true, "&", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return MathUtils.toDouble((Number) left) == 1.0 && MathUtils.toDouble((Number) right) == 1.0 ? 1 : 0;
    }
}
