package app.crash

import android.content.Context
import android.os.DeadObjectException
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlin.system.exitProcess
import org.lansaza.lib.AppLog

/**
 * Subclasses supply custom keys, and init installs the process-wide default uncaught exception
 * handler.
 */
abstract class CrashReporter() {
    private var crashlyticsEnabled: Boolean = false
    private var toastEnabled: Boolean = false
    /**
     * Set by the first fatal crash and never cleared, since handleFatal always ends the process.
     */
    private var crashing: Boolean = false

    private var callback: CrashCallback? = null

    /**
     * Whether the debug mode is activated or not
     */
    private var debugMode = false

    /**
     * Resolved on first use by appendLogcat or addDeviceExtras.
     */
    private val runtime: Runtime by lazy {
        currentRuntime()
    }

    abstract fun collectCustomKeys(context: Context): Map<String, String>

    fun appendLogcat(result: StringBuilder, maxLines: Int) {
        try {
            // The -d flag dumps the buffer and exits, so the read loop reaches end of stream, and
            // -t keeps only the last maxLines lines.
            val cmd = "logcat -d -v time -t $maxLines"

            // Run the command, get an output buffer
            val process = runtime.exec(cmd)

            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line = reader.readLine()
            while (line != null) {
                result.append(line)
                result.append(System.lineSeparator())
                line = reader.readLine()
            }
            reader.close()
        } catch (e: IOException) {
            // A failure is written into the report text instead of propagating, and a null message
            // appends "null".
            result.append(e.message)
        }
    }

    private fun handleFatal(
        context: Context,
        thread: Thread,
        throwable: Throwable
    ) {
        if (crashing) {
            // Crashing twice (nested reporter calls), don't do anything, keep handling the
            // first crash.
            return
        }

        try {
            crashing = true
            AppLog.e(
                TAG,
                "FATAL: " + thread.name + ", PID: " + android.os.Process.myPid()
            )

            // Recorded before the callback runs, so a throwing callback cannot stop the report.
            recordException(context, throwable)

            this.callback?.onCrash(context, thread, throwable)
        } catch (tx: Exception) {
            if (tx is DeadObjectException) {
                // Do nothing
            } else {
                try {
                    AppLog.e(TAG, "Error reporting crash", tx)
                } catch (t: Exception) {
                    // Do nothing.
                }
            }
        } finally {
            // Runs even when reporting throws, so a fatal crash always ends the process with exit
            // code 10.
            exitProcess(10)
        }
    }

