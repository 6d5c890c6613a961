package org.lansaza.lib

import android.util.Log
import java.util.Locale

/**
 * Shared logging front end. Debug and verbose calls are gated by the configured level, and every
 * call ends in printLog, which applies the final level check.
 */
object AppLog {
    private const val MAX_TAG_LENGTH = 23
    private var level = Log.DEBUG
    private var logTag = ""
    private var prefix = ""

    /**
     * Configure the log level for the application
     *
     * @param tag       the tag used with [Log.isLoggable] to
     * check if a log should be write or not.
     * @param prefix    a string prefix to use in every log tag
     * @param level     the log level to use (see [Log]
     */
    @JvmStatic
    fun configure(tag: String, prefix: String, level: Int) {
        // The prefix only affects tags built later by tagFor; tags already computed keep the old
        // prefix.
        this.prefix = prefix
        // This tag is checked with Log.isLoggable, so a system log property can enable priorities
        // below the configured level.
        logTag = tag
        this.level = level
    }

    /**
     * Print out a debug log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     */
    @JvmStatic
    fun debug(tag: String, message: String) {
        if (level <= Log.DEBUG) {
            logLine(Log.DEBUG, tag, message)
        }
    }

    /**
     * Print out a debug log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     * @param args    args to use with [java.util.Formatter]
     */
    @JvmStatic
    fun debugArgs(tag: String, message: String, vararg args: Any) {
        if (level <= Log.DEBUG) {
            logFormatted(Log.DEBUG, tag, message, *args)
        }
    }

    /**
     * Print out a error log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     */
    @JvmStatic
    fun error(tag: String, message: String) {
        // Error lines get caller file and line info appended, but only when the level is VERBOSE.
        logLine(Log.ERROR, tag, message + callerInfo)
    }

    /**
     * Print out a error log line
     *
     * @param tag       the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message   the log text
     * @param throwable a thowable to add to the log
     */
    @JvmStatic
    fun errorWithThrowable(tag: String?, message: String, throwable: Throwable?) {
        printLog(Log.ERROR, tag, message + callerInfo, throwable)
    }

    /**
     * Capturing a stack trace is costly, so it happens only at VERBOSE. At any other level this is
     * an empty string.
     */
    private val callerInfo: String
        get() {
            if (level == Log.VERBOSE) {
                val stack = Thread.currentThread().stackTrace
                val text = StringBuilder()
                var i = Math.min(4, stack.size)
                val n = Math.min(8, stack.size)
                while (i < n) {
                    text.append(stack[i].fileName).append(":").append(stack[i].lineNumber)
                    if (i != n - 1) text.append(", ")
                    i++
                }
                // Strips ".java" from the file names, so "Foo.java:12" becomes "Foo:12". Kotlin
                // ".kt" names are left unchanged.
                return " [" + text.toString().replace("\\.java".toRegex(), "") + "]"
            } else {
                return ""
            }
        }

    /**
     * Print out a info log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     */
    @JvmStatic
    fun info(tag: String, message: String) {
        logLine(Log.INFO, tag, message)
    }

    /**
     * Print out a info log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     * @param args    args to use with [java.util.Formatter]
     */
    @JvmStatic
    fun infoArgs(tag: String, message: String, vararg args: Any) {
        logFormatted(Log.INFO, tag, message, *args)
    }

    /**
     * Helper function to print out a log line with a specific priority
     *
     * @param priority  the logging priority
     * @param tag       the tag for the log line (use [AppLog.tagFor] to manage an
     * application unique tag
     * @param message   the log text
     * @param throwable a thowable to add to the log
     */
    @JvmStatic
    fun printLog(priority: Int, tag: String?, message: String, throwable: Throwable?) {
        // A line is printed when the configured level allows it, or when the platform enables the
        // logTag at this priority.
        if (level <= priority || Log.isLoggable(logTag, priority)) {
            Log.println(priority, tag, message)
            if (throwable != null) {
                // The stack trace is a separate line with the same tag and priority.
                Log.println(priority, tag, Log.getStackTraceString(throwable))
            }
        }
    }

