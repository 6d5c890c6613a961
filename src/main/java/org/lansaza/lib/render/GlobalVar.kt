/*
 * Holds one named global variable and works out its current value on demand, with the nested
 * Builder as the only way to construct it. A plain value is returned as stored. A SECRET value is
 * kept encrypted and is decrypted on read. A value whose type supports expressions runs through a
 * cached ExpressionTemplate, and a SWITCH can flip itself from on/off formulas or timers.
 * initExpressions must run first so the ParseState and templates exist; evaluate then resets that
 * state and delegates to evaluateValue, while getUpdateFlagsFor reports which ticks and sources
 * the value depends on and toJson/fromJson map the fields to and from a JsonObject.
 */
package org.lansaza.lib.render

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.lansaza.lib.crypto.SeedCipher
import org.lansaza.lib.KContext
import org.lansaza.lib.KFile
import org.lansaza.lib.RenderState
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.crypto.SeedHelper
import org.lansaza.lib.extensions.capitalizeWords
import org.lansaza.lib.extensions.logChange
import org.lansaza.lib.extensions.nullIfBlank
import org.lansaza.lib.options.GlobalSwitchMode
import org.lansaza.lib.options.GlobalType
import org.lansaza.lib.parser.ExpressionTemplate
import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.serialization.fromJsonOrNull
import org.lansaza.lib.serialization.getEnumProperty
import org.lansaza.lib.serialization.getIntProperty
import org.lansaza.lib.serialization.getStringProperty
import org.lansaza.lib.serialization.setJsonValue

/**
 * This class defines a Global Var.
 */
class GlobalVar
/**
 * Constructor
 */
