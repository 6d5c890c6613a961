/*
 * Defines a flow action that passes the incoming value on as an Intent, either with a user-chosen
 * action and optional package in "BC" mode, or as a fixed variable-sending Intent tagged with this
 * build's flavor in the other modes. The runner reads each option through the task context's cache
 * and evaluates formula-capable text. It checks its failure cases before building any Intent: an
 * empty action in "BC" mode, a self-targeted mode when self-sending is blocked, and an empty input
 * when fail_if_empty is set. On success it returns an empty value.
 */
package app.flow.builtin

import android.content.Intent
import app.render.options.FlowOption
import org.lansaza.config.BuildEnv
import org.lansaza.config.variants.BuildFlavor
import org.lansaza.config.variants.PresetVariant
import org.lansaza.lib.render.flows.actions.ActionExecutor
import org.lansaza.lib.render.flows.actions.DefaultRenderFlowActionSpec
import org.lansaza.lib.render.flows.actions.RenderFlowActionOutput
import org.lansaza.lib.render.flows.actions.StringParamValue
import org.lansaza.lib.R
import java.io.IOException

object SendAction : FlowActionSpec {


    /**
     * Accepts dotted names whose first character is a letter, e.g. "com.example.app" or "a_b.c1";
     * "1app", "app." and "a..b" fail.
     */
    private val packageNamePattern = "^[a-zA-Z][a-zA-Z0-9_]*(\\.[a-zA-Z0-9_]+)*\$".toRegex()

    // "BC" sends a plain broadcast, every other key targets another app variant
    val modeParam = FlowOption.Option<Any>(

        id= "mode",
        titleResId = R.string.flow_action_send_mode,
        default = "BC",

        entries = buildMap<String, Any> {
            put("BC", R.string.flow_action_send_mode_broadcast)
            // Every flavor except the current one is listed, but the default flavor is always
            // kept; when the current flavor is the default, its entry uses the
            // option_touch_target_watch label instead of its tag. With flavors A (default), B and
            // C and B running, the keys are BC, A and C; with A running they are BC, A, B and C.
            BuildEnv.currentFlavor().let { curVariant ->
                BuildFlavor.all().filter {
                    curVariant != it || it == BuildFlavor.defaultVariant()
                }.forEach {
                    put(it.info().tag(), FlowOption.Option.StringResource(
                        R.string.flow_action_send_to,
                        (if (curVariant == it && it == BuildFlavor.defaultVariant()) {
                            R.string.option_touch_target_watch
                        } else {
                            it.info().tag()
                        })
                    ))

                }
            }

        }
    )


    val actionParam = FlowOption.Text(
        id = "action",
        titleResId = R.string.flow_action_send_action,
        default = "",
        visibleIf = { td -> td.getParamValue(modeParam.id) == "BC" }
    )


    /**
     * Shown only in "BC" mode; the validator also accepts an empty value, which leaves the sent
     * Intent without a package.
     */
    val packageParam = FlowOption.Text(
        id="package",
        titleResId = R.string.flow_action_send_pkg,
        default = "",
        visibleIf = { td -> td.getParamValue(modeParam.id) == "BC" },
        valueValidator = { value ->
            require(value.isEmpty() || packageNamePattern.matches(value)){
                "Invalid package name: $value"
            }
        }
    )

    val nameParam = FlowOption.Text(
        id="name",
        titleResId = R.string.flow_action_send_name,
        default = ""
    )



    val failEmptyParam = FlowOption.Switch(
        id="fail_if_empty",
        titleResId = R.string.flow_param_fail_empty,
        default = false
    )


    private val sendDefinition = DefaultRenderFlowActionSpec(
        titleResId = R.string.flow_action_send,
        iconResId = R.drawable.ic_send_data,
        params = listOf(
            modeParam,
            actionParam,
            packageParam,
           nameParam,
            failEmptyParam,
        ),
        outputType = RenderFlowActionOutput.CLONE,
    )



