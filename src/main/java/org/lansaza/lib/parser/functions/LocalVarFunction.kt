/*
 * Reads or writes a value kept in the ParseState under the given name with "#" prepended, so
 * lv(foo) and #foo in an expression refer to the same entry. One argument returns the stored value
 * and throws if it is absent. A second, non-null argument is stored in string form, and an empty
 * string is returned so that setting prints nothing.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.lib.parser.ParseState
import org.lansaza.lib.R
import java.util.NoSuchElementException

/**
 * Implements #foo for local variables
 */
class LocalVarFunction : DocumentedFunction(
    "lv",
    R.string.function_localvar_title,
    R.string.function_localvar_desc,
    1,
    2
) {

    init {
        addRawExample("\$lv(\"foo\", \"Some Value\")\$Value is: \$lv(foo)\$", R.string.function_localvar_example_set)
        addRawExample("\$lv(\"foo\", df(m))\$\$\"Minutes are: \"+#foo\$", R.string.function_localvar_example_hash)
    }

    override fun evaluate(arguments: Iterator<Any?>, context: ParseState): Any {
        return try {
            val name = "#" + arguments.next().toString().trim()
            // A second argument that is null is treated as a read, not as clearing the variable.
            val value = if (arguments.hasNext()) arguments.next()?.toString() else null
            when {
                value == null -> {
                    if (!context.hasObject(name)) throw FunctionException("Cannot read local var $name")
                    // The hasObject check above is what makes the non-null assertion hold for a
                    // missing name.
                    context.getObject(name)!!
                }
                else -> {
                    context.setObject(name, value)
                    ""
                }
            }
        } catch (e: NoSuchElementException) {
            throw FunctionException("Invalid number of arguments")
        }
    }

    override fun getIconRes(): Int {
        return R.drawable.ic_local_var
    }
}
