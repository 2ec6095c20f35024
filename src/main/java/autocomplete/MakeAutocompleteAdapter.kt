package autocomplete

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.seltezo.esrandroid.motorcycle.data.dto.MotorcycleAutocompleteDTO

/**
 * Drop-down of the motorcycle makes the server found for the typed text. The owner fills and
 * refreshes the backing list itself, so every item is shown, by name, without filtering again.
 */
open class MakeAutocompleteAdapter(
    context: Context,
    resource: Int,
    items: List<MotorcycleAutocompleteDTO>
) : ArrayAdapter<MotorcycleAutocompleteDTO>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        (view as TextView).text = getItem(position)?.name
        return view
    }

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply { count = this@MakeAutocompleteAdapter.count }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? MotorcycleAutocompleteDTO)?.name ?: ""
    }
}
