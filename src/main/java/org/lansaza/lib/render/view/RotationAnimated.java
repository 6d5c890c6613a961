package org.lansaza.lib.render.view;

/**
 * Interface for animated renderers
 */
public interface RotationAnimated {
    /**
     * Get true if renderer is animated
     * @return True if renderer is animated
     */
    boolean isRotationAnimated();

    /**
     * Update rotation for animated renderers
     */
    void updateRotation();
}
