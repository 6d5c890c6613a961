/*
 * Supplies a View on demand; the result may be null.
 */
package cache;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public interface ViewProvider {

    @Nullable
    View getView();
}
