/*
 * Settings that a layer shadow target accepts: mode, colours, angle, distance and blur radius,
 * along with a refresh call.
 */
package org.lansaza.lib.render.view;

import org.lansaza.lib.options.LayerFx;

public interface LayerFxTarget {

    void setFxBgColor(int bgColor);

    void setFxShadowAngle(float shadowAngle);

    void setFxShadowDistance(float shadowDistance);

    void setFxFgColor(int fxFgColor);

    void setFxMode(LayerFx fx);

    void setFxBlurRadius(float blurRadius);

    void refresh();

}
