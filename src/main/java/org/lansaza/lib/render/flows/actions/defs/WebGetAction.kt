/*
 * Defines a flow action that sends an HTTP request to a user-given URL and saves the response body
 * in a task file. The option specs make up the definition's parameter list and are read back by
 * the executor through the caching readParam and the formula-evaluating readTextParam. The
 * executor builds the client with the custom headers, attaches a body for POST, PUT and DELETE,
 * runs the call, stores the status code in the local variable #code, and returns the file URI, an
 * empty value or a failure.
 */
package org.lansaza.lib.render.flows.actions.defs

import android.webkit.URLUtil
import app.flow.builtin.FlowActionSpec
import app.render.options.FlowOption
import app.render.options.FlowParam
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.lansaza.http.KustomHttp
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.R
import java.io.FileOutputStream
import java.util.Locale

object WebGetAction : FlowActionSpec {

    /**
     * The fixed user agent is used only when the system property is missing.
     */
    private val userAgent = System.getProperty("http.agent") ?: ("Mozilla/5.0 (Linux; Android 10; SM-A205U) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.5304.141 Mobile Safari/537.36.")

    val uriSpec = FlowOption.Text(
        "uri",
        R.string.flow_action_web_get_url,
        "",
        hint = "https://host.com",
        allowFormula = true)

    val ignoreSslErrorsSpec = FlowOption.Switch(
        "ignore_ssl_errors",
        R.string.flow_action_web_get_ignore_ssl_errors,
        false)

    val ignoreHttpErrorsSpec = FlowOption.Switch(
        "ignore_http_errors",
        R.string.flow_action_web_get_ignore_http_errors,
        false)

    val methodSpec = FlowOption.Option(
        "method",
        R.string.flow_action_web_get_method,
        "GET",
        entries = mapOf(
            "GET" to "GET",
            "POST" to "POST",
            "PUT" to "PUT",
            "DELETE" to "DELETE"))

    // Only shown when the selected method sends a body
    val dataTypeSpec = FlowOption.Option(
        "data_type",
        R.string.flow_action_web_get_data_type,
        "application/json",
        { it.getParamValue(methodSpec.id) != "GET" },
        entries = mapOf(
            "Json" to "application/json",
            "UrlEncoded" to "application/x-www-form-urlencoded"))

    // Only shown when the selected method sends a body
    val dataSpec = FlowOption.Text(
        "data",
        R.string.flow_action_web_get_data,
        "",
        { it.getParamValue(methodSpec.id) != "GET" },
        hint = "{\n" +
                "\"param1\": \"value1\"\n" +
                "}",
        allowFormula = true)

    val headersSpec = FlowOption.Text(
        "headers",
        R.string.flow_action_web_get_headers,
        "",
        hint = "Accept: application/json",
        allowFormula = true,
        singleLine = false)

    private val spec = DefaultRenderFlowActionSpec(
        titleResId = R.string.function_webget_title,
        iconResId = R.drawable.ic_function_wg,
        outputType = RenderFlowActionOutput.DATA,
        abortFlowOnFailure = true,
        params = listOf(
            uriSpec,
            ignoreSslErrorsSpec,
            ignoreHttpErrorsSpec,
            headersSpec,
            methodSpec,
            dataTypeSpec,
            dataSpec
        ))

    override fun getDefinition(): DefaultRenderFlowActionSpec = spec

    override fun getRunner(): ActionExecutor = action

    private val action = ActionExecutor.create { fc, _ ->
        val uri = fc.readTextParam(uriSpec, true)
        val headers = fc.readTextParam(headersSpec, false)
        val method = fc.readParam(methodSpec)
        val ignoreSsl = fc.readParam(ignoreSslErrorsSpec)
        val ignoreHttp = fc.readParam(ignoreHttpErrorsSpec)
        // An invalid URL throws here, outside the try below, so it escapes the executor instead of
        // becoming a Result.failure.
        require(URLUtil.isValidUrl(uri)) { "Invalid URL: $uri" }
        val call = KustomHttp.createForUrl(fc.appContext, KustomHttp.normalizeUrl(uri)) {
            it.noCache = true
            // Custom headers come one per line as "Name: value", the default user agent is used unless one is set
            var hasUserAgent = false
            val lines = headers.trim().nullIfBlank()?.lines()
            if (lines != null) {
                for (line in lines) {
                    // Splits only at the first colon and trims both sides, so "X-Key: a:b" gives
                    // name "X-Key" and value "a:b". A line with no colon is skipped.
                    val parts = line.split(":", limit = 2).takeIf { it.size == 2 }?.map { it.trim() } ?: continue
                    // The match ignores case, so "user-agent: foo" also stops the default agent
                    // from being added.
                    if (parts.first().equals("User-Agent", true)) {
                        hasUserAgent = true
                    }
                    it.addHeader(parts.first(), parts.last())
                }
            }
            if (!hasUserAgent) {
                it.addHeader("User-Agent", userAgent)
            }
        }.newCall { builder ->
            if (method.equals("POST", true) || method.equals("PUT", true) || method.equals("DELETE", true)) {
                val data = fc.readTextParam(dataSpec, false)
                val dataType = fc.readParam(dataTypeSpec)
                val body = data.toRequestBody(dataType.toMediaType())
                builder.method(method.uppercase(Locale.ROOT), body)
            }
        }
        try {
            fc.logger.debug("HTTP $method $uri")
            val response = call.execute()
            fc.logger.debug("Response code: ${response.code}")
            // With ignoreHttp on, a 404 response goes on: #code becomes "404" and its body is
            // still saved. Without it, the InterruptedException is caught below and returned as a
            // failure.
            if (!response.isSuccessful && !ignoreHttp) {
                throw InterruptedException("Failed ${response.code}: ${response.body?.string() ?: "No content"}")
            }
            // The code is stored before the body is read, so it is set even when the result is
            // empty.
            fc.storeLocalVar("#code", StringParamValue.TextParamValue(response.code.toString()))
            val file = fc.createTaskFile()
            val stream = response.body?.byteStream()
            if (stream == null) {
                Result.success(StringParamValue.EmptyParamValue())
            } else {
                // The response body is stored in a file and returned as its uri
                stream.use {
                    FileOutputStream(file).use { output -> stream.copyTo(output) }
                    Result.success(StringParamValue.FilePathParamValue("file://" + file.absolutePath))
                }
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun initFlow(fc: RenderFlowTaskContext) {
        // Reads the value of each text option that allows formulas when the flow starts. The
        // values are thrown away.
        spec.params
            .filter { it is FlowOption.Text && it.allowFormula }
            .forEach { fc.getParamValue(it.id) }
    }

    // Reads a param value, caching the converted value in the task context
    private inline fun <reified T : Any> RenderFlowTaskContext.readParam(param: FlowParam<T>): T {
        // A cached value of another type fails the safe cast, so it is parsed again and
        // overwritten.
        var value = cache[param.id] as? T
        if (value == null) {
            value = param.parseOrDefault(getParamValue(param.id))
            cache[param.id] = value
        }
        return value
    }

    // Reads a text param and evaluates its formulas when the option allows them
    private fun RenderFlowTaskContext.readTextParam(param: FlowOption.Text, urlEncode: Boolean): String {
        // Only the raw text is cached. The formula is evaluated again on every call.
        var value: String = readParam(param)
        if (param.allowFormula) {
            logger.debug("Parsing '$value'")
            val parsed = evaluateFormula(value, urlEncode)
            logger.verbose("Parsed '$value' => '$parsed'")
            value = parsed as String
        }
        return value
    }

}
