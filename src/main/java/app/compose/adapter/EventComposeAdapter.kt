/*
 * Provides the header and date subheader rows of a compose list for an event, binding their views
 * to the shared EventContent and writing edits back into it. The header shows the formatted
 * location and title, sends map taps to the inherited listener and copies each title change into
 * the content. The subheader shows the start and end dates and opens the host's date pickers. The
 * end-date picker opens only once a start date exists, so the two dates must be chosen in that
 * order.
 */
package app.compose.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EventDataBinding
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.content.create.EventContent
import picker.DatePickerHost as EventComposeAdapterListener

class EventComposeAdapter(context: Context, private val eventCreate: EventContent, private val eventComposeAdapterListener: EventComposeAdapterListener) : ComposeAdapter(context, eventCreate, eventComposeAdapterListener) {

    @Suppress("UNUSED_PARAMETER")
    private fun onHeaderClicked(view: View) {
        listener.onLocationClick(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLocationClicked(view: View) {
        eventComposeAdapterListener.showStartDatePicker()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onStartDateClicked(view: View) {
        // With no start date yet, a short toast warns the user and the end-date picker is not
        // shown.
        if (eventCreate.data.startDate == null) {
            Toast.makeText(context, R.string.compose_event_start_date_empty_warning, Toast.LENGTH_SHORT).show()
            return
        }

        eventComposeAdapterListener.showEndDatePicker()
    }

    override fun createSubheaderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val binding = EventDataBinding.inflate(inflater, parent, false)
        return DateViewHolder(binding)
    }

    override fun bindHeader(viewHolder: RecyclerView.ViewHolder) {
        val holder = viewHolder as ComposeAdapter.LocationHolder
        holder.mapField.setOnClickListener(this::onHeaderClicked)

        // Fields are filled only when the content holds a value, so a null location or title
        // leaves the view's current text.
        eventCreate.location?.let {
            holder.mapField.setText(it.formatStreetAddress())
        }
        eventCreate.title?.let {
            holder.binding.bikeTitle.setText(it)
        }

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                eventCreate.title = s.toString()
            }
        }
        // Removes the watcher from an earlier bind before adding the new one, so a recycled holder
        // never has two watchers writing the title.
        holder.titleWatcher?.let { holder.binding.bikeTitle.removeTextChangedListener(it) }
        holder.titleWatcher = textWatcher
        holder.binding.bikeTitle.addTextChangedListener(textWatcher)
    }

    override fun bindSubheader(viewHolder: RecyclerView.ViewHolder) {
        val binding = (viewHolder as DateViewHolder).binding

        eventCreate.data.startDate?.let {
            binding.eventStartdate.setText(it)
        }

        eventCreate.data.endDate?.let {
            binding.eventEnddate.setText(it)
        }

        // The start-date field opens the start picker. The end-date field goes through the
        // start-date check above.
        binding.eventStartdate.setOnClickListener(this::onLocationClicked)
        binding.eventEnddate.setOnClickListener(this::onStartDateClicked)
    }

    /**
     * Keeps the inflated date binding so that bindSubheader can reach both date fields.
     */
    private inner class DateViewHolder(val binding: EventDataBinding) : RecyclerView.ViewHolder(binding.root)
}
