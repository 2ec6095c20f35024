package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter that shows its sections one after another, each with its optional
 * header row first.
 */
class AdapterBuilder : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val sections = mutableListOf<BaseRecyclerAdapter>()

    fun addSection(section: BaseRecyclerAdapter) {
        sections.add(section)
    }

    /** Same as [addSection]. */
    fun addDelegate(section: BaseRecyclerAdapter) = addSection(section)

    /** Same as [addSection]. */
    fun add(section: BaseRecyclerAdapter) = addSection(section)

    /** Removes every section. */
    fun clear() {
        sections.clear()
    }

    /** Starts over with no sections. */
    fun setup() = clear()

    private fun rowCount(section: BaseRecyclerAdapter): Int =
        section.getItemCount() + if (section.hasHeader) 1 else 0

    override fun getItemCount(): Int = sections.sumOf { rowCount(it) }

    /**
     * The section index, and the row inside that section where -1 is the header.
     */
    private fun locate(position: Int): Pair<Int, Int> {
        var start = 0
        sections.forEachIndexed { index, section ->
            val count = rowCount(section)
            if (position < start + count) {
                val row = position - start
                return index to if (section.hasHeader) row - 1 else row
            }
            start += count
        }
        throw IndexOutOfBoundsException("No row at $position of $itemCount")
    }

    // Even view types are headers and odd ones rows, both carrying the section index.
    override fun getItemViewType(position: Int): Int {
        val (index, row) = locate(position)
        return index * 2 + if (row < 0) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val section = sections[viewType / 2]
        val isHeader = viewType % 2 == 0
        val layout = if (isHeader) section.config.headerLayout!! else section.config.itemLayout
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return if (isHeader) section.onCreateHeaderViewHolder(view) else section.onCreateItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val (index, row) = locate(position)
        val section = sections[index]
        if (row < 0) section.onBindHeader(holder) else section.onBindItem(holder, row)
    }
}
