package org.lansaza.lib.parser.operators;

import com.fathzer.soft.javaluator.Operator;

public class NotEqualsOperator extends NumericOperator {

    public NotEqualsOperator(int precedence) {
        super(false, "!=", 2, Operator.Associativity.LEFT, precedence);
    }

    @Override
    protected Object apply(Object left, Object right, Object root) {
        return EqualsOperator.equalValues(left, right) ? 0 : 1;
    }
}
