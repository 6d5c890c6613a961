/*
 * Feeds registered listeners from a timer rather than from a live capture. Registering restarts a
 * 250 ms interval that pushes generated data into a serialized subject on the main thread. The
 * subject's single subscriber hands each FftSample to every listener. When a tick finds no
 * listeners, the timer is cancelled, so unregistering stops polling only at the next tick. The
 * capture callbacks feed the same subject.
 */
package org.lansaza.lib.visualizer

import android.media.audiofx.Visualizer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.Subject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

object PollingVisualizer : Visualizer.OnDataCaptureListener {

    private val callbacks = ConcurrentLinkedQueue<VisualizerListener>()

    /**
     * Serialized so that emissions from the timer and from capture callbacks on other threads are
     * never delivered at the same time.
     */
    private val ticks: Subject<TimedSample> = PublishSubject.create<TimedSample>().toSerialized()
    private val sampleSubscription: Disposable
    private var tickSubscription: Disposable? = null

    init {
        sampleSubscription = ticks.subscribe(
            { sample ->
                if (callbacks.size == 0) {
                    cancelTimer()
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

    private fun startTimer(): Boolean {
        cancelTimer()
        // Each call cancels any running interval first, so repeated registrations never stack
        // timers.
        tickSubscription = Observable.interval(250L, TimeUnit.MILLISECONDS)
            .onTerminateDetach()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ticks.onNext(RandomVisualizerData())
            }
        return true
    }

    private fun cancelTimer() {
        tickSubscription?.takeUnless { it.isDisposed }?.dispose()
    }

    @JvmStatic
    fun register(callback: VisualizerListener) {
        if (startTimer()) {
            // Duplicate registrations are ignored, but the timer is still restarted.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback)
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
            // The bytes are copied so the sample keeps its own data after the caller's buffer
            // changes.
            ticks.onNext(FftSample(data.copyOf(), samplingRate))
        }
    }

    override fun onWaveFormDataCapture(
        visualizer: Visualizer?,
        waveform: ByteArray?,
        samplingRate: Int
    ) {
    }
}
