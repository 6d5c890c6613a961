package org.lansaza.lib.render.view;

import android.view.View;

import androidx.annotation.NonNull;

import org.lansaza.lib.KContext;
import org.lansaza.lib.options.Rotate;

/**
 * Base class the handles Rotatable
 */
public abstract class RotatingView extends View implements Rotatable, RotationAnimated {

    private final RotationHelper rotationHelper;
    private final KContext context;

    /**
     * Default class constructor
     */
    public RotatingView(KContext context, boolean isRotatable) {
        // The base View gets the application context, as every render view does. The KContext is
        // kept for getKContext and the helper.
        super(context.getApplicationContext());
        this.context = context;
        // The helper receives this view, so its transforms act on this instance.
        this.rotationHelper = new RotationHelper(context, this, isRotatable);
    }

    /**
     * Check if the rotation is enabled
     * @return true if rotation is enabled
     */
    protected boolean isRotationActive() {
        // Unlike isRotationEnabled, this asks the rotation helper.
        return getRotationHelper().isRotationActive();
    }

    @Override
    public boolean isRotationEnabled() {
        // Always false for this class. The helper's real state is read by isRotationActive.
        return false;
    }

    /**
     * Get true if renderer is animated
     * @return True if renderer is animated
     */
    @Override
    public boolean isRotationAnimated() {
        return getRotationHelper().getRotationMode().isAnimated();
    }

    @Override
    public void updateRotation() {
        getRotationHelper().applyViewTransform();
    }

    protected KContext getKContext() {
        return context;
    }

    @Override
    @NonNull
    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    @Override
    public Rotate getRotationMode() {
        return getRotationHelper().getRotationMode();
    }

    @Override
    public float getRotationOffset() {
        return getRotationHelper().getRotationOffset();
    }

    public void setRotateMode(Rotate dir) {
        getRotationHelper().setRotationMode(dir);
    }

    public void setRotateOffset(float offset) {
        getRotationHelper().setRotationOffset(offset);
    }

    public void setRotateRadius(float x) {
        getRotationHelper().setRotationDistance(x);
    }
}
