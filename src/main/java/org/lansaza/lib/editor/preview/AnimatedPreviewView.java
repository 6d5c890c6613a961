/*
 * Feeds live device orientation and audio FFT samples into the shared render state of the preview,
 * then requests a redraw with the matching update flag. Two switches, changed through
 * setSensorsEnabled and setVisualizerEnabled, decide whether the orientation source and the
 * polling visualizer run. Attaching or becoming visible re-applies the switches, while detaching
 * or hiding stops both sources without changing the switches, so they start again when the view
 * returns. Turning a switch off also clears its render state: a null visualizer sample or all-zero
 * sensor values.
 */
package org.lansaza.lib.editor.preview;

import app.orientation.OrientationCallback;
import app.orientation.OrientationData;
import app.orientation.OrientationProviderConfig;
import app.orientation.OrientationProviderFactory;
import app.orientation.OrientationSource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.lansaza.lib.AppLog;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.visualizer.FftSample;
import org.lansaza.lib.visualizer.PollingVisualizer;
import org.lansaza.lib.visualizer.VisualizerListener;

public class AnimatedPreviewView extends PreviewView implements OrientationCallback, VisualizerListener {

    private  static final String TAG = AppLog.tagFor(AnimatedPreviewView.class);

    private boolean sensorsEnabled = false;
    private boolean visualizerEnabled = false;

    /**
     * Created on the first startSensors call and reused afterwards, so stopSensors has to allow
     * for it still being null.
     */
    private OrientationSource sensorController;

    public AnimatedPreviewView(Context context) {
        super(context);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Applies the visualizer switch; when it is off, the stored sample is set to null so the
     * render state keeps no earlier FFT data.
     */
    private void refreshVisualizer() {
        if (visualizerEnabled) {
            startVisualizer();
        } else {
            stopVisualizer();
            getKContext().getRenderState().setVisualizer(null);
        }
    }

    private void refreshSensors() {
        if (sensorsEnabled) {
            startSensors();
        } else {
            stopSensors();
            // Roll, pitch, yaw and heading are all reset to zero when sensors are disabled.
            getKContext().getRenderState().setSensorValues(0, 0, 0, 0);
        }
    }

    private void startSensors() {
        if (sensorController == null) {
            sensorController = OrientationProviderFactory.INSTANCE.getProvider(getContext());
        }
        // Starts with the default config and this view as callback, so readings arrive in
        // onSensorChanged.
        sensorController.start(OrientationProviderConfig.getDefault(), this);
    }

    private void startVisualizer() {
        PollingVisualizer.register(this);
    }

    private void stopSensors() {
        if (sensorController != null) {
            sensorController.stop();
        }
    }

    private void stopVisualizer() {
        PollingVisualizer.unregister(this);
    }


    @Override
    public void onVisualizerData(@NotNull FftSample fft) {
        // The sample is stored before notifying, so the redraw triggered by the visualizer flag
        // reads it.
        getKContext().getRenderState().setVisualizer(fft);
        notifyUpdate(UpdateFlags.PRESET_VISUALIZER);
    }

    @Override
    public void onSensorChanged(@NonNull OrientationData event) {
        boolean setSensors = getKContext().getRenderState().setSensorValues(
                event.getRoll(),
                event.getPitch(),
                event.getYaw(),
                event.getHeading());
        // A redraw is requested only when setSensorValues returns true; other readings update
        // nothing on screen.
        if (setSensors) {
            notifyUpdate(UpdateFlags.PRESET_GYRO);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshSensors();
        refreshVisualizer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the sources are stopped; the switches stay as they are, so the refresh calls in the
        // next attach restart whatever was enabled.
        stopSensors();
        stopVisualizer();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            refreshSensors();
            refreshVisualizer();
        } else {
            stopSensors();
            stopVisualizer();
        }
    }

    public void setSensorsEnabled(boolean sensors) {
        // Setting the current value again does nothing, so the source is not restarted and no
        // extra update is sent.
        if (sensors != sensorsEnabled) {
            AppLog.infoArgs(TAG, "Setting sensors to: %s", sensors ? "enabled" : "disabled");
            sensorsEnabled = sensors;
            refreshSensors();
            // Runs after refreshSensors, so when sensors are turned off the redraw already sees
            // the zeroed values.
            notifyUpdate(UpdateFlags.PRESET_GYRO);
        }
    }


    public void setVisualizerEnabled(boolean visualizer) {
        if (visualizer != visualizerEnabled) {
            AppLog.infoArgs(TAG, "Setting visualizer to: %s", visualizer ? "enabled" : "disabled");
            visualizerEnabled = visualizer;
            refreshVisualizer();
            notifyUpdate(UpdateFlags.PRESET_VISUALIZER);
        }
    }
}
