/*
 * Shows countries in a RecyclerView, each row with a flag, a name and a code, from the layout
 * given at construction. submitList replaces the adapter's own copy of the list and tells the
 * RecyclerView what changed, matching rows by iso2. Each view holder keeps the country it last
 * bound, so a row click passes that country to clickListener.
 */
package app.countrypicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.country.Country
import com.seltezo.esrandroid.R

class CountryAdapter(
    @LayoutRes private val layoutRes: Int
) : RecyclerView.Adapter<CountryAdapter.CountryViewHolder>() {

    var clickListener: ((Country) -> Unit)? = null

    private val items = mutableListOf<Country>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * The diff must run while this.items still holds the old rows, because the callback reads that
     * same list and clear() empties it. The update goes out only after the swap, so getItemCount
     * already gives the new size.
     */
    fun submitList(items: List<Country>) {
        val diff = DiffUtil.calculateDiff(CountryDiffCallback(this.items, items))
        this.items.clear()
        this.items.addAll(items)
        diff.dispatchUpdatesTo(this)
    }

    inner class CountryViewHolder(
        view: View
    ) : RecyclerView.ViewHolder(view) {

        private val flagView: ImageView =
            itemView.findViewById(R.id.imageViewFlag)

        private val nameView: TextView =
            itemView.findViewById(R.id.textViewName)

        private val codeView: TextView =
            itemView.findViewById(R.id.textViewCode)

        private var country: Country? = null

        /**
         * The listener is read at click time, so it can be set after rows exist; a click before
         * the first bind does nothing.
         */
        init {
            itemView.setOnClickListener {
                country?.let { clickListener?.invoke(it) }
            }
        }

        private fun flagResourceId(iso2:String): Int {
            // The flag drawable is found by name, so iso2 "de" looks up country_flag_de, with the
            // iso2 text used as given.
            return itemView.context.resources.getIdentifier("country_flag_${iso2}", "drawable", itemView.context.packageName)
        }

        fun bind(country: Country) {
            this.country = country
            flagView.setImageResource(flagResourceId(country.iso2))
            nameView.text = country.name
            codeView.text = country.code.toString()
        }
    }

    inner class CountryDiffCallback(
        private val oldItems: List<Country>,
        private val newItems: List<Country>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldPos: Int, newPos: Int): Boolean {
            return oldItems[oldPos].iso2 == newItems[newPos].iso2
        }

        override fun areContentsTheSame(oldPos: Int, newPos: Int): Boolean {
            return oldItems[oldPos].iso2 == newItems[newPos].iso2
        }
    }
}