    private val sendRunner = ActionExecutor.create { fc, data ->

        var modeValue: Any? = fc.cache[modeParam.id] as? String
        if (modeValue == null) {
            modeValue = modeParam.parseOrDefault(fc.getParamValue(modeParam.id))
            fc.cache[modeParam.id] = modeValue
        }
        // The mode is used exactly as stored, with no formula evaluation.
        val curMode = modeValue as String

        var actionValue: Any? = fc.cache[actionParam.id] as? String
        if (actionValue == null) {
            actionValue = actionParam.parseOrDefault(fc.getParamValue(actionParam.id))
            fc.cache[actionParam.id] = actionValue
        }

        if (actionParam.allowFormula && actionValue is String) {
            fc.logger.info("Parsing '$actionValue'")
            actionValue = fc.evaluateFormula(actionValue, false).also {
                fc.logger.verbose("Parsed '$actionValue' => '$it'")
            } as String
        }
        val intentAction = actionValue as String

        // An empty action only fails in "BC" mode, since the other modes send a fixed action.
        if (intentAction.isEmpty() && curMode == "BC") {
            return@create Result.failure(IllegalArgumentException("Action cannot be empty"))
        }

        // Compares the mode key with the current preset's tag, ignoring case, so a mode naming
        // this build is refused while blocksSelfSend is on.
        if (BuildEnv.blocksSelfSend() && curMode.equals(PresetVariant.current().tag(), true)) {
            return@create Result.failure(IllegalArgumentException("Cannot send to self"))
        }

        var failValue: Any? = fc.cache[failEmptyParam.id] as? Boolean
        if (failValue == null) {
            failValue = failEmptyParam.parseOrDefault(fc.getParamValue(failEmptyParam.id))
            fc.cache[failEmptyParam.id] = failValue
        }
        val failIfEmpty = failValue as Boolean

        if (failIfEmpty && data.isEmpty()) {
            return@create Result.failure(IOException("Value empty and 'fail if empty' set"))
        }

        // A null input value is sent as an empty string.
        var varValue = data.getValue()?.toString() ?: ""
        var nameValue: Any? = fc.cache[nameParam.id] as? String
        if (nameValue == null) {
            nameValue = nameParam.parseOrDefault(fc.getParamValue(nameParam.id))
            fc.cache[nameParam.id] = nameValue
        }

        if (nameParam.allowFormula && nameValue is String) {
            fc.logger.info("Parsing '$nameValue'")
            val newVar = fc.evaluateFormula(nameValue, false)
            fc.logger.verbose("Parsed '$nameValue' => '$newVar'")
            nameValue = newVar as String
        }
        var varName = nameValue as String

        // The package option is only read, cached and evaluated in "BC" mode.
        if (curMode == "BC") {
            var pkgValue: Any? = fc.cache[packageParam.id] as? String
            if (pkgValue == null) {
                pkgValue = packageParam.parseOrDefault(fc.getParamValue(packageParam.id))
                fc.cache[packageParam.id] = pkgValue
            }

            if (packageParam.allowFormula && pkgValue is String) {
                fc.logger.info("Parsing '$pkgValue'")
                pkgValue = fc.evaluateFormula(pkgValue, false).also {
                    fc.logger.verbose("Parsed '$pkgValue' => '$it'")
                } as String
            }
            val pkg = pkgValue as String
            val sendIntent = Intent(intentAction).apply {
                putExtra(varName, varValue)

                // setPackage limits the Intent to components of that package; an empty value
                // leaves it unrestricted.
                if (pkg.isNotEmpty()) {
                    setPackage(pkg)
                }
            }

            fc.sendIntent(sendIntent)
        } else {
            // Other modes ignore the user's action and package and send a fixed action whose
            // extras carry this build's flavor tag, the variable name and the value.
            val sendIntent = Intent("org.lansaza.action.SEND_VAR").apply {
                putExtra("org.lansaza.action.EXT_NAME", BuildEnv.currentFlavor().info().tag())
                putExtra("org.lansaza.action.VAR_NAME", varName)
                putExtra("org.lansaza.action.VAR_VALUE", varValue)
            }
            fc.sendIntent(sendIntent)
        }

        return@create Result.success(StringParamValue.EmptyParamValue())

    }

    override fun getDefinition(): DefaultRenderFlowActionSpec = sendDefinition


    override fun getRunner(): ActionExecutor = sendRunner
}
