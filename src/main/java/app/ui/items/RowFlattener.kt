package app.ui.items

class RowFlattener(private val items: List<RowGroup<Any>>) {

    // Flattened rows, built once at construction
    private var flatRows: List<RowData> = emptyList()

    /**
     * Built once at construction. Later changes to the groups' row lists are not reflected in
     * getRow.
     */
    init {
        flatten()
    }

    private fun flatten() {
        val list = mutableListOf<RowData>()

        items.forEach { item ->
            item.rows.forEach { row ->
                list.add(RowData(item, row))
            }
        }
        flatRows = list
    }

    /**
     * Returns the flattened row at the given index.
     */
    fun getRow(index: Int): RowData {
        // Throws IndexOutOfBoundsException unless 0 <= index < the number of flattened rows.
        return flatRows[index]
    }

    /**
     * Returns the total number of rows across all groups.
     */
    fun countRows(): Int {
        // Recomputed on each call. It matches flatRows.size only while the groups are unchanged.
        return items.sumOf { it.rows.size }
    }

    // Pairs a row with the group it belongs to
    data class RowData(
        val item: RowGroup<Any>,
        val row: RowGroup.RowData,
    )

}
