/*
 * Defines a flow action that turns a formula-capable text option into an Android Intent and
 * launches it. initFlow and the runner share the raw option through the task context's cache;
 * initFlow evaluates it with the second argument false and keeps nothing, while the runner
 * evaluates with true and parses the result as a URI. Depending on the context, the Intent is
 * logged, shown in a toast or started, and the evaluated URL is returned as text output.
 */
package app.flow.builtin

import android.content.Intent
import app.render.options.FlowOption
import org.lansaza.lib.extensions.postToast
import org.lansaza.lib.render.flows.RenderFlowTaskContext
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionContext
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.R

object IntentUriAction : FlowActionSpec {

    /**
     * The hint shows an android-app URI, one of the two schemes parseUri is told to accept in the
     * runner.
     */
    val uriParam = FlowOption.Text(
        id = "uri",
        titleResId = R.string.flow_action_intent_uri_url,
        default = "",
        hint = "android-app://my.app.package.name",
        allowFormula = true
    )


    private val uriDefinition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_intent_uri,
        iconResId = R.drawable.ic_link,
        supportsFormula = true,
        params = listOf(uriParam),
        outputType = RenderFlowActionOutput.TEXT
    )

    private val uriRunner = ActionExecutor.create { fc, f -> performIntentUri(fc, f) }

    override fun getDefinition(): DefaultRenderFlowActionSpec = uriDefinition


    override fun getRunner(): ActionExecutor = uriRunner


    override fun initFlow(fc: RenderFlowTaskContext) {
        with (uriParam) {
            var value: Any? = fc.cache[id] as? String
            if (value == null) {
                value = parseOrDefault(fc.getParamValue(id))
                fc.cache[id] = value
            }
            if (allowFormula && value is String) {
                fc.logger.info("Parsing '$value'")
                fc.evaluateFormula(value, false).also {
                    fc.logger.verbose("Parsed '$value' => '$it'")
                } as String
            }
        }

    }


    private fun performIntentUri(fc: RenderFlowTaskContext, f: RenderFlowActionContext<*>): Result<StringParamValue> {

        return with (uriParam) {
            var uriStr: Any? = fc.cache[id] as? String
            if (uriStr == null) {
                uriStr = parseOrDefault(fc.getParamValue(id))
                fc.cache[id] = uriStr
            }
            if (allowFormula && uriStr is String) {
                fc.logger.info("Parsing '$uriStr'")
                uriStr = fc.evaluateFormula(uriStr, true).also {
                    fc.logger.verbose("Parsed '$uriStr' => '$it'")
                } as String
            }
            val url = uriStr as String
            // The two flags let parseUri accept both intent: and android-app: URIs; malformed text
            // makes parseUri throw URISyntaxException, which isn't caught here.
            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME or Intent.URI_ANDROID_APP_SCHEME)
            if (intent != null) {
                // Starting an activity from a non-Activity context, such as the application
                // context, requires the new-task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Test runs only log and previews only show a toast, so neither launches anything;
                // the URL is returned as output in all three cases.
                if (fc.isTestContext) {
                    fc.logger.info("Start Intent: $intent")
                } else if (fc.isPreviewContext) {
                    fc.appContext.postToast("Start Intent: $intent")
                } else {
                    fc.appContext.startActivity(intent)
                }
                Result.success(StringParamValue.TextParamValue(url))
            } else {
                Result.failure(Exception("Invalid URI"))
            }


        }


    }
}