    /**
     * Print out a log line using a specific string format
     *
     * @param priority the logging priority
     * @param tag      the tag for the log line (use [AppLog.tagFor] to manage an
     * application unique tag
     * @param message  the log text
     * @param args     args to use with [java.util.Formatter]
     */
    private fun logFormatted(priority: Int, tag: String?, message: String, vararg args: Any?) {
        try {
            // Locale.US keeps numbers and decimal separators the same whatever the device locale.
            val formattedMessage = String.format(Locale.US, message, *args)
            logLine(priority, tag, formattedMessage)
        } catch (e: Exception) {
            // A bad format string or argument mismatch never reaches the caller. The message is
            // dropped and a "KLOG" warning with the exception is logged instead.
            warningWithThrowable("KLOG", "Format error", e)
        }

    }

    /**
     * Helper function to print out a simple log string with a specific priority
     *
     * @param priority the logging priority
     * @param tag      the tag for the log line (use [AppLog.tagFor] to manage an
     * application unique tag
     * @param message  the log text
     */
    private fun logLine(priority: Int, tag: String?, message: String) {
        printLog(priority, tag, message, null)
    }

    /**
     * Get the tag for a specific class by using the class name
     *
     * @param clazz the class to generate the tag for
     * @return the tag to use for the clazz
     */
    @JvmStatic
    fun tagFor(clazz: Class<*>?): String {
        // A null class gives an empty tag, without the prefix.
        if (clazz == null) {
            return ""
        }
        val canonicalName: String
        // Companion objects log under their enclosing class, so they share its tag.
        if (clazz.simpleName == "Companion") {
            canonicalName = clazz.enclosingClass.simpleName
        } else if (clazz.isAnonymousClass) {
            canonicalName = clazz.name
        } else {
            canonicalName = clazz.name
        }
        // Package parts are dropped: "org.lansaza.lib.AppLog" becomes "AppLog". A nested
        // "Outer$Inner" keeps the "$".
        val tagShort = canonicalName.split(".").last()
        return prefixTag(tagShort)
    }

    private fun prefixTag(s: String): String {
        var tagShort = s
        // Names over 23 characters are cut to their first 22. The prefix is added afterwards, so
        // it is not counted in that limit.
        if (tagShort.length > MAX_TAG_LENGTH) {
            tagShort = tagShort.substring(0, 22)
        }
        return prefix + tagShort
    }

    /**
     * Print out a verbose log line using provided arguments
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     * @param args    args to use with [java.util.Formatter]
     */
    @JvmStatic
    fun verboseArgs(tag: String, message: String, vararg args: Any) {
        if (isVerbose) {
            logFormatted(Log.VERBOSE, tag, message, *args)
        }
    }

    /**
     * @return true if the log level is set to verbose
     */
    @JvmStatic
    val isVerbose: Boolean
        get() = level <= Log.VERBOSE

    /**
     * Print out a warning log line
     *
     * @param tag     the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message the log text
     */
    @JvmStatic
    fun warning(tag: String, message: String) {
        logLine(Log.WARN, tag, message + callerInfo)
    }

    /**
     * Print out a warning log line
     *
     * @param tag       the tag for the log line (use [AppLog.tagFor] to manage an application
     * unique tag
     * @param message   the log text
     * @param throwable a thowable to add to the log
     */
    @JvmStatic
    fun warningWithThrowable(tag: String?, message: String, throwable: Throwable?) {
        printLog(Log.WARN, tag, message + callerInfo, throwable)
    }

    /** Short forms used across the tree. */
    @JvmStatic
    fun d(tag: String?, message: String) = debug(tag ?: "", message)

    @JvmStatic
    fun i(tag: String?, message: String) = info(tag ?: "", message)

    @JvmStatic
    fun iFormat(tag: String?, message: String, vararg args: Any?) = logFormatted(Log.INFO, tag, message, *args)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String, throwable: Throwable? = null) = warningWithThrowable(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, message: String, throwable: Throwable? = null) = warningWithThrowable(tag, message, throwable)

    @JvmStatic
    fun warning(tag: String?, message: String, throwable: Throwable?) = warningWithThrowable(tag, message, throwable)

    @JvmStatic
    fun debug(tag: String?, message: String, throwable: Throwable?) = printLog(Log.DEBUG, tag, message, throwable)

    @JvmStatic
    fun error(tag: String?, message: String, throwable: Throwable?) = errorWithThrowable(tag, message, throwable)

    @JvmStatic
    fun log(tag: String?, message: String) = debug(tag ?: "", message)

    @JvmStatic
    fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) = printLog(priority, tag, message, throwable)

    @JvmStatic
    fun wError(tag: String?, message: String, throwable: Throwable?) = warningWithThrowable(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String, throwable: Throwable? = null) = errorWithThrowable(tag, message, throwable)
}
