package com.seltezo.prinevel.galdelia

/** The older ride SDK's name for one motion classification: its mode and confidence. */
typealias MotionModeEvent = app.galdelia.GaldeLia
