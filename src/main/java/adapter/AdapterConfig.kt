package adapter

import androidx.annotation.LayoutRes

/**
 * The layouts of one section of an [AdapterBuilder]: the row layout, and the header layout when
 * the section starts with a header row.
 */
class AdapterConfig private constructor(
    @LayoutRes val itemLayout: Int,
    @LayoutRes val headerLayout: Int?
) {
    class Builder {
        @LayoutRes private var itemLayout: Int = 0
        @LayoutRes private var headerLayout: Int? = null

        fun itemLayout(@LayoutRes layout: Int): Builder = apply { itemLayout = layout }

        /** Same as [itemLayout]. */
        fun layout(@LayoutRes layout: Int): Builder = itemLayout(layout)

        fun headerLayout(@LayoutRes layout: Int): Builder = apply { headerLayout = layout }

        fun build(): AdapterConfig = AdapterConfig(itemLayout, headerLayout)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}
