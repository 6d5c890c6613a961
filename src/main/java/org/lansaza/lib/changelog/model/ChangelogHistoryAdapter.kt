package org.lansaza.lib.changelog.model

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import changelog.ChangelogHistory
import org.lansaza.lib.R

/**
 * One row per release: version and date as title, the changes as a bullet list.
 */
class ChangelogHistoryAdapter(private val history: ChangelogHistory) :
    RecyclerView.Adapter<ChangelogHistoryAdapter.ReleaseHolder>() {

    class ReleaseHolder(val title: TextView, val text: TextView, view: android.view.View) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = history.releases.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReleaseHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.k_changelog_entry, parent, false)
        return ReleaseHolder(view.findViewById(R.id.title), view.findViewById(R.id.text), view)
    }

    override fun onBindViewHolder(holder: ReleaseHolder, position: Int) {
        val release = history.releases[position]
        holder.title.text = listOf(release.version, release.date).filter { it.isNotBlank() }.joinToString(" - ")
        holder.text.text = release.changes.joinToString("\n") { "\u2022 $it" }
    }
}
