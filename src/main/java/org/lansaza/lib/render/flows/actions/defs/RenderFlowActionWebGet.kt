/*
 * Runs an HTTP GET or POST request and writes the response body to the task's output file. Each
 * parameter is declared as a RenderFlowParam and listed in the descriptor. The runner reads each
 * value from the task variables, or decodes the raw value and caches it there, then runs text
 * values through the template parser when formulas are enabled. Header lines are turned into
 * request headers, with a default User-Agent added when none is given, and a body is attached only
 * for POST. Non-success status codes and exceptions inside the request block become a failed
 * Result.
 */
package org.lansaza.lib.render.flows.actions.defs

import android.webkit.URLUtil
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.lansaza.lib.extensions.emptyToNull
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionDescriptor
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.RenderFlowActionResult
import org.lansaza.lib.render.flows.actions.RenderFlowActionRunner
import org.lansaza.lib.render.flows.params.RenderFlowParam
import org.lansaza.lib.utils.HttpClient
import org.lansaza.lib.R

object RenderFlowActionWebGet : RenderFlowAction {

    /**
     * Uses the JVM's http.agent property when it is set, otherwise a fixed browser-like string; it
     * is sent only when the headers text has no User-Agent line.
     */
    private val userAgent =
        System.getProperty("http.agent") ?: "Mozilla/5.0 (Linux; Android 10; SM-A205U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/107.0.5304.141 Mobile Safari/537.36."

    val uriParam =
        RenderFlowParam.Text(
            id = "uri",
            titleRes = R.string.flow_action_web_get_url,
            defaultValue = "",
            placeholder = "https://host.com",
            isAllowReturn = true
        )

    val ignoreSslErrorsParam =
        RenderFlowParam.Switch(
            id = "ignore_ssl_errors",
            titleRes = R.string.flow_action_web_get_ignore_ssl_errors,
            default = false
        )

    val methodParam =
        RenderFlowParam.Option(
            id = "method",
            titleRes = R.string.flow_action_web_get_method,
            default = "GET",
            values = mapOf("GET" to "GET", "POST" to "POST")
        )

    /**
     * The map values are the media types passed to toMediaType for the POST body; the dependency
     * ties this option to the POST method.
     */
    val dataTypeParam =
        RenderFlowParam.Option(
            id = "data_type",
            titleRes = R.string.flow_action_web_get_data_type,
            default = "application/json",
            values = mapOf("Json" to "application/json", "UrlEncoded" to "application/x-www-form-urlencoded"),
            dependency = { it.valueOf(methodParam.id) == "POST" }
        )

    val dataParam =
        RenderFlowParam.Text(
            id = "data",
            titleRes = R.string.flow_action_web_get_data,
            defaultValue = "",
            placeholder = "{\n\"param1\": \"value1\"\n}",
            isAllowReturn = true,
            isAllowAttributes = false,
            dependency = { it.valueOf(methodParam.id) == "POST" }
        )

    /**
     * Expects one header per line as "Name: value", the form the runner splits on the first colon.
     */
    val headersParam =
        RenderFlowParam.Text(
            id = "headers",
            titleRes = R.string.flow_action_web_get_headers,
            defaultValue = "",
            placeholder = "Accept: application/json",
            isAllowReturn = true,
            isAllowAttributes = false,
            isAllowParts = true
        )

    /**
     * clearTemplateParams scans this params list, so a text param left out of it is never visited
     * there.
     */
    override val descriptor: RenderFlowActionDescriptor =
        RenderFlowActionDescriptor(
            title = R.string.function_webget_title,
            drawableName = R.drawable.ic_function_wg,
            defaultOutput = RenderFlowActionOutput.DATA,
            onlySdCard = true,
            params = listOf(
                uriParam,
                ignoreSslErrorsParam,
                headersParam,
                methodParam,
                dataTypeParam,
                dataParam
            )
        )

    override val runner: RenderFlowActionRunner =

