package org.lansaza.filter.mlkit

import android.graphics.Bitmap
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentationResult
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import kotlinx.coroutines.runBlocking
import bitmap.BitmapProcessor
import org.lansaza.lib.AppLog
import org.lansaza.lib.extensions.logTag
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * A filter that removes the background from a bitmap, leaving only the foreground subject.
 * Uses Google's ML Kit subject segmentation to identify and extract the main subject
 * of the image.
 */
internal class BackgroundRemover : BitmapProcessor {
    // Builds the client object
    private val segmenter: SubjectSegmenter by lazy {
        // Lazy, so the client is only created when the first bitmap is processed, not at
        // registration.
        val options = SubjectSegmenterOptions.Builder()
            .b()
            .c()
            // Runs tasks directly on the calling thread
            .e { runnable -> runnable.run() }
            .build()
        SubjectSegmentation.getClient(options)
    }

    /**
     * Processes the input bitmap to remove its background.
     *
     * Blocks the calling thread until the segmentation completes.
     *
     * @param bitmap The input bitmap to process
     * @return The processed bitmap with background removed, or null if processing fails
     */
    override fun process(bitmap: Bitmap?): Bitmap? {
        // A null input returns null without blocking or touching the segmenter.
        return bitmap?.let {
            // Blocks until a listener resumes. Task listeners added without an executor run on the
            // main thread, so calling this from the main thread would never return.
            runBlocking {
                removeBackground(bitmap)
            }
        }
    }

    /**
     * Removes the background from a bitmap using ML Kit's subject segmentation.
     *
     * This method uses a suspending coroutine to bridge between the asynchronous ML Kit API
     * and Kotlin's coroutine system.
     *
     * @param bitmap The bitmap to process
     * @return The bitmap with background removed, or null if processing fails
     */
    private suspend fun removeBackground(bitmap: Bitmap): Bitmap? = suspendCoroutine { continuation ->
        try {
            // Rotation 0: the bitmap is taken as already upright.
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            val task: Task<SubjectSegmentationResult> = segmenter.process(inputImage)
            task
                .addOnSuccessListener(
                    SuccessAdapter(
                        SegmentationCallback(continuation)::onResult
                    )
                )
                .addOnFailureListener(object : OnFailureListener {
                    override fun onFailure(e: Exception) {
                        AppLog.warning(
                            this@BackgroundRemover.logTag(),
                            "Unable to remove background from bitmap",
                            e
                        )
                        continuation.resume(null)
                    }
                })
        } catch (e: Exception) {
            AppLog.warning(logTag(), "Unable to remove background from bitmap", e)
            // Reached when building the image or task throws. Each path resumes the continuation
            // once, since a second resume would throw.
            continuation.resume(null)
        }
    }

    /**
     * Adapts a plain function reference to the Play Services listener interface.
     */
    private class SuccessAdapter(
        private val function: (SubjectSegmentationResult) -> Unit
    ) : OnSuccessListener<SubjectSegmentationResult> {
        override fun onSuccess(result: SubjectSegmentationResult) {
            function(result)
        }
    }

    /**
     * Wrapper for the segmentation success callback.
     * Resumes with a mutable copy of the result bitmap, or null when there is none.
     */
    private class SegmentationCallback(private val continuation: Continuation<Bitmap?>) {
        fun onResult(result: SubjectSegmentationResult) {
            // Copied as mutable. A null config falls back to ARGB_8888.
            val bmp = result.a()?.let { bitmap ->
                bitmap.copy(bitmap.getConfig() ?: Bitmap.Config.ARGB_8888, true)
            }
            continuation.resume(bmp)
        }
    }

}
