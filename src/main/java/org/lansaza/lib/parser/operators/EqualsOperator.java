/*
 * Tests two operands for equality and returns Integer 1 or 0; concatenation is off, so text
 * operands are compared rather than joined back.
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class EqualsOperator extends NumericOperator {

    public EqualsOperator(int precedence) {
        super(false, "=", 2, Operator.Associativity.LEFT, precedence);
    }

    /**
     * Numbers compare by their double values; otherwise the string forms compare trimmed and
     * case-insensitively, so " Yes" equals "yes". The last branch treats two nulls as equal.
     */
    protected static boolean equalValues(Object left, Object right) {
        if (MathUtils.isNumber(left) && MathUtils.isNumber(right)) {
            return MathUtils.toDouble((Number) left).equals(MathUtils.toDouble((Number) right));
        } else if (left != null && right != null && left.toString().trim().equalsIgnoreCase(right.toString().trim())) {
            return true;
        } else if (left == null && right == null) {
            return true;
        }
        return false;
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return equalValues(left, right) ? 1 : 0;
    }
}
