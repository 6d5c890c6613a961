/*
 * Adds two numbers, or joins the operands as text when either is not a number. Concatenation is
 * off in the constructor, so evaluate in NumericOperator always passes both operands to apply.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class AddOperator extends NumericOperator {

    public AddOperator(int precedence) {
        super(false, "+", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        if (MathUtils.isNumber(left) && MathUtils.isNumber(right)) {
            return simplifyNumber(MathUtils.toDouble((Number) left) + MathUtils.toDouble((Number) right));
        } else {
            // In the mixed case numbers are formatted first, so 2.0 and "ab" give "2ab".
            if (MathUtils.isNumber(left)) {
                left = formatNumber(MathUtils.toDouble((Number) left));
            }
            if (MathUtils.isNumber(right)) {
                right = formatNumber(MathUtils.toDouble((Number) right));
            }
            return String.valueOf(left) + String.valueOf(right);
        }
    }
}
