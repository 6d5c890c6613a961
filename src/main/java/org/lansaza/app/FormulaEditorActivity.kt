/*
 * Hosts a formula expression editor. Each text change is sent, with the cursor and the render
 * module named by the intent, to FormulaEditorViewModel, whose parseResult drives the preview, the
 * bottom hint, highlight spans and tips, and whose examples fill a staggered grid. Showing the
 * keyboard swaps the example list for the button bar and hint bar. Apply returns the current text
 * as the activity result and finishes.
 */
package org.lansaza.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.textview.MaterialTextView
import formula.FormulaDetails
import formula.FormulaResult
import formula.FormulaTip
import org.lansaza.config.DeviceConfig
import org.lansaza.config.OnScreenSpaceId
import org.lansaza.lib.editor.core.widget.TextHintBarLayout
import org.lansaza.lib.editor.formula.model.FormulaExampleListAdapter
import org.lansaza.lib.editor.formula.model.FormulaInsertListener
import org.lansaza.lib.editor.formula.viewmodel.FormulaEditorViewModel
import org.lansaza.lib.editor.formula.widget.FormulaTextInputLayout
import org.lansaza.lib.extensions.onKeyboardVisibilityChanged
import org.lansaza.lib.extensions.removeSpans
import org.lansaza.lib.extensions.resolveColor
import org.lansaza.lib.extensions.setSpanColor
import org.lansaza.lib.extensions.setVisibleAnimated
import org.lansaza.lib.extensions.toHintSpannable
import org.lansaza.lib.presetmanager.PresetManager
import org.lansaza.lib.render.RenderModule
import org.lansaza.lib.widget.GridSpacingItemDecoration
import theme.ResourceIds

class FormulaEditorActivity : ThemedActivity(), FormulaInsertListener {

    /**
     * Assigned in onCreate only after both observers are registered; later callbacks reach it
     * through safe calls, so they do nothing while it is null.
     */
    private var viewModel: FormulaEditorViewModel? = null

    override fun onLoadFinished() {
        // No-op
    }

    override val themeResId: Int = R.style.KustomTheme_Dark_LightStatusBar

