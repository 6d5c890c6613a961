/*
 * Generic function that combines a TInput with a TResult and returns a TInput.
 */
package reduce;

import androidx.annotation.Q_2;

public interface Reducer<TInput, TResult> {
    @Q_2
    TInput combine(TInput left, TResult right);
}