        RenderFlowActionRunner.create { fc, _ ->

            // Values are cached in the task variables, text params may be parsed as templates
            val uri = ((fc.variables()[uriParam.id] as? String)
                ?: uriParam.decode(
                    fc.rawValue(uriParam.id)
                ).also { fc.variables()[uriParam.id] = it })
                .let { uri ->
                    if (uriParam.isAllowFormulaEnabled) {
                        // The variables cache holds the decoded text from before template parsing,
                        // so a cached value is still re-parsed here on later runs.
                        fc.parseTemplate(uri, true).also { parsed ->
                            fc.logger().debug("Parsed '$uri' => '$parsed'")
                        } as String
                    } else uri
                }

            val headers = ((fc.variables()[headersParam.id] as? String)
                ?: headersParam.decode(
                    fc.rawValue(headersParam.id)
                ).also { fc.variables()[headersParam.id] = it })
                .let { headers ->
                    if (headersParam.isAllowFormulaEnabled) {
                        fc.parseTemplate(headers, false).also { parsed ->
                            fc.logger().debug("Parsed '$headers' => '$parsed'")
                        } as String
                    } else headers
                }

            // The method and the SSL switch are taken as decoded, with no template parsing.
            val method = (fc.variables()[methodParam.id] as? String)
                ?: methodParam.decode(
                    fc.rawValue(methodParam.id)
                ).also { fc.variables()[methodParam.id] = it }

            val ignoreSslErrors = (fc.variables()[ignoreSslErrorsParam.id] as? Boolean)
                ?: ignoreSslErrorsParam.decode(
                    fc.rawValue(ignoreSslErrorsParam.id)
                ).also { fc.variables()[ignoreSslErrorsParam.id] = it }

            // This throws IllegalArgumentException before the try block below, so it is not turned
            // into Result.failure by this runner.
            require(URLUtil.isValidUrl(uri)) { "Invalid URL: $uri" }

            val call = HttpClient
                .httpCall(fc.context(), HttpClient.parseUrl(uri)) {
                    setIgnoreSslErrors(ignoreSslErrors)
                    setFollowRedirects(true)
                    // A default User-Agent is added unless the headers set one
                    var hasAgent = false
                    // "Accept: application/json" gives key "Accept" and value "application/json".
                    // "X-A: b:c" splits with limit 2 into "X-A" and "b:c". A line with no colon
                    // splits into one part and is skipped.
                    headers.trim().emptyToNull()?.lines()?.forEach { line ->
                        val (key, value) = line.split(":", limit = 2).takeIf { it.size == 2 }
                            ?.map { it.trim() }
                            ?: return@forEach
                        // The match ignores case, so "user-agent: x" also suppresses the default.
                        // The supplied header is still added on the next line.
                        if (key.equals("User-Agent", true)) {
                            hasAgent = true
                        }
                        header(key, value)
                    }
                    if (!hasAgent) {
                        header("User-Agent", userAgent)
                    }
                }
                .applyRequest {
                    // The method name is matched without regard to case. Any other value leaves
                    // the request method as the builder set it.
                    if (method.equals("POST", true)) {
                        // The body and its type are read and cached only when the method is POST.
                        val data = ((fc.variables()[dataParam.id] as? String)
                            ?: dataParam.decode(
                                fc.rawValue(dataParam.id)
                            ).also { fc.variables()[dataParam.id] = it })
                            .let { data ->
                                if (dataParam.isAllowFormulaEnabled) {
                                    fc.parseTemplate(data, false).also { parsed ->
                                        fc.logger().debug("Parsed '$data' => '$parsed'")
                                    } as String
                                } else data
                            }
                        val dataType = (fc.variables()[dataTypeParam.id] as? String)
                            ?: dataTypeParam.decode(
                                fc.rawValue(dataTypeParam.id)
                            ).also { fc.variables()[dataTypeParam.id] = it }
                        // For example, a data type of "application/json" becomes the body's media
                        // type. OkHttp's toMediaType throws on a malformed type string.
                        it.method("POST", data.toRequestBody(dataType.toMediaType()))
                    }
                }

            try {
                fc.logger().debug("HTTP $method $uri")
                // execute blocks until the response headers arrive.
                val response = call.execute()

                fc.logger().debug("Response code: ${response.code}")
                if (!response.isSuccessful) {
                    // use closes the response after its error text is read. The
                    // InterruptedException is caught below and returned as a failure.
                    val errorBody = response.use { it.body?.string() }
                    throw InterruptedException("Failed ${response.code}: $errorBody")
                }

                val outFile = fc.outputFile()

                // A null body yields an Empty result instead of a file.
                response.body?.byteStream()?.use { input ->

                    FileOutputStream(outFile).use { out ->
                        input.copyTo(out)
                    }

                    Result.success(RenderFlowActionResult.RenderFlowActionFileResult("file://${outFile.absolutePath}"))
                } ?: Result.success(RenderFlowActionResult.Empty())
            } catch (e: Exception) {
                Result.failure(e)
            }
        }

    /**
     * Calls rawValue for each template-enabled text param and discards the result, so any effect
     * comes from rawValue itself.
     */
    override fun clearTemplateParams(fc: RenderFlowTaskContext) {
        descriptor.params.filterIsInstance<RenderFlowParam.Text>()
            .filter { it.isAllowFormulaEnabled }
            .forEach { fc.rawValue(it.id) }
    }

}
