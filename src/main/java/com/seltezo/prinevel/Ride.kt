package com.seltezo.prinevel

/** The older ride SDK's name for a saved ride's summary, as the ride history lists it. */
typealias Ride = app.contact.RideDataSummary
