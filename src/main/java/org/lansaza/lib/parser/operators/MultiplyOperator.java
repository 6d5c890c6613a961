/*
 * Multiplies two numeric operands as doubles and simplifies the product, so 2.5 * 2 gives Integer
 * 5; text operands come back as "left*right".
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class MultiplyOperator extends NumericOperator {

    public MultiplyOperator(int precedence) {
        super(true, "*", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return simplifyNumber(MathUtils.toDouble((Number) left) * MathUtils.toDouble((Number) right));
    }
}
