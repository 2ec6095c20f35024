package com.seltezo.prinevel

/** The older ride SDK's name for where the phone was kept during a ride. */
typealias DeviceLocation = app.contact.BikeStorageLocation