    fun recordException(context: Context?, e: Throwable) {
        AppLog.e(TAG, "Exception: ${e.message}", e)
        if (crashlyticsEnabled) {
            try {
                // Extras are set before recordException so they are attached to this report.
                context?.also { addDeviceExtras(it) }
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (ex: Exception) {
                AppLog.w(
                    TAG,
                    "Unable to send crash to crashlytics",
                    ex
                )
            }
        }

        if (toastEnabled) {
            // Posted to the main looper because showing a Toast needs a Looper thread, while this
            // may run on any thread.
            Handler(Looper.getMainLooper()).post(
                Runnable {
                    reportHandledError(context, e, this)
                }
            )
        }
    }

    fun reportException(context: Context?, e: Throwable) = recordException(context, e)

    fun recordExceptionWithMessage(
        context: Context?,
        e: Throwable,
        message: String
    ) {
        // The original exception stays as the cause, so its stack trace is kept under the added
        // message.
        recordException(context, RuntimeException(message, e))
    }

    /**
     * Initialize the crash reporter.
     *
     * @param context       the context.
     * @param enableCrashlytics enable crash reports to be sent to Crashlytics.
     * @param enableToast enable error toasts.
     * @param debugMode whether the app is running on debug mode or not.
     */
    @Synchronized
    fun init(
        context: Context,
        enableCrashlytics: Boolean = true,
        enableToast: Boolean = false,
        debugMode: Boolean = false
    ) {
        this.toastEnabled = enableToast
        this.crashlyticsEnabled = enableCrashlytics
        this.debugMode = debugMode

        registerHandler(context)
    }

    fun setCallback(callback: CrashCallback) {
        this.callback = callback
    }

    /**
     * Register the crash handler
     *
     * @param context the context.
     */
    private fun registerHandler(context: Context) {
        AppLog.i(TAG, "Registering crash handler")
        // Initialize default Uncaught Exception Handler
        val currentHandler =
            Thread.UncaughtExceptionHandler { thread, throwable ->
                handleUncaught(this, context, thread, throwable)
            }
        // This replaces any existing default handler, which is neither kept nor chained.
        Thread.setDefaultUncaughtExceptionHandler(currentHandler)
    }

    /**
     * Add extra data to the crash report.
     *
     * @param context the context.
     */
    private fun addDeviceExtras(context: Context) {
        try {
            // Check how much memory is available
            val usedMemory = runtime.totalMemory() - runtime.freeMemory()
            // This is the heap still obtainable, e.g. 256 MB max with 100 MB used gives 156 MB.
            val availableMemory = runtime.maxMemory() - usedMemory

            // Set Extras
            FirebaseCrashlytics.getInstance().setCustomKey("used_memory", usedMemory)
            FirebaseCrashlytics.getInstance().setCustomKey("available_memory", availableMemory)
            for ((key, value) in this.collectCustomKeys(context)) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            }
        } catch (e: Exception) {
            AppLog.w(TAG, "Unable to set extras", e)
            try {
                // A second failure here is swallowed so crash handling carries on.
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (ex: Exception) {
                // nothing
            }
        }
    }

    /**
     * Checks whether the error should be reported or not.
     *
     * @param thread    the thread which generated the error.
     * @param throwable the error.
     * @return the boolean.
     */
    private fun shouldReport(
        thread: Thread?,
        throwable: Throwable
    ): Boolean {
        // In debug we always report
        if (this.debugMode) {
            return true
        }
        // Ignore database
        return !(throwable.javaClass.toString().contains("android.database"))
    }

    companion object {
        private val TAG = AppLog.tagFor(CrashReporter::class.java)

        /**
         * Shows a toast for a recorded error and logs the custom keys.
         *
         * @param context   the context.
         * @param throwable the error.
         * @param reporter  the reporter providing the custom keys.
         */
        fun reportHandledError(
            context: Context?,
            throwable: Throwable,
            reporter: CrashReporter
        ) {
            // Do a toast
            showErrorToast(context, throwable, reporter)
        }

        fun handleUncaught(
            reporter: CrashReporter,
            appContext: Context,
            thread: Thread,
            throwable: Throwable
        ) {
            // Only reported errors end the process; others, such as android.database exceptions
            // outside debug mode, are just recorded.
            if (reporter.shouldReport(thread, throwable)) {
                // Handle
                reporter.handleFatal(appContext, thread, throwable)
            } else {
                // The thread name becomes the wrapper message, since this path writes no FATAL log
                // line.
                reporter.recordExceptionWithMessage(
                    appContext,
                    throwable,
                    "Thread: ${thread.name}"
                )
            }
        }

        internal fun currentRuntime(): Runtime = runtimeInstance()

        private fun runtimeInstance(): Runtime = Runtime.getRuntime()

        private fun showErrorToast(
            context: Context?,
            throwable: Throwable,
            reporter: CrashReporter
        ) {
            if (context != null) {
                Toast.makeText(
                    context,
                    "E: ${throwable.message}",
                    Toast.LENGTH_LONG
                ).show()
            }

            val tag = TAG
            // info is null when context is null, and is then logged as "null".
            val info: String? = context?.let { reporter.collectCustomKeys(it) }?.let { extras ->
                extras.entries.map { (key, value) ->
                    "$key -> $value"
                }.joinToString("\n")
            }
            AppLog.w(tag, "Info: $info")
        }
    }
}
