/*
 * Hands each requested array size n to ExpressionEvaluator.newFunctionArray, serving as an
 * IntFunction array generator.
 */
package org.lansaza.lib.parser;

import java.util.function.IntFunction;

public final class ArrayFactory implements IntFunction {
    @Override
    public final Object apply(int n) {
        return ExpressionEvaluator.newFunctionArray(n);
    }
}
