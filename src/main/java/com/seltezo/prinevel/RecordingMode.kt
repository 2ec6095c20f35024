package com.seltezo.prinevel

/** The older ride SDK's name for the current recorder's status. */
typealias RecordingMode = app.contact.RecordingState
