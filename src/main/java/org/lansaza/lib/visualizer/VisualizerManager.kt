/*
 * Shares one Android Visualizer on the global output mix among listeners. Register lazily creates
 * the Visualizer and enables it with FFT capture. The capture callback wraps each FFT frame in an
 * FftSample and pushes it through a serialized subject, whose subscriber forwards samples to every
 * listener. Registration and release both lock the manager, so creation and teardown do not
 * interleave. Teardown happens only when a sample arrives while no listeners are left, so
 * unregister itself never stops capture.
 */
package org.lansaza.lib.visualizer

import android.content.Context
import android.media.audiofx.Visualizer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import org.lansaza.config.VisualizerSettings
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.permission.Permission
import java.util.concurrent.ConcurrentLinkedQueue

object VisualizerManager : Visualizer.OnDataCaptureListener {

    private val callbacks = ConcurrentLinkedQueue<VisualizerListener>()

    private val samples: Subject<TimedSample> = PublishSubject.create<TimedSample>().toSerialized()
    private val subscription: Disposable

    private var visualizer: Visualizer? = null

    init {
        subscription = samples.subscribe(
            { sample ->
                if (callbacks.size == 0) {
                    synchronized(this@VisualizerManager) {
                        // Checked again under the lock because a register call may have added a
                        // listener since the unlocked size check.
                        if (callbacks.isEmpty()) {
                            release()
                        }
                    }
                } else {
                    callbacks.forEach { callback ->
                        if (sample is FftSample) {
                            callback.onVisualizerData(sample)
                        }
                    }
                }
            },
            {
                AppLog.warningWithThrowable(
                    logTag(),
                    "Unable to parse sample",
                    it
                )
            }
        )
    }

    private fun createVisualizer(context: Context): Visualizer? {
        if (visualizer == null) {
            if (Permission.RECORD_AUDIO.isGranted(context)) {
                try {
                    // Session 0 attaches to the output mix. Capture size can only be changed while
                    // disabled, and index 1 of the range is the largest size.
                    visualizer = Visualizer(0).apply {
                        setEnabled(false)
                        setCaptureSize(Visualizer.getCaptureSizeRange()[1])
                    }
                } catch (ex: Exception) {
                    // On failure the field stays null, so startCapture reports false and the
                    // callback is not added.
                    AppLog.warningWithThrowable(
                        logTag(),
                        "Unable to create visualizer",
                        ex
                    )
                }
            } else {
                AppLog.warning(
                    logTag(),
                    "Cant create visualizer with no RECORD_AUDIO permission"
                )
            }
        }
        return visualizer
    }

    private fun startCapture(context: Context): Boolean {
        return createVisualizer(context)?.apply {
            setDataCaptureListener(
                this@VisualizerManager,
                VisualizerSettings.get(context).scaleByRate(Visualizer.getMaxCaptureRate()),
                false,
                true
            )
            if (!enabled) {
                setEnabled(true)
            }
        } != null
    }

    private fun release() {
        visualizer?.apply {
            setEnabled(false)
            setDataCaptureListener(null, 0, false, false)
            // Inside apply this resolves to the Visualizer's own release, not the manager's.
            release()
        }
        // Cleared so the next register creates a fresh instance.
        visualizer = null
    }

    @JvmStatic
    fun register(
        context: Context,
        callback: VisualizerListener
    ) {
        synchronized(this) {
            if (startCapture(context)) {
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback)
                }
            }
        }
    }

    @JvmStatic
    fun unregister(callback: VisualizerListener) {
        callbacks.remove(callback)
    }

    override fun onFftDataCapture(
        visualizer: Visualizer?,
        data: ByteArray?,
        samplingRate: Int
    ) {
        if (data != null) {
            samples.onNext(FftSample(data.copyOf(), samplingRate))
        }
    }

    override fun onWaveFormDataCapture(
        visualizer: Visualizer?,
        waveform: ByteArray?,
        samplingRate: Int
    ) {
    }
}
