package org.lansaza.lib.render.flows

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import app.render.options.FlowOption
import app.render.options.FlowParam
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Scheduler
import java.io.File
import java.io.IOException
import java.net.URI
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import org.apache.commons.lang3.RandomStringUtils
import org.lansaza.lib.AppLog
import org.lansaza.lib.KContext
import org.lansaza.lib.RenderState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.content.request.RequestManager
import org.lansaza.lib.extensions.logTag
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.parser.ParsedTemplate
import org.lansaza.lib.render.GlobalsContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.render.flows.actions.defs.RenderFlowActionSetLocalVar.StoreMode
import org.lansaza.lib.render.flows.params.RenderFlowParamValue

/**
 * Equality and the generated hashCode use only the constructor properties; the cache, collected
 * flags, globals and created files are not part of either.
 */
data class RenderFlowTaskContext(
    private val flow: RenderFlow,
    private val globalsContext: GlobalsContext,
    private val kContext: KContext,
    private val task: RenderFlowTask,
    private val expressionContext: ParseState = ParseState(kContext, UpdateFlags(), RenderState(), null),
    private val globalsWriteScheduler: Scheduler,
    val state: RenderFlowState = RenderFlowState(),
    val flowStorageDir: File,
    val logger: FlowGroupFactory,
    val isTestContext: Boolean = false,
    val isPreviewContext: Boolean = kContext.isQueueing,
) {
    val appContext: Context = kContext.applicationContext
    val cache: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    private val updateFlags = UpdateFlags()
    private val featureFlags = RenderState()
    private val globalKeys = mutableSetOf<String>()
    private val createdFiles = mutableListOf<File>()
    private var hasUpdates = false

    // Expression parser
    private val parser by lazy { ExpressionTemplate(kContext) }

    /**
     * Return the **raw** (ie: non-parsed) param string content
     */
    fun getParamValue(id: String): String? {
        return (task.params[id] as RenderFlowParamValue?)?.rawData
    }

    /**
     * Return the parsed parameter value, or a default value if it's not set
     */
    inline fun <reified T : Any> getValue(spec: FlowParam<T>, generateCacheKey: Boolean = false): T {
        // The cache holds the raw parsed value, before any formula runs, so formulas are evaluated
        // again on every call. A cached value of another type fails the safe cast and is parsed
        // again.
        var value = cache[spec.id] as? T
        if (value == null) {
            // Parameter is not cached, fetch and cache the value
            value = spec.parseOrDefault(getParamValue(spec.id))
            cache[spec.id] = value
        }

        // If enabled, parse the string for formula tags
        if (spec is FlowOption.Text && spec.allowFormula && value is String) {
            logger.debug("Parsing '$value'")
            val parsed = evaluateFormula(value, generateCacheKey)
            logger.info("Parsed '$value' => '$parsed'")
            return parsed as T
        }
        return value
    }

    /**
     * Returns true if the GlobalsContext contains a particular global
     */
    fun hasGlobal(global: String): Boolean {
        return globalsContext.hasGlobal(global)
    }

    /**
     *  Evaluate the formula and return a parsed string
     */
    @PublishedApi
    internal fun evaluateFormula(
        formula: String,
        generateCacheKey: Boolean = false
    ): String {
        // The parser is shared by every call, so the template must be set again before each
        // evaluation.
        parser.setTemplate(formula, expressionContext)
        var value = parser.evaluateOrCached(expressionContext, true)
        // Every evaluation adds its sources, features and fetched globals to this context, so the
        // flow knows what to refresh.
        mergeUpdates(expressionContext.source, expressionContext.features, expressionContext.fetchedKeys)
        // A second pass runs only when the caller asks for it, the formula triggered a content
        // request, and the request manager already has URLs for this uuid.
        if (generateCacheKey && expressionContext.source.hasFlag(UpdateFlags.CONTENT_TEXT)) {
            val urls = RequestManager.getUrls(appContext, expressionContext.uuid, false)!!
            if (urls.isNotEmpty()) {
                value = parser.evaluateOrCached(expressionContext, true)
            }
        }

        // Dump parser errors to logger
        expressionContext.errors?.forEach {
            logger.error(it.toString())
        }
        return value
    }

    /**
     * Parse the input expression for editing. Note this will refresh the parsed template
     */
    fun parseForEditing(formula: String): ParsedTemplate {
        parser.setTemplate(formula, expressionContext)
        return parser.parseWith(expressionContext)
    }

    /**
     * Erase the list of created files
     */
    fun clearCreatedFiles() {
        createdFiles.clear()
    }

    /**
     * Send an intent as a broadcast, unless this is a test or preview context
     */
    fun sendIntent(intent: Intent) {
        val bundle = intent.extras
        // Extras are joined only for the log line, e.g. "a=1,b=2". The result is null when there
        // are no extras.
        val extras = bundle?.let { extrasBundle ->
            extrasBundle.keySet().joinToString(separator = ",") { key ->
                "$key=${extrasBundle.getString(key)}"
            }
        }
        if (intent.action == "org.lansaza.action.SEND_VAR") {
            val varExtension = intent.getStringExtra("org.lansaza.action.EXT_NAME")
            val varName = intent.getStringExtra("org.lansaza.action.VAR_NAME")
            val varValue = intent.getStringExtra("org.lansaza.action.VAR_VALUE")
            logger.debug("Sending $varExtension var $varName = $varValue")
        } else {
            logger.debug("Sending broadcast '${intent.action}', extras: $extras, pkg: ${intent.getPackage()}")
        }
        // Logging always happens. The broadcast itself is skipped in test and preview contexts.
        if (!isTestContext && !isPreviewContext) {
            appContext.sendBroadcast(intent)
        }
    }

    /**
     * Sets a global var to store a [File]
     */
    fun setGlobalFile(global: String, value: File) {
        setGlobal(global, "file://${value.absolutePath}")
        createdFiles.add(value)
        logger.debug("Global var $global => $value")
    }

    /**
     * Sets a global var to store a plain [String]
     */
    fun setGlobalString(global: String, value: String) {
        setGlobal(global, value)
        logger.debug("Global var $global => ${value.trim()}")
    }

    /**
     * Writes the global value on the globals write scheduler, unless this is a test context
     */
    @SuppressLint("CheckResult")
    private fun setGlobal(global: String, value: String) {
        logTag()
        // Test contexts never write globals, but the callers still log the value.
        if (!isTestContext) {
            Single.fromCallable {
                // Locale.ROOT keeps keys the same on every device locale; a Turkish locale would
                // lowercase "I" to a dotless i.
                globalsContext.setGlobalValue(global.lowercase(Locale.ROOT), value)
                true
            }
                .subscribeOn(globalsWriteScheduler)
                .observeOn(globalsWriteScheduler)
                .subscribe({ }, {
                    // A failed write is logged as a warning and never reaches the caller.
                    AppLog.warningWithThrowable(
                        logTag(),
                        "Unable to set global",
                        it
                    )
                })
        }
    }

    /**
     * Store a string in the local var key variable
     */
    fun storeLocalVar(key: String, data: RenderFlowActionContext<*>, storeMode: StoreMode = StoreMode.AUTO): String? {
        val value: String = when (data) {
            is StringParamValue.EmptyParamValue -> return null
            is StringParamValue.TextParamValue -> {
                if (storeMode == StoreMode.FILE) {
                    // Store to file, return path as a URI
                    val file = createTaskFile()
                    file.writeText(data.value)
                    "file://${file.absolutePath}"
                } else {
                    data.value
                }
            }
            is StringParamValue.FilePathParamValue -> {
                // TEXT mode reads the file behind the URI. A value that is not an absolute file:
                // URI throws here.
                if (storeMode == StoreMode.TEXT) {
                    // Read the file content as text
                    File(URI(data.value)).readText()
                } else {
                    data.value
                }
            }
            else -> data.value?.toString() ?: return null
        }
        setLocalVar(key, value)
        return value
    }

    /**
     * Sets a local variable
     */
    private fun setLocalVar(key: String, value: String) {
        expressionContext.setObject(key, value)
        logger.debug("Local var $key => ${value.trim()}")
    }

    /**
     * Returns true if the global key has been collected by this context
     */
    fun containsGlobalKey(key: String): Boolean {
        return globalKeys.contains(key)
    }

    /**
     * Merge update flags, feature flags and fetched globals into this context
     */
    fun mergeUpdates(
        source: UpdateFlags?,
        features: RenderState? = RenderState.NONE,
        fetchedKeys: Collection<String>? = emptySet()
    ) {
        // Set even when every argument is null, so getChangedUpdateFlags then returns non-null but
        // possibly empty flags.
        hasUpdates = true
        source?.let { updateFlags.addAll(it) }
        features?.let { featureFlags.addAll(it) }
        fetchedKeys?.let { globalKeys += it }
    }

    /**
     * Return the collected [updateFlags], or null if no updates have been merged
     */
    fun getChangedUpdateFlags(): UpdateFlags? {
        // Null means nothing was ever merged. A non-null result can still be empty.
        return if (!hasUpdates) null else updateFlags
    }

    /**
     * Return the current time zone id
     */
    fun getZoneId(): String {
        return kContext.now.zone.id
    }

    /**
     * Return a copy of the files created by this context
     */
    fun getCreatedFiles(): List<File> = createdFiles.toList()

    /**
     * Creates a new task file. The file is created.
     */
    @Throws(IOException::class)
    fun createTaskFile(): File {
        // The storage directory is created on first use.
        if (!flowStorageDir.exists()) {
            flowStorageDir.mkdirs()
        }
        // File names follow "<task id>-<suffix>.task". If that name already exists, createNewFile
        // returns false and the existing file is returned.
        val rand = RandomStringUtils.randomAlphanumeric(4)
        val fileName = "${task.id}-$rand.task"
        return File(flowStorageDir, fileName).apply {
            createNewFile()
        }
    }

    /**
     * Adds the updates and globals of this context to the given ones
     */
    fun collectUpdates(
        mergedUpdateFlags: UpdateFlags,
        mergedFeatureFlags: RenderState,
        mergedGlobals: MutableSet<String>
    ) {
        // Adds into the caller's accumulators and leaves this context's own state unchanged.
        mergedUpdateFlags.addAll(this.updateFlags)
        mergedFeatureFlags.addAll(this.featureFlags)
        mergedGlobals += this.globalKeys
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderFlowTaskContext) return false

        if (flow != other.flow) return false
        if (globalsContext != other.globalsContext) return false
        if (kContext != other.kContext) return false
        if (task != other.task) return false
        if (expressionContext != other.expressionContext) return false
        if (globalsWriteScheduler != other.globalsWriteScheduler) return false
        if (state != other.state) return false
        if (flowStorageDir != other.flowStorageDir) return false
        if (logger != other.logger) return false
        if (isTestContext != other.isTestContext) return false
        return isPreviewContext == other.isPreviewContext
    }

}
