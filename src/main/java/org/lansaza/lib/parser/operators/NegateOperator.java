/*
 * Unary minus with right associativity. Unlike the binary operators it skips simplifying, so
 * negating 3 yields Double -3.0, and text yields "-text".
 */
package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import org.lansaza.lib.utils.MathUtils;

public class NegateOperator extends NumericOperator {

    public NegateOperator(int precedence) {
        super(true, "-", 1, Operator.Associativity.RIGHT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return -MathUtils.toDouble((Number) left);
    }
}
