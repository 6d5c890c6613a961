package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

import java.util.regex.Pattern;

/**
 * Gives 1 when the right operand, read as a regular expression, is found in the left one.
 */
public class MatchOperator extends NumericOperator {

    public MatchOperator(int precedence) {
        super(false, "~=", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        if (left == null || right == null) {
            return 0;
        }
        return Pattern.compile(right.toString()).matcher(left.toString()).find() ? 1 : 0;
    }
}
