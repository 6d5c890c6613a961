/*
 * Binds a flat list of formula example entries to four kinds of cards in a RecyclerView.
 * getItemViewType maps each entry's class to a view type, and onCreateViewHolder inflates the
 * matching card and holder. onBindViewHolder then casts the entry back to the type that holder
 * expects, so all three methods must agree on the class-to-type pairing. Card interactions are
 * translated into callback calls: choosing a function, clearing the choice, or toggling an
 * example's format.
 */
package org.lansaza.lib.editor.formula.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import examples.FormulaExampleCodeEntry
import examples.FormulaExampleEntry
import examples.FormulaExampleHeaderEntry
import examples.FormulaExampleSectionEntry
import examples.FormulaExampleSectionHeaderEntry
import org.lansaza.lib.editor.formula.widget.FormulaExampleListCard
import org.lansaza.lib.R as KR
class FormulaExampleListAdapter(
    private val callback: FormulaExampleListCallback
) :
    RecyclerView.Adapter<FormulaExampleViewHolder<*>>() {

    /**
     * Each value pairs one entry class with one card layout; an unlisted value makes
     * onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_SECTION_HEADER = 2
        const val VIEW_TYPE_SECTION = 3
        const val VIEW_TYPE_EXAMPLE = 4
    }

    /**
     * Assigning a new list redraws every item through notifyDataSetChanged; there is no item-level
     * diffing.
     */
    var entries: List<FormulaExampleEntry> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FormulaExampleViewHolder<*> {
        val layoutInflater = LayoutInflater.from(parent.context)
        val holder = when (viewType) {
            VIEW_TYPE_HEADER -> {
                HeaderViewHolder(
                    layoutInflater.inflate(
                        KR.layout.k_formula_example_header_card,
                        parent,
                        false
                    ) as FormulaExampleListCard
                )
            }

            VIEW_TYPE_SECTION_HEADER -> {
                SectionHeaderViewHolder(
                    layoutInflater.inflate(
                        KR.layout.k_formula_example_section_header_card,
                        parent,
                        false
                    ) as FormulaExampleListCard
                ) {
                    // The section header acts as a back control, clearing the selected function by
                    // passing null.
                    callback.onFunctionSelected(null)
                }
            }

            VIEW_TYPE_SECTION -> {
                // Tapping a function card selects it by name, which
                // FormulaExampleListDataSource.getEntries can take as selectedFunction.
                SectionViewHolder(
                    layoutInflater.inflate(
                        KR.layout.k_formula_example_section_card,
                        parent,
                        false
                    ) as FormulaExampleListCard
                ) { section ->
                    callback.onFunctionSelected(section.name)
                }
            }

            VIEW_TYPE_EXAMPLE -> {
                // Passes the example's format string together with the apply flag from the card,
                // so the callback can insert or remove that format.
                ExampleViewHolder(
                    layoutInflater.inflate(
                        KR.layout.k_formula_example_code_card,
                        parent,
                        false
                    ) as FormulaExampleListCard
                ) { example, apply ->
                    callback.onExampleToggled(example.format, apply)
                }
            }

            else -> throw RuntimeException("Invalid item view type $viewType")
        }

        // Cards may span the whole row in a staggered grid
        (holder.itemView as? FormulaExampleListCard)?.let { card ->
            card.layoutParams?.let { layoutParams ->
                if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                    // Inflating with the parent gives the card RecyclerView-generated layout
                    // params, which are of the staggered grid type only when that layout manager
                    // is in use; otherwise fullSpan is ignored.
                    layoutParams.isFullSpan = card.fullSpan
                }
            }
        }

        return holder
    }

    override fun onBindViewHolder(holder: FormulaExampleViewHolder<*>, position: Int) {
        // Relies on getItemViewType having chosen this holder for the same position; a mismatched
        // entry class would fail the cast.
        val entry = entries[position]
        when (holder) {
            is HeaderViewHolder -> holder.bind(entry as FormulaExampleHeaderEntry)
            is SectionViewHolder -> holder.bind(entry as FormulaExampleSectionEntry)
            is SectionHeaderViewHolder -> holder.bind(entry as FormulaExampleSectionHeaderEntry)
            is ExampleViewHolder -> holder.bind(entry as FormulaExampleCodeEntry)
            else -> throw RuntimeException("Bind not implemented for entry: $entry")
        }
    }


    override fun getItemCount(): Int {
        return entries.size
    }

    /**
     * An entry class not listed here throws, so every kind of FormulaExampleEntry placed in
     * entries needs a branch.
     */
    override fun getItemViewType(position: Int): Int {
        val entry = entries[position]
        return when (entry) {
            is FormulaExampleHeaderEntry -> VIEW_TYPE_HEADER
            is FormulaExampleSectionEntry -> VIEW_TYPE_SECTION
            is FormulaExampleSectionHeaderEntry -> VIEW_TYPE_SECTION_HEADER
            is FormulaExampleCodeEntry -> VIEW_TYPE_EXAMPLE
            else -> throw RuntimeException("Invalid item type ${entry::class} $entry at $position")
        }
    }
}
