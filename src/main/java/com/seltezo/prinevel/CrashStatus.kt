package com.seltezo.prinevel

/** The older ride SDK's name for how a ride went, as the save form reports it. */
typealias CrashStatus = app.contact.TeldaliaStatus
