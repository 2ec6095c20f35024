/*
 * Provides the header and category subheader rows of a compose list for a place, copying edits
 * into the PlaceContent. The header binds the location and title the same way the event form does,
 * writing each title change into the content. In the subheader, a spinner stores the chosen item's
 * text as the category and remembers its position. createSubheaderHolder must run before
 * bindSubheader, since both the holder and the binding code read the lateinit binding it sets.
 */
package app.compose.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ComposePlaceDataVhLayoutBinding
import com.seltezo.esrandroid.model.content.create.PlaceContent
import listeners.ComposeListener as PlaceComposeAdapterListener

class PlaceComposeAdapter(context: Context, private val placeCreate: PlaceContent, listenerInterface: PlaceComposeAdapterListener) :
    ComposeAdapter(context, placeCreate, listenerInterface) {

    /**
     * Holds the position last chosen in the spinner, starting at the first item. Later binds
     * reapply it while a category is set.
     */
    private var selectedPosition = 0
    /**
     * Holds a single subheader binding, replaced on each createSubheaderHolder call. bindSubheader
     * uses this field rather than the holder passed to it.
     */
    private lateinit var binding: ComposePlaceDataVhLayoutBinding

    @Suppress("UNUSED_PARAMETER")
    private fun onHeaderClicked(view: View) {
        listener.onLocationClick(true)
    }

    override fun createSubheaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        binding = ComposePlaceDataVhLayoutBinding.inflate(inflater, parent, false)
        return PlaceViewHolder()
    }

    override fun bindHeader(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as ComposeAdapter.LocationHolder
        holder.mapField.setOnClickListener(this::onHeaderClicked)

        content.location?.let {
            holder.mapField.setText(it.formatStreetAddress())
        }
        content.title?.let {
            holder.binding.bikeTitle.setText(it)
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                content.title = s.toString()
            }
        }
        // Removes the watcher left by the previous bind, so a recycled header does not write the
        // title twice.
        holder.titleWatcher?.let { holder.binding.bikeTitle.removeTextChangedListener(it) }
        holder.titleWatcher = textWatcher
        holder.binding.bikeTitle.addTextChangedListener(textWatcher)
    }

    override fun bindSubheader(viewHolder: RecyclerView.ViewHolder) {

        // The saved position is restored only after a category has been picked. With a null
        // category, the spinner keeps its own selection.
        placeCreate.data.category?.let {
            binding.placeSpinner.setSelection(selectedPosition)
        }

        binding.placeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The category stores the selected item's text, not its index.
                placeCreate.data.category = binding.placeSpinner.selectedItem.toString()
                selectedPosition = position
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**
     * Built in createSubheaderHolder right after the binding is set, so its root view is the
     * layout that was just inflated.
     */
    private inner class PlaceViewHolder : RecyclerView.ViewHolder(binding.root)
}
