/*
 * Six music action values with no behaviour beyond their label, which EnumUtils.getEnumLabel
 * resolves from the context.
 */
package org.lansaza.lib.options;

import android.content.Context;

import org.lansaza.lib.serialization.LabelProvider;
import org.lansaza.lib.utils.EnumUtils;

public enum MusicAction implements LabelProvider {

    PLAY_PAUSE,
    NEXT,
    PREVIOUS,
    VOLUME_UP,
    VOLUME_DOWN,
    OPEN_APP;


    @Override
    public String label(Context context) {
        return EnumUtils.getEnumLabel(context, this);
    }
}
