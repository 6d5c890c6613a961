/*
 * Shows a tappable folder row: the whole frame is clickable with the theme's selectable
 * background, and any action opens the folder named by the key. setTitle writes into the folder
 * name view, hides the description, and shows the checkbox for every entry except the '..' parent
 * entry.
 */
package org.lansaza.lib.editor.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import org.lansaza.lib.R
import org.lansaza.lib.editor.settings.BasePrefFragment

@SuppressLint("ViewConstructor")
class FolderPreference(
    bpl: BasePrefFragment,
    key: String
) : BasePreference<FolderPreference>(bpl, key), View.OnClickListener {

    init {
        val frame = findViewById<View>(R.id.preference)
        frame.setOnClickListener(this)
        val outValue = TypedValue()
        // Resolves the theme attribute to a drawable resource id so the frame shows the standard
        // touch feedback.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        frame.setBackgroundResource(outValue.resourceId)
    }

    override fun supportsFormula(): Boolean = false

    override fun setTitle(s: String?): FolderPreference {
        val descView = findViewById<View?>(R.id.description)
        descView?.visibility = View.GONE
        val titleView: TextView? = findViewById<TextView?>(R.id.folder_name)
        titleView?.text = s
        // Unlike the other lookups here, a missing checkbox view throws.
        val checkBox = findViewById<CheckBox>(R.id.checkbox)!!
        // The parent folder entry has no checkbox
        checkBox.visibility = if (key != "..") View.VISIBLE else View.GONE
        return this
    }

    override fun createView(context: Context?): View = View.inflate(context, R.layout.kw_preference_folder, null)

    override fun getDisplayValue(): CharSequence {
        return ""
    }

    override fun onAction(id: Int) {
        // Every action, whatever its id, opens the folder for this key, including '..'.
        openFolder(key)
    }
}
