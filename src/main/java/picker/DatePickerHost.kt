package picker

import listeners.ComposeListener

/**
 * A composer with start and end date fields, as its list adapter sees it.
 */
interface DatePickerHost : ComposeListener {
    fun showStartDatePicker()

    fun showEndDatePicker()
}
