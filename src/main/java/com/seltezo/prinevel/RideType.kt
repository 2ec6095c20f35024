package com.seltezo.prinevel

/** The older ride SDK's name for the storage version a ride was recorded with. */
typealias RideType = app.contact.StorageApiVersion
