/*
 * Binary subtraction on numeric operands, simplified, so 5 - 7.5 gives -2.5f. It shares the "-"
 * symbol with the unary negation and differs only in operand count.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class SubtractOperator extends NumericOperator {

    public SubtractOperator(int precedence) {
        super(true, "-", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return simplifyNumber(MathUtils.toDouble((Number) left) - MathUtils.toDouble((Number) right));
    }
}
