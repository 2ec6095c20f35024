package com.seltezo.prinevel

/** The older ride SDK's name for the current distance unit. */
typealias DistanceUnit = app.contact.DistanceUnit
