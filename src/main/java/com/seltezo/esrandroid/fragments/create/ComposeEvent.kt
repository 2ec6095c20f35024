/*
 * Builds an event post by letting the user pick a start date and an optional end date in two
 * date-picker dialogs. onCreate creates the EventContent and both Calendars, and everything else
 * reads them, so the pickers and setupRecyclerView depend on it having run. Each picker's listener
 * writes the chosen day into its Calendar, stores that day on the content as a yyyy-MM-dd string,
 * and refreshes the adapter's subheader. canPublish then checks the stored strings and compares
 * the two Calendars before the post may go out.
 */
package com.seltezo.esrandroid.fragments.create

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.GeneralBodyBinding
import callbacks.ComposerCallbacks
import picker.DatePickerHost
import app.compose.adapter.EventComposeAdapter
import com.seltezo.esrandroid.R
import com.seltezo.esrandroid.model.content.create.EventContent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ComposeEvent : BaseCompose(), DatePickerHost {
    companion object {
        /**
         * Builds the fragment with one host object serving as both callbacks and presenter.
         */
        fun create(hostInterface: ComposerCallbacks): ComposeEvent {
            return ComposeEvent().apply {
                callbacks = hostInterface
                presenter = hostInterface
            }
        }
    }
    private lateinit var eventAdapter: EventComposeAdapter
    private lateinit var eventCreate: EventContent
    private lateinit var eventStart: Calendar
    private lateinit var eventEnd: Calendar

    private val DATE_PATTERN = "yyyy-MM-dd"
    /**
     * These are 70 minutes (4,200,000 ms) and 10 minutes (600,000 ms). The defaults below add them
     * to the clock once, when the fragment object is built. For example, a fragment built at 23:20
     * opens the start picker on that day (23:30) and the end picker on the next day (00:30).
     */
    private val endOffsetMillis = 1000 * 60 * 70
    private val startOffsetMillis = 1000 * 60 * 10
    private val defaultEndMillis = System.currentTimeMillis() + endOffsetMillis
    private val defaultStartMillis = System.currentTimeMillis() + startOffsetMillis
    /**
     * Locale.US keeps the formatted digits fixed whatever the device locale.
     */
    private val dateFormat = SimpleDateFormat(DATE_PATTERN, Locale.US)

    override fun setupRecyclerView() {
        val context = requireActivity()
        // Reads eventCreate, so calling this before onCreate throws on the uninitialized lateinit
        // property.
        eventAdapter = EventComposeAdapter(context, eventCreate, this)
        adapter = eventAdapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = eventAdapter
    }
    override fun showStartDatePicker() {
        val listener = startDateListener
        // Year, month and day each come from a fresh Calendar set to the same default instant. The
        // month is zero-based, as DatePickerDialog expects.
        val dlg = DatePickerDialog(
            requireActivity(),
            listener,
            Calendar.getInstance().apply {
                timeInMillis = defaultStartMillis
            }.get(Calendar.YEAR),
            Calendar.getInstance().apply {
                timeInMillis = defaultStartMillis
            }.get(Calendar.MONTH),
            Calendar.getInstance().apply {
                timeInMillis = defaultStartMillis
            }.get(Calendar.DAY_OF_MONTH)
        )
        // Dates before the fragment was created can't be picked
        dlg.datePicker.minDate = minDateMillis
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
    }
    override fun showEndDatePicker() {
        val dlg = DatePickerDialog(
            requireActivity(),
            endDateListener,
            Calendar.getInstance().apply {
                timeInMillis = defaultEndMillis
            }.get(Calendar.YEAR),
            Calendar.getInstance().apply {
                timeInMillis = defaultEndMillis
            }.get(Calendar.MONTH),
            Calendar.getInstance().apply {
                timeInMillis = defaultEndMillis
            }.get(Calendar.DAY_OF_MONTH)
        )
        // Dates before the fragment was created can't be picked
        dlg.datePicker.minDate = minDateMillis
        dlg.show();
        dlg.setCanceledOnTouchOutside(true);
    }

    override fun canPublish(): Boolean {
        // Start date
        if (eventCreate.data.startDate == null) {
            Toast.makeText(
                activity, R.string.compose_event_start_date_empty_warning,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        // End date must be > start date
        if (eventCreate.data.endDate != null
            && (eventStart.timeInMillis == eventEnd.timeInMillis
                    || eventEnd.timeInMillis < eventStart.timeInMillis)
        ) {
            Toast.makeText(
                activity, R.string.compose_event_end_date_warning,
                Toast.LENGTH_SHORT
            ).show()
            return false
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventCreate = EventContent()
        post = eventCreate
        eventStart = Calendar.getInstance()
        // The clone starts with the same hour, minute and second as eventStart, which makes
        // canPublish compare whole days.
        eventEnd = eventStart.clone() as Calendar
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GeneralBodyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar(R.string.compose_event_title)
    }

    private val startDateListener = DatePickerDialog.OnDateSetListener { _, year, month, date ->
        eventStart.set(year, month, date)
        try {
            val date2Obj = eventStart.timeInMillis
            val sdDate = Date(date2Obj)
            eventCreate.data.startDate = dateFormat.format(sdDate)
            eventAdapter.refreshSubheader()
        } catch (e: Exception) {
            e.printStackTrace();
            "@ComposeEventFrag startDatePickerListener ${e.message}"
        }
    }
    /**
     * Read each time a picker opens, but captured only once at construction, like the default
     * start and end.
     */
    private val minDateMillis = System.currentTimeMillis()
    private val endDateListener = DatePickerDialog.OnDateSetListener { _, year, month, date ->
        eventEnd.set(year, month, date)
        // A failure while formatting or refreshing is printed and swallowed. The Calendar keeps
        // the new day even if the content string was not updated.
        try {
            val date2Obj = eventEnd.timeInMillis
            val sdDate = Date(date2Obj)
            eventCreate.data.endDate = dateFormat.format(sdDate)
            eventAdapter.refreshSubheader()
        } catch (e: Exception) {
            e.printStackTrace();
            "@ComposeEventFrag endDatePickerListener ${e.message}"
        }
    }
}
