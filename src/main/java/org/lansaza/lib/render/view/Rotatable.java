/*
 * Exposes a view's rotation settings and the helper that applies them.
 */
package org.lansaza.lib.render.view;

import org.lansaza.lib.options.Rotate;

public interface Rotatable {

    boolean isRotationEnabled();

    RotationHelper getRotationHelper();

    Rotate getRotationMode();

    float getRotationOffset();

}