private constructor(builder: Builder) {

    // Flag set passed to every template parse; it backs the ParseState made in initExpressions,
    // and applyExpression clears it when a template is reparsed against that same ParseState.
    @Transient
    private val parseFlags: UpdateFlags = UpdateFlags()

    // Render state handed to the ParseState created in initExpressions; like the other @Transient
    // fields it stays out of Gson output.
    @Transient
    val resources: RenderState = RenderState()

    // Parsed once from the builder's entries text by parseParameterMap; for example "a,b##Bee"
    // gives a->a and b->Bee.
    @Transient
    val parameters: Map<String, String> = parseParameterMap(builder.entries)

    /**
     * Returns the unique key of this Global
     */
    val key: String = builder.key ?: ""

    /**
     * Returns the title of this Global
     */
    @SerializedName("title")
    val title: String = builder.title

    /**
     * Returns the description of this Global
     */
    @SerializedName("description")
    val description: String? = builder.description

    /**
     * Returns the type of this Global
     */
    @SerializedName("type")
    val type: GlobalType = builder.type

    /**
     * Returns the raw value of this Global
     */
    @SerializedName("value")
    private var value: Any? = if (builder.type == GlobalType.SECRET) {
        // The seed is the global seed plus this key, and updateValue and evaluateValue build the
        // same seed, so the stored text only decrypts under this key.
        SeedCipher.encrypt(SeedHelper.getGlobalDESSeed() + builder.key, builder.value?.toString())
    } else {
        // Other types keep the builder value unchanged; fromJson always supplies it as a String.
        builder.value
    }

    /**
     * Returns the index (position among the other Globals)
     */
    @SerializedName("index")
    val index: Int = builder.index

    /**
     * Returns the minimum value (for GlobalType.NUMBER)
     */
    @SerializedName("min")
    val min: Int = builder.minValue

    /**
     * Returns the maximum value (for GlobalType.NUMBER)
     */
    @SerializedName("max")
    val max: Int = builder.maxValue

    /**
     * Returns the flag toggles
     */
    @SerializedName("toggles")
    val toggles: Int = builder.toggles

    /**
     * Returns the entries resource (for GlobalType.LIST)
     */
    @SerializedName("entries")
    val entries: String = builder.entries ?: ""

    /**
     * Returns the formula to calculate the value dynamically
     */
    @SerializedName("global_formula")
    val globalFormula: String = builder.globalFormula ?: ""

    /**
     * Returns the name of the global that links to a parent global
     */
    @SerializedName("global")
    val global: String = builder.globalGlobal ?: ""

    /**
     * Returns switch on-mode (for GlobalType.SWITCH)
     */
    @SerializedName("on_mode")
    val onMode: GlobalSwitchMode = builder.onMode

    /**
     * Returns switch on-timer (for GlobalType.SWITCH)
     */
    @SerializedName("on_timer")
    val onTimer: Int = builder.onTimer

    /**
     * Returns switch on-formula (for GlobalType.SWITCH)
     */
    @SerializedName("on_formula")
    val onFormula: String? = builder.onFormula

    /**
     * Returns switch off-mode (for GlobalType.SWITCH)
     */
    @SerializedName("off_mode")
    val offMode: GlobalSwitchMode = builder.offMode

    /**
     * Returns the switch off-timer (for GlobalType.SWITCH)
     */
    @SerializedName("off_timer")
    var offTimer: Int = builder.offTimer

    /**
     * Returns switch off-formula (for GlobalType.SWITCH)
     */
    @SerializedName("off_formula")
    var offFormula: String? = builder.offFormula


    /**
     * Returns the timestamp of the last value change
     */
    @Transient
    var lastChangeTime: Long = 0
        // Only updateValue sets this, and only on a real change, and switch timers measure elapsed
        // time from it; while it is still 0 the elapsed time is the full current epoch millis, so
        // an armed timer fires on its first evaluation.
        private set

    // Null until initExpressions runs; while null, updateFlags returns PRESET_NONE and evaluate
    // passes a null parent to evaluateValue.
    @Transient
    private var parseContext: ParseState? = null

    // Created only for expression-capable types with a non-null value; it holds the parsed form of
    // the stored value text.
    @Transient
    private var valueExpression: ExpressionTemplate? = null

    // Created only when onMode supports expressions and onFormula is non-empty; it is parsed
    // lazily by applyExpression.
    @Transient
    private var onExpression: ExpressionTemplate? = null

    // Created only when offMode supports expressions and offFormula is non-empty; it is parsed
    // lazily by applyExpression.
    @Transient
    private var offExpression: ExpressionTemplate? = null

    // Filled on the first getUpdateFlagsFor call for a toggle-10 global and returned as is
    // afterwards; nothing in this class clears it.
    @Transient
    private var cachedUpdateFlags: UpdateFlags? = null

    // Created in initExpressions only when globalFormula is non-empty.
    @Transient
    private var globalExpression: ExpressionTemplate? = null

    /**
     * Get the update-flags required for updating visible modifiers
     * using this variable
     *
     * @return the update-flags
     */
    val updateFlags: UpdateFlags
        get() = parseContext?.let { getUpdateFlagsFor(it) } ?: UpdateFlags.PRESET_NONE

    /**
     * Get the update-flags required for updating visible modifiers
     * using this variable
     *
     * @return the update-flags
     */
    fun getUpdateFlagsFor(eContext: ParseState): UpdateFlags {
        // Toggle 10: value bound to the global formula
        if (hasFlag(10)) {
            // Handle Global-Formula
            if (cachedUpdateFlags == null) {
                // The cache is stored before parsing, so a nested call for this key during the
                // parse returns the empty set instead of parsing again.
                cachedUpdateFlags = UpdateFlags()
                // applyExpression marks the key on eContext while it parses, so this check keeps a
                // nested request for the same key from reparsing.
                if (globalFormula.isNotEmpty() && !eContext.hasFetchCount(key)) {
                    applyExpression(globalExpression, globalFormula, parseFlags, key, parseContext, eContext)
                }
                // Takes the flags that eContext has gathered in its source after the parse, and
                // keeps them as the cached result.
                cachedUpdateFlags!!.addAll(eContext.source)
            }
            return cachedUpdateFlags!!

        } else {

            // Handle Common Formula
            val flags = UpdateFlags()
            // For expression types the stored value is itself the formula text, so it is parsed
            // here to learn what it reads.
            if (type.expressionSupported() && valueExpression != null && !eContext.hasFetchCount(key)) {
                applyExpression(valueExpression, value, parseFlags, key, parseContext, eContext)
            }

            // Handle Switch
            if (type == GlobalType.SWITCH) {
                // A timed switch needs periodic refreshes; timerTickFlag picks minute ticks for
                // 120 seconds but second ticks for 90.
                if (onMode.hasTimer()) {
                    if (onTimer > 0) {
                        flags.addFlags(timerTickFlag(onTimer))
                    }
                }
                // The on-formula is parsed against eContext, like the value formula, so its
                // sources end up in eContext.source.
                if (onMode.expressionSupported() && onExpression != null && !eContext.hasFetchCount(key)) {
                    applyExpression(onExpression, onFormula, parseFlags, key, parseContext, eContext)
                }
                if (offMode.hasTimer()) {
                    if (offTimer > 0) {
                        flags.addFlags(timerTickFlag(offTimer))
                    }
                }
                if (offMode.expressionSupported() && offExpression != null && !eContext.hasFetchCount(key)) {
                    applyExpression(offExpression, offFormula, parseFlags, key, parseContext, eContext)
                }
            }
            // The flags gathered from every parse above are merged with the timer ticks into a new
            // set on each call; unlike the toggle-10 path, nothing is cached.
            flags.addAll(eContext.source)
            return flags
        }
    }

    // Resets the global's own ParseState and evaluates with it as parent, so applyExpression sees
    // the same context and clears parseFlags on any reparse.
    fun evaluate(kContext: KContext): Any? {
        parseContext?.reset()
        return evaluateValue(kContext, parseContext)
    }


    // Checks run in this order: parent link, global formula (toggle 10), SECRET decryption, then
    // switch and value expressions, which run only with a non-null parentContext. Whenever
    // allowFetch refuses the key, the change is logged and "" is returned instead of a value.
    fun evaluateValue(kContext: KContext, parentContext: ParseState?): Any? {
        var returnValue = value

        // Check if modifier is linked to a parent global (toggle 100)
        if (hasFlag(100) && kContext.globals?.parentGlobals != null && global.isNotEmpty()) {
            // The linked value comes from the parent globals by the name in global, and this
            // global's own value is ignored.
            return kContext.globals!!.parentGlobals!!.resolveGlobalValue(global)
        }

        if (hasFlag(10)) {
            if (globalFormula.isEmpty()) {
                // With toggle 10 but no formula the result is "" rather than the stored value.
                return ""
            }
            // allowFetch gates the fetch of this key; when it refuses, evaluation stops here with
            // "".
            if (!parentContext!!.allowFetch(key)) {
                logChange(this)
                return ""
            }
            val exp = GlobalVar.applyExpression(globalExpression, globalFormula,
                    parseFlags, key, parseContext, parentContext)!!
            return exp.evaluateWith(parentContext)

        } else if (type == GlobalType.SECRET) {
            // Decrypts with the same seed the constructor and updateValue used to encrypt.
            val seed = SeedHelper.getGlobalDESSeed() + key
            returnValue = SeedCipher.decrypt(seed, returnValue?.toString())
        } else if (parentContext != null) {
            if (type == GlobalType.SWITCH) {
                // The current value picks the formula: an off value is tested with onFormula and
                // an on value with offFormula.
                val previousValue = returnValue
                if (onMode.expressionSupported() && !isTruthyValue(previousValue) && !onFormula.isNullOrEmpty()) {
                    if (!parentContext.allowFetch(key)) {
                        logChange(this)
                        return ""
                    }
                    val exp = GlobalVar.applyExpression(onExpression, onFormula, parseFlags, key, parseContext, parentContext)!!
                    // A truthy on-formula turns the switch on; for example, value "0" with
                    // onFormula yielding "yes" stores "1".
                    updateValue(if (isTruthyValue(
                                    exp.evaluateWith(parentContext)
                            )) "1" else "0")
                    // Releases the fetch mark taken by allowFetch above, so later evaluations of
                    // this key are not refused.
                    parentContext.clearFetchCount(key)
                    // Returns the freshly stored "1" or "0" and skips the value expression.
                    return value

                } else if (offMode.expressionSupported() && isTruthyValue(previousValue) && !offFormula.isNullOrEmpty()) {
                    if (!parentContext.allowFetch(key)) {
                        logChange(this)
                        return ""
                    }
                    val exp = GlobalVar.applyExpression(offExpression, offFormula, parseFlags, key, parseContext, parentContext)!!
                    // The off-formula is inverted: a truthy result stores "0", otherwise "1".
                    updateValue(if (isTruthyValue(exp.evaluateWith(parentContext))) "0" else "1")
                    parentContext.clearFetchCount(key)
                    return value

                } else if (onMode.hasTimer() && !isTruthyValue(previousValue) && onTimer > 0) {
                    // For example, with onTimer 5 and the last change 6000 ms ago, 6000 > 5000, so
                    // the switch turns on; a timer that has not expired falls through to the value
                    // expression below.
                    val timeDiff = System.currentTimeMillis() - lastChangeTime
                    if (timeDiff > onTimer * 1000) {
                        // Stores Int 1, while updateValue compares by toString, so a stored "1"
                        // would not count as a change.
                        updateValue(1)
                        return value
                    }

                } else if (offMode.hasTimer() && isTruthyValue(previousValue) && offTimer > 0) {
                    val timeDiff = System.currentTimeMillis() - lastChangeTime
                    if (timeDiff > offTimer * 1000) {
                        updateValue(0)
                        return value
                    }
                }
            }
            // Expression types with a template run the stored value text through resolveValue;
            // other types fall through to the raw value.
            if (valueExpression != null && type.expressionSupported()) {
                return resolveValue(value, parentContext)
            }
        }
        return returnValue
    }

    fun hasGlobalFormula(): Boolean {
        return globalFormula.isNotEmpty()
    }

    /**
     * Checks a Global flag
     *
     * @return true if the flag is set
     */
    fun hasFlag(flag: Int): Boolean {
        // All bits of flag must be set; for example, toggles 110 contains both 10 and 100, while
        // toggles 8 does not contain 10.
        return (toggles and flag) == flag
    }

    fun isValid(): Boolean {
        // fromJson discards globals that fail this check; the key is empty when the builder key
        // was null.
        return key.isNotEmpty() &&  title.isNotEmpty()
    }

    // Templates are created empty here; their text is parsed later by applyExpression, the first
    // time the formula differs from template.template.
    fun initExpressions(kContext: KContext) {
        parseContext = ParseState(kContext, parseFlags, resources, null)
        if (globalFormula.isNotEmpty()) {
            globalExpression = ExpressionTemplate(kContext)
        }
        if (type.expressionSupported() && value != null) {
            valueExpression = ExpressionTemplate(kContext)
        }
        if (onMode.expressionSupported() && !onFormula.isNullOrEmpty()) {
            onExpression = ExpressionTemplate(kContext)
        }
        if (offMode.expressionSupported() && !offFormula.isNullOrEmpty()) {
            offExpression = ExpressionTemplate(kContext)
        }
    }


    // A new empty template replaces the old one, so the next evaluation parses the new value text;
    // context may be null.
    fun setValue(context: KContext?, inValue: Any?): Boolean {
        val changed = updateValue(inValue)
        if (type.expressionSupported() && value != null) {
            valueExpression = ExpressionTemplate(context)
        }
        return changed
    }

    // For SECRET the new text is encrypted first, so the two encrypted forms are compared by
    // toString. If either the old or new value is null, the call always counts as a change, even
    // when both are null. A change stamps lastChangeTime and logs it.
    private fun updateValue(inValue: Any?): Boolean {
        val changed: Boolean
        if (inValue != null && value != null) {
            val newValue = if (type == GlobalType.SECRET) {
                SeedCipher.encrypt(SeedHelper.getGlobalDESSeed() + key, inValue.toString())
            } else {
                inValue
            }
            changed = newValue.toString() != value.toString()
            value = newValue
        } else {
            changed = true
            value = inValue
        }
        if (changed) {
            lastChangeTime = System.currentTimeMillis()
            logChange(this)
        }
        return changed
    }

    /**
     *
     * GSON methods
     *
     */

    fun toJson(index: Int): JsonObject {
        // Writes only non-default fields, and takes the index from the caller rather than from the
        // field.
        val data = JsonObject()
        data.addProperty(KEY_INDEX, index)
        data.addProperty(KEY_TYPE, type.toString())
        data.addProperty(KEY_TITLE, title)
        // A blank description or formula is left out, not written as an empty string.
        description?.nullIfBlank()?.let { data.addProperty(KEY_DESCRIPTION, it) }
        globalFormula.nullIfBlank()?.let { data.addProperty(KEY_GLOBAL_FORMULA, it) }
        // SECRET values are written in their stored encrypted form.
        data.setJsonValue(KEY_VALUE, value)
        // min/max are written only for NUMBER and entries only for LIST; fromJson falls back to
        // Builder defaults for anything missing.
        if (type == GlobalType.NUMBER) {
            data.addProperty(KEY_MIN, min)
            data.addProperty(KEY_MAX, max)
        } else if (type == GlobalType.LIST) {
            data.addProperty(KEY_ENTRIES, entries)
        }
        // Toggles of 0 are omitted, and the parent link name is written only when toggle 100 is
        // set.
        if (toggles != 0) {
            data.addProperty(KEY_TOGGLES, toggles)
            if (hasFlag(100) && global.isNotEmpty()) {
                data.addProperty(KEY_GLOBAL, global)
            }
        }
        // MANUAL modes are omitted because the Builder default restores them; timer and formula
        // are written only when the mode uses them.
        if (GlobalSwitchMode.MANUAL != onMode) {
            data.addProperty(KEY_ON_MODE, onMode.toString())
            if (onMode.hasTimer() && onTimer > 0) {
                data.addProperty(KEY_ON_TIMER, onTimer)
            }
            if (onMode.expressionSupported() && !onFormula.isNullOrEmpty()) {
                data.addProperty(KEY_ON_FORMULA, onFormula)
            }
        }
        if (GlobalSwitchMode.MANUAL != offMode) {
            data.addProperty(KEY_OFF_MODE, offMode.toString())
            if (offMode.hasTimer() && offTimer > 0) {
                data.addProperty(KEY_OFF_TIMER, offTimer)
            }
            if (offMode.expressionSupported() && !offFormula.isNullOrEmpty()) {
                data.addProperty(KEY_OFF_FORMULA, offFormula)
            }
        }
        return data
    }

    // Parses inValue into valueExpression and evaluates it. The identity check in applyExpression
    // uses this global's own context, so parseFlags are cleared only when the caller passes that
    // same context. The fetch mark is released after evaluation.
    private fun resolveValue(inValue: Any?, parseContext: ParseState): Any? {
        if (inValue != null && valueExpression != null) {
            if (!parseContext.allowFetch(key)) {
                logChange(this)
                return ""
            }
            val exp = applyExpression(valueExpression, inValue, parseFlags, key, this.parseContext, parseContext)!!
            val result = exp.evaluateWith(parseContext)
            parseContext.clearFetchCount(key)
            return result

        } else {
            return inValue
        }
    }

    // Shares valueExpression, so evaluating other text replaces its parsed text until the stored
    // value is parsed again; without a template the text is returned unchanged.
    fun evaluateString(inValue: String?, eContext: ParseState) : Any? {
        return resolveValue(inValue, eContext)
    }

    override fun toString(): String {
        // For SECRET the printed value is the encrypted form.
        return "$type $key->$value [$title]"
    }

    /**
     *
     * Util methods
     *
     */

    /**
     * Returns the current value of the global
     */
    fun getCurrentValue(kContext: KContext): Any? {
        // The stored value is returned without running expressions, except for SECRET, which goes
        // through evaluate to be decrypted.
        if (hasFlag(100) && kContext.globals?.parentGlobals != null && global.isNotEmpty()) {
            return kContext.globals!!.parentGlobals!!.resolveGlobalValue(global)
        }
        return if (type != GlobalType.SECRET) {
            value
        } else {
            evaluate(kContext)
        }
    }

    /**
     * Collects references to internal resources. List will be added by any internal resources
     *
     * @param resources the destination list
     */
    fun collectResources(resources: MutableList<KFile>) {
        // Only FONT and BITMAP values whose text KFile.isKfileString accepts are added; other
        // values add nothing.
        value?.let { value ->
            if (type == GlobalType.FONT || type == GlobalType.BITMAP) {
                val resName = value.toString()
                if (KFile.isKfileString(resName)) {
                    resources.add(KFile.KFileBuilder(resName).build())
                }
            }
        }
    }

    fun isTrue(kContext: KContext): Boolean {
        // Truthiness follows isTruthyValue, so "0", blank, null and text starting with "false" are
        // false.
        return isTruthyValue(evaluate(kContext))
    }

    /**
     * Builder class
     */
    @SuppressLint("DefaultLocale")
    data class Builder(
        var key: String?,
        var title: String = key?.capitalizeWords() ?: "",
        var type: GlobalType = GlobalType.COLOR,
        var description: String? = null,
        var value: Any? = null,
        var index: Int = 0,
        var minValue: Int = 0,
        var maxValue: Int = 720,
        var toggles: Int = 0,
        var entries: String? = null,
        var globalFormula: String? = null,
        var globalGlobal: String? = null,
        var onMode: GlobalSwitchMode = GlobalSwitchMode.MANUAL,
        var onTimer: Int = 0,
        var onFormula: String? = null,
        var offMode: GlobalSwitchMode = GlobalSwitchMode.MANUAL,
        var offTimer: Int = 0,
        var offFormula: String? = null
    )
    {

        /**
         * Copies every persisted field so a modified copy can be built; transient runtime state is
         * not carried over.
         */
        constructor(global: GlobalVar) : this(
            key = global.key,
            title = global.title,
            type = global.type,
            description = global.description,
            value = global.value,
            index = global.index,
            minValue = global.min,
            maxValue = global.max,
            toggles = global.toggles,
            entries = global.entries,
            globalFormula = global.globalFormula,
            globalGlobal = global.global,
            onMode = global.onMode,
            onTimer = global.onTimer,
            onFormula = global.onFormula,
            offMode = global.offMode,
            offTimer = global.offTimer,
            offFormula = global.offFormula
        )

        fun build(): GlobalVar {
            return GlobalVar(this)
        }

        /**
         * Flips the bits with xor only when the current state differs; for example, from toggles
         * 0, setToggleFlag(100, true) gives 100, a second call leaves 100, and setToggleFlag(100,
         * false) returns it to 0.
         */
        fun setToggleFlag(flag: Int, set: Boolean): Builder {
            if (((toggles and flag) == flag) != set) {
                this.toggles = this.toggles xor flag
            }
            return this
        }
    }

    // The JSON keys match the @SerializedName names on the fields, so toJson output and Gson
    // output use the same names.
    companion object {
        const val KEY_TYPE = "type"
        const val KEY_TITLE = "title"
        const val KEY_INDEX = "index"
        const val KEY_DESCRIPTION = "description"
        const val KEY_VALUE = "value"
        const val KEY_MIN = "min"
        const val KEY_MAX = "max"
        const val KEY_ENTRIES = "entries"
        const val KEY_TOGGLES = "toggles"
        const val KEY_GLOBAL = "global"
        const val KEY_GLOBAL_FORMULA = "global_formula"
        const val KEY_ON_MODE = "on_mode"
        const val KEY_ON_TIMER = "on_timer"
        const val KEY_ON_FORMULA = "on_formula"
        const val KEY_OFF_MODE = "off_mode"
        const val KEY_OFF_TIMER = "off_timer"
        const val KEY_OFF_FORMULA = "off_formula"

        /**
         * Reparses only when the formula text differs from what the template holds. parseFlags are
         * cleared only when parsing against the global's own context. The parse is wrapped in
         * allowFetch/clearFetchCount for this key. The template is returned even when nothing was
         * parsed, and is null if none was created.
         */
        private fun applyExpression(template: ExpressionTemplate?, formula: Any?, flags: UpdateFlags, key: String, parseContext: ParseState?, eContext: ParseState?): ExpressionTemplate? {
            if (formula != null && template != null) {
                if (formula.toString() != template.template) {
                    if (parseContext === eContext) {
                        flags.clear()
                    }
                    eContext?.allowFetch(key)
                    template.setTemplate(formula.toString(), eContext)
                    eContext?.clearFetchCount(key)
                }
            }
            return template
        }

        private fun timerTickFlag(timer: Int): Long {
            // A whole number of minutes needs only minute ticks: 120 gives TICK_MINUTE, 90 gives
            // TICK_SECOND.
            return if (timer % 60 == 0) UpdateFlags.TICK_MINUTE else UpdateFlags.TICK_SECOND
        }

        private fun isTruthyValue(value: Any?): Boolean {
            // After trimming: null, blank, "0" and anything starting with "false" in any case are
            // false; "1", "no", "0.0" and "falsey" go by the same rules, so only "falsey" is
            // false.
            val testVal = value?.toString()?.trim() ?: return false;
            return testVal.isNotBlank() && "0" != testVal && !testVal.startsWith("false", true)
        }

        /**
         * Splits "key##value" pairs on commas. A quote toggles quoting and is dropped; '$' at hash
         * 0 toggles bracketing and is kept in the key. Commas inside quotes or $...$ do not split.
         * A pair without a value maps the key to itself, and a repeated key keeps the last value.
         */
        private fun parseParameterMap(s: String?): Map<String, String> {
            val paramMap = mutableMapOf<String, String>()
            if (s.isNullOrEmpty()) {
                return paramMap
            }

            var currentKey = ""
            var currentValue = ""
            var quoted = false
            var bracket = false
            var hash = 0

            s.forEach { char ->
                when {
                    // End of a pair: keys are trimmed of control characters and spaces, blank keys
                    // are skipped, and the hash count resets for the next pair.
                    !quoted && !bracket && char == ',' -> {
                        val trimmedKey = currentKey.trim { it <= ' ' }
                        val trimmedValue = currentValue.trim { it <= ' ' }
                        if (trimmedKey.isNotBlank()) {
                            paramMap[trimmedKey] = trimmedValue.ifEmpty { trimmedKey }
                        }
                        currentKey = ""
                        currentValue = ""
                        hash = 0
                    }
                    char == '"' -> quoted = !quoted
                    // '$' counts only before any '#', so in a value part it is treated like other
                    // text.
                    char == '$' && hash == 0 -> {
                        bracket = !bracket
                        currentKey += char
                    }
                    // Every '#' is dropped; after two or more, later characters go to the value,
                    // while after a single '#' they keep going to the key.
                    char == '#' -> hash++
                    hash > 1 -> currentValue += char
                    else -> currentKey += char
                }
            }

            // The last pair has no trailing comma, so it is flushed here with the same rules.
            val trimmedKey = currentKey.trim { it <= ' ' }
            val trimmedValue = currentValue.trim { it <= ' ' }
            if (trimmedKey.isNotBlank()) {
                paramMap[trimmedKey] = trimmedValue.ifEmpty { trimmedKey }
            }

            return paramMap
        }

        @JvmStatic
        fun fromJson(key: String, data: JsonObject?): GlobalVar? {
            // Starts from Builder defaults, with the title taken from the capitalized key; only
            // properties present in data override them, and null data leaves the defaults.
            val b = Builder(key)
            b.apply {
                data?.getEnumProperty(KEY_TYPE, GlobalType::class)?.let { type = it }
                data?.getStringProperty(KEY_TITLE)?.let { title = it }
                data?.getIntProperty(KEY_INDEX)?.let { index = it.toInt() }
                data?.getStringProperty(KEY_DESCRIPTION)?.let { description = it }
                // The value is always read as a String, so numeric JSON values come back as text.
                data?.getStringProperty(KEY_VALUE)?.let { value = it }
                data?.getIntProperty(KEY_MIN)?.let { minValue = it.toInt() }
                data?.getIntProperty(KEY_MAX)?.let { maxValue = it.toInt() }
                data?.getStringProperty(KEY_ENTRIES)?.let { entries = it }
                data?.getIntProperty(KEY_TOGGLES)?.let { toggles = it.toInt() }
                data?.getStringProperty(KEY_GLOBAL)?.let { globalGlobal = it }
                data?.getStringProperty(KEY_GLOBAL_FORMULA)?.let { globalFormula = it }
                data?.getEnumProperty(KEY_ON_MODE, org.lansaza.lib.options.GlobalSwitchMode::class)?.let { onMode = it }
                data?.getIntProperty(KEY_ON_TIMER)?.let { onTimer = it.toInt() }
                data?.getStringProperty(KEY_ON_FORMULA)?.let { onFormula = it }
                data?.getEnumProperty(KEY_OFF_MODE, org.lansaza.lib.options.GlobalSwitchMode::class)?.let { offMode = it }
                data?.getIntProperty(KEY_OFF_TIMER)?.let { offTimer = it.toInt() }
                data?.getStringProperty(KEY_OFF_FORMULA)?.let { offFormula = it }
            }

            // Returns null when the key or title is empty.
            return b.build().takeIf { it.isValid() }
        }

        @JvmStatic
        fun fromJsonString(key: String, json: String): GlobalVar? {
            // If fromJsonOrNull yields null, fromJson still builds a defaults-only global from the
            // key.
            return fromJson(key, json.fromJsonOrNull(JsonObject::class.java))
        }

        @Deprecated("required only because GlobalRListPrefFragment is not Kotlin")
        @JvmStatic
        fun forPath(path: String): GlobalVar {
            // Returns a FOLDER global whose key and title are both "..".
            return Builder("..", "..", GlobalType.FOLDER).build()
        }
    }
}