    override val editorName: String
        get() = "formula_editor"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_formula_editor_activity)
        setTitle(
            getString(R.string.editor_text_tab_functions)
        )
        // The apply button is hidden by default in the layout path this code assumes; here it is
        // shown and wired to return the expression.
        findViewById<TextView>(R.id.toolbar_button_apply)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { onApplyClicked(it) }
        }

        // The provider is scoped to this activity, so the same view model and its LiveData values
        // are returned after a configuration change.
        val viewModel = ViewModelProvider(this)[FormulaEditorViewModel::class.java]
        viewModel.parseResult.observe(this) { updatePreview(it) }
        viewModel.examples.observe(this) { setExampleList(it) }
        this.viewModel = viewModel

        // Every edit resends the whole text plus cursor, and loadModuleFromIntent runs again each
        // time, passing null when the intent has no usable module id.
        findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression).apply {
            setOnTextChangedListener { text, cursor ->
                viewModel?.onExpressionChanged(loadModuleFromIntent(), text, cursor)
            }
            // The tip id is matched by name against the latest parse details; if no tip matches or
            // findRange returns null, the click changes nothing.
            setOnTipClickListener { id ->
                viewModel?.parseResult?.value?.details?.apply {
                    tips?.firstOrNull { tip -> tip.name == id }
                        ?.also { tip ->
                            findRange(tip.start, tip.end)?.let { range ->
                                insertText(range.text, range.start, range.end, range.cursor)
                            }
                        }
                }
            }
            setText(intent.getStringExtra("org.lansaza.extra.TEXT_EXPRESSION"))
        }
        // Hint bar entries are inserted through insertText rather than replacing the expression.
        findViewById<TextHintBarLayout>(R.id.formula_editor_keyboard_hints)
            .setTextAction { text ->
                findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression).apply {
                    insertText(text)
                }
            }
        setupRecyclerViewAdapter(spanCount = DeviceConfig.get(this).columnCount.toInt())
        // Without a module id no examples load here, and onFunctionSelected skips loading for the
        // same reason.
        loadModuleFromIntent()?.let {
            viewModel?.loadExamples(it.kContext)
        }
        // With the keyboard shown, the list hides, the button bar, hints and tips appear, and the
        // editing frame takes weight 1 to fill the space; hidden, it reverses and the weight drops
        // to 0.
        onKeyboardVisibilityChanged {
            findViewById<RecyclerView>(R.id.listview).apply {
                setVisibleAnimated(!it)
            }
            findViewById<View>(R.id.formula_editor_button_bar).apply {
                setVisibleAnimated(it)
            }
            findViewById<TextHintBarLayout>(R.id.formula_editor_keyboard_hints).apply {
                setVisibleAnimated(it)
            }
            findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression).apply {
                setFormulaTipsVisibility(if (it) View.VISIBLE else View.GONE)
            }
            findViewById<LinearLayout>(R.id.editing_frame)
                .apply {
                    (layoutParams as? LinearLayout.LayoutParams)?.also { params ->
                        params.weight = if (it) 1f else 0f
                        // Reassigning the same params object makes the view apply the changed
                        // weight.
                        layoutParams = params
                    }
                }
        }
    }

    /**
     * For a tip named "abc" with description "x" the text is "abc x", with only the first three
     * characters coloured.
     */
    private fun buildTipText(tip: FormulaTip): CharSequence {
        return SpannableStringBuilder()
            .append(String.format("%s %s", tip.name, tip.description.toString()))
            .setSpanColor(
                resolveColor(R.color.kColorSecondary),
                0, tip.name.length
            )
    }

    /**
     * A null list is passed through as null instead of an empty list.
     */
    private fun updateTips(tips: List<FormulaTip>?) {
        findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression)
            .setFormulaTips(tips?.map { tip ->
                tip.name to buildTipText(tip)
            })
    }

    /**
     * Reloads examples limited to the chosen function, only when the intent names a module.
     */
    override fun onFunctionSelected(function: String?) {
        loadModuleFromIntent()?.let { module ->
            viewModel?.loadExamples(module.kContext, function)
        }
    }

    /**
     * replace true overwrites the whole expression; false inserts the code through insertText.
     */
    override fun setExpression(code: String, replace: Boolean) {
        if (replace) {
            findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression).setText(code)
        } else {
            findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression).insertText(code)
        }
    }

    /**
     * Returns null when the extra is missing; otherwise whatever OnScreenSpaceId.parse gives.
     */
    private fun readSpaceId(): OnScreenSpaceId? =
        intent?.getStringExtra("kustom.extra.SPACE_ID")
            ?.let { OnScreenSpaceId.parse(it) }

    /**
     * A blank id counts as absent, so no PresetManager lookup happens.
     */
    private fun loadModuleFromIntent(): RenderModule? {
        val moduleId = intent.getStringExtra("org.lansaza.extra.MODULE_ID")?.takeIf { it.isNotBlank() }
        return moduleId?.run { PresetManager.get(this@FormulaEditorActivity).getModule(this) }
    }

    /**
     * Lazy, so the adapter is built on first use in setupRecyclerViewAdapter, once the activity is
     * set up.
     */
    private val exampleListAdapter by lazy {
        FormulaExampleListAdapter(this)
    }

    /**
     * Dimensions come in pixels and are truncated by toInt; the decoration's trailing lambda
     * returns false for every call.
     */
    private fun setupRecyclerViewAdapter(spanCount: Int) {
        val columnSpacingDefault =
            resources.getDimension(R.dimen.k_size_card_list_default_spacing).toInt()

        val leftRightMargin =
            resources.getDimension(R.dimen.k_default_left_right_margin).toInt()

        findViewById<RecyclerView>(R.id.listview).apply {
            layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            adapter = exampleListAdapter
            addItemDecoration(
                GridSpacingItemDecoration(
                    spanCount,
                    columnSpacingDefault,
                    leftRightMargin
                ) { false }
            )
        }
    }

    /**
     * The layout manager cast throws if it is not a StaggeredGridLayoutManager; the first
     * decoration is only updated when it is a GridSpacingItemDecoration.
     */
    private fun updateSpanCount(spanCount: Int) {
        findViewById<RecyclerView>(R.id.listview).apply {
            (layoutManager as StaggeredGridLayoutManager)
                .setSpanCount(spanCount)
            (if (itemDecorationCount > 0) getItemDecorationAt(0) else null)
                ?.let {
                    (it as? GridSpacingItemDecoration)
                }?.also { itemDecoration ->
                    itemDecoration.setSpanCount(spanCount)
                }
        }
    }

    /**
     * A null result clears the preview and hint, but spans and tips keep their last state because
     * they only update when details exist.
     */
    private fun updatePreview(result: FormulaResult?) {
        findViewById<MaterialTextView>(R.id.formula_editor_preview)
            .text = result?.text
        findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression)
            .setHintBottomText(
                result?.hint?.toHintSpannable(
                    this@FormulaEditorActivity,
                ))
        // Spans are applied before tips so both reflect the same parse details.
        result?.details?.apply {
            applySpans(this)
            updateTips(tips)
        }
    }

    /**
     * Replaces the adapter's entries with the full list from the view model.
     */
    private fun setExampleList(list: List<String>) {
        exampleListAdapter.setEntries(list)
    }


    private fun onApplyClicked(v: View) {
        // A null editor text is returned as an empty string, so the extra is always present.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(
                "org.lansaza.extra.VALUE_PICKER_RESULT",
                findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression)
                    .text?.toString() ?: ""
            )
        })
        finish()
    }

    private fun applySpans(data: FormulaDetails) {
        // Highlighting runs only when highlightStart is above zero, so a zero start leaves earlier
        // spans untouched. Each position gets a one-character span, one at highlightStart and one
        // at highlightEnd.
        if (data.highlightStart > 0) {
            (findViewById<FormulaTextInputLayout>(R.id.formula_editor_expression)
                .text as? Spannable)
                ?.apply {
                    removeSpans(ForegroundColorSpan::class.java)
                }
                ?.also {
                    it.setSpanColor(
                        resolveColor(R.color.kColorSecondary),
                        data.highlightStart, data.highlightStart + 1
                    )
                    it.setSpanColor(
                        resolveColor(R.color.kColorSecondary),
                        data.highlightEnd, data.highlightEnd + 1
                    )
                }
        }
    }

}
