package ridelist

import app.contact.RideDataSummary

/**
 * One row of the saved-rides list: the ride's summary and its upload progress in percent, which
 * the list updates while the ride uploads.
 */
class RideListItem(val rideSummary: RideDataSummary, var uploadProgress: Int)
