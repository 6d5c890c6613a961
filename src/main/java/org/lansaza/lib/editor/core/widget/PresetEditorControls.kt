/*
 * Hosts the preset editor's control bar by swapping whole inflated layouts for the BASIC, ADVANCED
 * and DIALOG modes through scene transitions. applyControlsMode inflates the layout for a mode and
 * wires each clickable, enabled child of its editor_controls_container to dispatchControlClick. In
 * ADVANCED mode it also builds one button per entry in advancedControlTabs. dispatchControlClick
 * handles tab highlighting and the options panel locally and forwards the remaining ids, plus tab
 * ids, to onControlClickCallback. onControlInflatedCallback and advancedControlTabs only affect
 * layouts inflated after they are set.
 */
package org.lansaza.lib.editor.core.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.transition.Scene
import androidx.transition.TransitionManager
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import com.google.android.material.button.MaterialButton
import org.lansaza.lib.R
import org.lansaza.lib.extensions.animateVisibility
import org.lansaza.lib.extensions.resolveColor

class PresetEditorControls @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Keeps the child it was attached to and reports that child to onControlClicked, whose id is
     * then dispatched.
     */
    private class ControlClickListener(private val editorControls: PresetEditorControls, private val view: View) :
        View.OnClickListener {
        override fun onClick(v: View) {
            editorControls.onControlClicked(view, v)
        }
    }

    /**
     * Carries the ControlTab so that a click reports the tab's id straight to
     * onControlClickCallback, bypassing the local handling in dispatchControlClick.
     */
    private class ControlActionListener(
        private val editorControls: PresetEditorControls,
        private val action: ControlTab
    ) :
        View.OnClickListener {
        override fun onClick(v: View) {
            editorControls.onActionClicked(action, v)
        }
    }

    /**
     * Describes one ADVANCED-mode action button. The id becomes the button's view id and is the
     * value onControlClickCallback receives.
     */
    data class ControlTab(
        val id: Int,
        @StringRes val textRes: Int,
        @DrawableRes val iconRes: Int
    )

    /**
     * Used by showLayout when noAnimation is false.
     */
    private val animatedTransition =
        ChangeBounds()
            .apply { C0(200) }
    /**
     * Used by showLayout when noAnimation is true.
     */
    private val instantTransition =
        Fade()
            .apply { C0(0) }

    /**
     * Set by applyControlsMode only. Opening the options panel leaves it at the mode that was
     * shown before.
     */
    var controlsMode: PresetEditorControlsMode = PresetEditorControlsMode.BASIC
        private set

    var onControlClickCallback: ((id: Int) -> Unit)? = null

    var onControlInflatedCallback: ((view: View) -> Unit)? = null

    var advancedControlTabs: List<ControlTab>? = null

    /**
     * The last id passed to highlightTab, starting on the items tab.
     */
    private var selectedControlId = R.id.editor_controls_items

    private val advancedTabSelectedColor by lazy {
        context.resolveColor(R.color.kColorHighEmphasis)
    }

    private val advancedTabUnselectedColor by lazy {
        context.resolveColor(R.color.kColorLowEmphasis)
    }

    /**
     * In the layout preview, shows ADVANCED mode without animation so the view renders content.
     */
    init {
        if ( isInEditMode ) {
            applyControlsMode(PresetEditorControlsMode.ADVANCED, true)
        }
    }

    private fun inflateLayout(@LayoutRes layoutRes: Int):
        ViewGroup {
        // Inflated with no parent; the Scene in showLayout later attaches the root to this view.
        return LayoutInflater.from(context).inflate(layoutRes, null).also {
            (it as? ViewGroup)?.findViewById<ViewGroup>(R.id.editor_controls_container)?.apply {
                // Only direct children of editor_controls_container are passed to the callback and
                // given listeners. If the container is missing, nothing is wired.
                for ( index in 0 until childCount) {
                    getChildAt(index)?.let { child ->
                        onControlInflatedCallback?.invoke(child)

                        // This check runs after onControlInflatedCallback, so the callback can
                        // make a child clickable or disable it and thereby decide whether it gets
                        // a listener.
                        if (child.isClickable && child.isEnabled) {
                            child.setOnClickListener(ControlClickListener(this@PresetEditorControls, child))
                        }
                    }
                }
            }
        } as ViewGroup
    }

    private fun onControlClicked(control: View, @Suppress("UNUSED_PARAMETER") view: View) {
        dispatchControlClick(control.id)
    }

    private fun dispatchControlClick(@IdRes controlViewId: Int) {
        // Tab switches are still forwarded to the click callback
        val handled = when (controlViewId) {
            R.id.editor_controls_items,
            R.id.editor_controls_properties -> {
                highlightTab(controlViewId)
                false
            }

            // The options panel replaces the current layout with animation but leaves controlsMode
            // unchanged.
            R.id.editor_controls_expand_options -> {
                showLayout(inflateLayout(R.layout.k_preset_editor_controls_options), false)
                true
            }

            // Closing always returns to ADVANCED with default arguments. The new-item button is
            // hidden, no tab action is marked active, and the actions are rebuilt from
            // advancedControlTabs.
            R.id.editor_controls_close_options -> {
                applyControlsMode(PresetEditorControlsMode.ADVANCED)
                true
            }

            else -> false
        }
        // For example, a click on editor_controls_items highlights it and still calls the callback
        // with that id, while a click on expand_options never reaches the callback.
        if (!handled) onControlClickCallback?.invoke(controlViewId)
    }

    /**
     * Finds the container in this view, or in the given group, and recolours every direct TextView
     * child: selected if its id equals idRes, unselected otherwise. MaterialButton is a TextView,
     * so buttons in the container are recoloured too.
     */
    private fun highlightTab(@IdRes idRes: Int, viewGroup: ViewGroup? = null) {
        selectedControlId = idRes
        val parent = viewGroup ?: this
        parent.findViewById<ViewGroup>(R.id.editor_controls_container)?.apply {
            for (index in 0 until childCount) {
                val view = getChildAt(index) as? TextView ?: continue
                view.setTextColor(
                    if (view.id == idRes) {
                        advancedTabSelectedColor
                    } else {
                        advancedTabUnselectedColor
                    }
                )
            }
        }
    }

    private fun onActionClicked(action: ControlTab, @Suppress("UNUSED_PARAMETER") view: View) {
        onControlClickCallback?.invoke(action.id)
    }

    /**
     * Entering a Scene rooted at this view replaces all its current children with the given
     * layout.
     */
    private fun showLayout(layout: View, noAnimation: Boolean = false) {
        TransitionManager.go(
            Scene(this, layout),
            if (noAnimation) instantTransition else animatedTransition
        )
    }

    /**
     * Rebuilds the bar from scratch on every call. Nothing from the previous layout carries over,
     * including the highlighted tab colours.
     */
    fun applyControlsMode(
        mode: PresetEditorControlsMode,
        noAnimation: Boolean = false,
        showAddNewItem: Boolean = false,
        advancedTabId: Int? = null,
        dialogTitle: String? = null
    ) {
        controlsMode = mode

        val layout = when (mode) {
            PresetEditorControlsMode.BASIC -> inflateLayout(R.layout.k_preset_editor_controls_basic)
            PresetEditorControlsMode.ADVANCED -> {
                inflateLayout(R.layout.k_preset_editor_controls_advanced).also { group ->
                    // Toggle visibility of new item button
                    group.findViewById<MaterialButton>(R.id.editor_controls_new_item).also {
                        it.animateVisibility(showAddNewItem)
                    }

                    group.findViewById<LinearLayout>(R.id.editor_controls_actions).also { actionsLayout ->
                        actionsLayout.removeAllViews()
                        val layoutInflater = LayoutInflater.from(actionsLayout.context)
                        advancedControlTabs?.forEach { action ->
                            val card = layoutInflater.inflate(
                                if (advancedTabId == null || action.id != advancedTabId) {
                                    R.layout.k_preset_editor_controls_advanced_action_passive
                                } else {
                                    R.layout.k_preset_editor_controls_advanced_action_active
                                },
                                null
                            ) as MaterialButton
                            card.apply {
                                id = action.id
                                setText(action.textRes)
                                setIconResource(action.iconRes)
                                setOnClickListener(ControlActionListener(this@PresetEditorControls, action))
                            }
                            actionsLayout.addView(card,
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    if (advancedTabId == null || action.id != advancedTabId) {
                                        1.0f
                                    } else {
                                        0.0f
                                    }
                                )
                            )
                        }
                    }
                }
            }

            // A null dialogTitle leaves the title TextView empty.
            PresetEditorControlsMode.DIALOG -> {
                inflateLayout(R.layout.k_preset_editor_controls_dialog).also { group ->
                    group.findViewById<TextView>(R.id.editor_controls_dialog_title).also {
                        it.text = dialogTitle
                    }
                }
            }
        }

        showLayout(layout, noAnimation)
    }

}
