package app.ui.items

class RowGroup<TModel>(val model: TModel, val rows: List<RowData>) {

    // Convenience constructor for a group with a single row
    constructor(model: TModel, row: RowData) : this(model, listOf(row))

    /**
     * One row: its model, the view holder class and the view resource id.
     */
    data class RowData(
        val model: Any?,
        val viewHolderClass : Class<*>,
        val viewResourceIdentifier: Int,
    )
}
