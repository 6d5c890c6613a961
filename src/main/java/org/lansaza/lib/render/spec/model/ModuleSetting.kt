/*
 * Describes one configurable setting of a render module: its key and type, its default, its label
 * and icon, and callbacks that decide whether it is supported, visible and valid. The constructor
 * is private, so instances come only from ModuleSettingBuilder.build or from copy. Both run the
 * init block, which checks the combination of type, default, label, icon, increment and option
 * entries and throws IllegalArgumentException on any mismatch. Every default lookup goes through
 * resolveDefault, which uses either a fixed value or a resolver given the RenderModule. The
 * visibility, validation and disabled-entry callbacks read other values through a ValueReader.
 */
package org.lansaza.lib.render.spec.model

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.EnumSet
import kotlin.experimental.ExperimentalTypeInference
import org.lansaza.lib.render.RenderModule

/**
 * optionEntries and editorOptions are var, so they can be replaced after construction without the
 * init checks running again.
 */
class ModuleSetting<T : Any> private constructor(
    val key: String,
    val type: ModuleSettingType,
    private val defaultValue: T? = null,
    private val defaultResolver: ((RenderModule) -> T)? = null,
    private val supportedResolver: ((RenderModule) -> Boolean)? = null,
    private val visibleResolver: ((ValueReader) -> Boolean)? = null,
    private val validator: ((ValueReader, T?) -> Boolean)? = null,
    @StringRes val nameRes: Int = 0,
    @DrawableRes val iconRes: Int? = null,
    val increment: T? = null,
    private val disabledEntries: ((ValueReader) -> List<T>)? = null,
    val canBeFormula: Boolean = true,
    val canBeGlobal: Boolean = true,
    var optionEntries: EnumSet<*>? = null,
    var editorOptions: TextEditorOptions? = null,
    val serializeDefault: Boolean = false
) {

    init {
        // Exactly one of defaultValue and defaultResolver must be non-null; resolveDefault depends
        // on this for its non-null assertion.
        if (defaultValue == null && defaultResolver == null) {
            throw IllegalArgumentException("$key: either default value or default value resolver must be provided")
        }
        if (defaultValue != null && defaultResolver != null) {
            throw IllegalArgumentException("$key: either default value or default value resolver must be null")
        }
        // nameRes and iconRes must be set exactly when the type is not internal. For example, an
        // internal type with nameRes 0 and iconRes null passes, while an internal type with a name
        // resource throws.
        if ((nameRes != 0) == type.isInternal) {
            throw IllegalArgumentException("$key: if name a is provided type cannot be INTERNAL and viceversa")
        }
        // JSON defaults must be empty, so createEmptyValue can return a fresh empty instance that
        // still equals the default.
        if (defaultValue is JsonObject && defaultValue.size() != 0) {
            throw IllegalArgumentException("$key: if default is a json object it must be empty")
        }
        if (defaultValue is JsonArray && defaultValue.size() != 0) {
            throw IllegalArgumentException("$key: if default is a json array it must be empty")
        }
        if ((iconRes != null) == type.isInternal) {
            throw IllegalArgumentException("$key: if icon is provided type cannot be INTERNAL and viceversa")
        }
        // An increment is required for NUMBER and rejected for every other type; the next check
        // applies the same rule to optionEntries and OPTION_SET.
        if ((type == ModuleSettingType.NUMBER) != (increment != null)) {
            throw IllegalArgumentException("$key: with number an increment must be provided, with other options is not in use")
        }
        if ((type == ModuleSettingType.OPTION_SET) != (optionEntries != null)) {
            throw IllegalArgumentException("$key: with option set entries must be specified")
        }
    }

    /**
     * Returns the label of the setting. Label is visible only if type is not INTERNAL*
     * @param context Context to use to resolve string resource id
     */
    fun getLabel(context: Context): String {
        // Internal settings always have nameRes 0 because of the init checks, so they get an empty
        // label.
        if (nameRes != 0) {
            return context.getString(nameRes)
        }
        return ""
    }

    /**
     * Returns if is supported on given module
     * @param renderModule Module to check support on
     * @return true if supported, false otherwise
     */
    fun isSupported(renderModule: RenderModule): Boolean {
        // When no resolver is given, the setting counts as supported on every module.
        return supportedResolver == null || supportedResolver.invoke(renderModule)
    }

    /**
     * Returns if value is valid for given reader
     * @param valueReader Reader to check against
     * @param value Value to check
     * @return true if valid, false otherwise
     */
    fun isValid(valueReader: ValueReader, value: T): Boolean {
        if (value != null) {
            // Only an explicit false from the validator marks a value invalid; with no validator,
            // every value is valid.
            val invalid = validator?.invoke(valueReader, value) == false
            return !invalid
        }
        return true
    }

    /**
     * Returns if it is visible or not. Settings of type INTERNAL_HIDDEN or INTERNAL_PROPERTY are never visible
     * @param valueReader Reader to check against
     * @return true if visible, false otherwise
     */
    fun isVisible(valueReader: ValueReader): Boolean {
        // No visibleResolver can make INTERNAL_HIDDEN or INTERNAL_PROPERTY settings visible.
        return (visibleResolver == null || visibleResolver.invoke(valueReader))
                && type != ModuleSettingType.INTERNAL_HIDDEN
                && type != ModuleSettingType.INTERNAL_PROPERTY
    }

    /**
     * Returns default value either from defaultValue or defaultValueResolver
     * @param module Module to use to construct the default if null
     * @return default value
     */
    fun resolveDefault(module: RenderModule): T {
        // The resolver runs on every call, and its result is not cached.
        return defaultValue ?: defaultResolver!!.invoke(module)
    }

    /**
     * Returns if given json element matches the current value. The actual type, string, number or
     * json element is determinate by the class of the default value
     * @param renderModule Render module to resolve the default value
     * @param currentValue Current value to compare the default with
     * @return true if match, false otherwise
     */
    fun matchesValue(renderModule: RenderModule, currentValue: JsonElement): Boolean {
        // The comparison is picked by the runtime class of the default. For example, an Int
        // default of 3 matches a JSON number 3.0 because both compare as 3.0. An Enum default
        // matches when its toString equals the element's string value.
        return when (val default = resolveDefault(renderModule)) {
            is JsonElement -> default == currentValue
            is Enum<*> -> default.toString() == currentValue.asString
            is Int -> default.toDouble() == try {
                // If the element cannot be read as a number, the value becomes null, so the
                // comparison returns false instead of throwing.
                currentValue.asDouble
            } catch (e: Exception) {
                null
            }
            is Float -> default == try {
                currentValue.asFloat
            } catch (e: Exception) {
                null
            }
            is String -> default == currentValue.asString
            else -> default == currentValue
        }
    }

    /**
     * Returns the default value, as a new empty instance when it is a json array or object
     */
    fun createEmptyValue(renderModule: RenderModule): T {
        // Each call returns a new JsonArray or JsonObject, so a caller that fills the result does
        // not change the stored default or any other caller's value.
        return when (val value = resolveDefault(renderModule)) {
            is JsonArray -> JsonArray() as T
            is JsonObject -> JsonObject() as T
            else -> value
        }
    }

    /**
     * The copy goes through the private constructor, so the init checks run on the new
     * combination. For example, changing type to NUMBER without an increment throws.
     */
    fun copy(
        key: String = this.key,
        type: ModuleSettingType = this.type,
        defaultValue: T? = this.defaultValue,
        defaultResolver: ((RenderModule) -> T)? = this.defaultResolver,
        supportedResolver: ((RenderModule) -> Boolean)? = this.supportedResolver,
        visibleResolver: ((ValueReader) -> Boolean)? = this.visibleResolver,
        validator: ((ValueReader, T?) -> Boolean)? = this.validator,
        @StringRes nameRes: Int = this.nameRes,
        @DrawableRes iconRes: Int? = this.iconRes,
        increment: T? = this.increment,
        disabledEntries: ((ValueReader) -> List<T>)? = this.disabledEntries,
        canBeFormula: Boolean = this.canBeFormula,
        canBeGlobal: Boolean = this.canBeGlobal,
        optionEntries: EnumSet<*>? = this.optionEntries,
        editorOptions: TextEditorOptions? = this.editorOptions,
        serializeDefault: Boolean = this.serializeDefault
    ): ModuleSetting<T> {
        return ModuleSetting(
            key,
            type,
            defaultValue,
            defaultResolver,
            supportedResolver,
            visibleResolver,
            validator,
            nameRes,
            iconRes,
            increment,
            disabledEntries,
            canBeFormula,
            canBeGlobal,
            optionEntries,
            editorOptions,
            serializeDefault
        )
    }

    /**
     * Every constructor field takes part in equality. Function fields use their own equals, which
     * for lambdas is identity, so settings built from separate lambda instances are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ModuleSetting<*>) return false

        if (key != other.key) return false
        if (type != other.type) return false
        if (defaultValue != other.defaultValue) return false
        if (defaultResolver != other.defaultResolver) return false
        if (supportedResolver != other.supportedResolver) return false
        if (visibleResolver != other.visibleResolver) return false
        if (validator != other.validator) return false
        if (nameRes != other.nameRes) return false
        if (iconRes != other.iconRes) return false
        if (increment != other.increment) return false
        if (disabledEntries != other.disabledEntries) return false
        if (canBeFormula != other.canBeFormula) return false
        if (canBeGlobal != other.canBeGlobal) return false
        if (optionEntries != other.optionEntries) return false
        if (editorOptions != other.editorOptions) return false
        return serializeDefault == other.serializeDefault
    }

    /**
     * Mixes the same fields as equals, in the same order, with the multiplier 31, so equal
     * settings give equal hashes.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + (defaultValue?.hashCode() ?: 0)
        result = 31 * result + (defaultResolver?.hashCode() ?: 0)
        result = 31 * result + (supportedResolver?.hashCode() ?: 0)
        result = 31 * result + (visibleResolver?.hashCode() ?: 0)
        result = 31 * result + (validator?.hashCode() ?: 0)
        result = 31 * result + nameRes.hashCode()
        result = 31 * result + (iconRes?.hashCode() ?: 0)
        result = 31 * result + (increment?.hashCode() ?: 0)
        result = 31 * result + (disabledEntries?.hashCode() ?: 0)
        result = 31 * result + canBeFormula.hashCode()
        result = 31 * result + canBeGlobal.hashCode()
        result = 31 * result + (optionEntries?.hashCode() ?: 0)
        result = 31 * result + (editorOptions?.hashCode() ?: 0)
        result = 31 * result + serializeDefault.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModuleSetting(key=$key, type=$type, defaultValue=$defaultValue, defaultResolver=$defaultResolver, " +
            "supported=$supportedResolver, visible=$visibleResolver, validator=$validator, nameRes=$nameRes, " +
            "iconRes=$iconRes, increment=$increment, disabledEntries=$disabledEntries, canBeFormula=$canBeFormula, " +
            "canBeGlobal=$canBeGlobal, optionEntries=$optionEntries, editorOptions=$editorOptions, " +
            "serializeDefault=$serializeDefault)"
    }

    /**
     * Its defaults (type INTERNAL_PROPERTY, nameRes 0, iconRes null) pass the label and icon
     * checks. A non-internal type must set both nameRes and iconRes in the init block.
     * editorOptions is held here as a builder block rather than a finished TextEditorOptions.
     */
    @Suppress("unused")
    class ModuleSettingBuilder<T : Any> private constructor(
        val key: String,
        var type: ModuleSettingType = ModuleSettingType.INTERNAL_PROPERTY,
        var defaultValue: T? = null,
        var defaultResolver: ((RenderModule) -> T)? = null,
        var supportedResolver: ((RenderModule) -> Boolean)? = null,
        var visibleResolver: ((ValueReader) -> Boolean)? = null,
        var validator: ((ValueReader, T?) -> Boolean)? = null,
        @StringRes var nameRes: Int = 0,
        @DrawableRes var iconRes: Int? = null,
        var increment: T? = null,
        var disabledEntries: ((ValueReader) -> List<T>)? = null,
        var canBeFormula: Boolean = true,
        var canBeGlobal: Boolean = true,
        var optionEntries: EnumSet<*>? = null,
        var editorOptions: ((TextEditorOptions.TextEditorOptionsBuilder.() -> Unit))? = null,
        var serializeDefault: Boolean = false
    ) {

        /**
         * Any invalid combination set in the init block throws here, when the constructor's checks
         * run.
         */
        fun build(): ModuleSetting<T> {
            return ModuleSetting(
                key,
                type,
                defaultValue,
                defaultResolver,
                supportedResolver,
                visibleResolver,
                validator,
                nameRes,
                iconRes,
                increment,
                disabledEntries,
                canBeFormula,
                canBeGlobal,
                optionEntries,
                editorOptions?.let { TextEditorOptions.TextEditorOptionsBuilder.create(it) },
                serializeDefault
            )
        }

        companion object {
            @OptIn(ExperimentalTypeInference::class)
            fun <T : Any> build(
                key: String,
                @BuilderInference init: ModuleSettingBuilder<T>.() -> Unit
            ): ModuleSetting<T> {
                // The builder starts with only the key, applies init to set its fields, then
                // builds and validates.
                return ModuleSettingBuilder<T>(key).apply(init).build()
            }
        }
    }
}
