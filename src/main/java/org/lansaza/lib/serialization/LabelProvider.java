package org.lansaza.lib.serialization;

import android.content.Context;

/**
 * A value that has a label to show to the user
 */
public interface LabelProvider {
    String label(Context context);
}
