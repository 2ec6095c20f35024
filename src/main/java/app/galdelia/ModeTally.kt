/*
 * Holds one confidence per travel mode, and the private setters keep each value in 0..100. It
 * converts between this form, a dominant GaldeLia and a ten-character hex string. Each constructor
 * assigns through the setters, so every value passes through clamp. encode and the String
 * constructor round-trip the values as two hex digits per mode, in the order motorcycle, car,
 * stationary, bicycle, walking.
 */
package app.galdelia

import app.extensions.isHex
import app.extensions.toTwoDigitHex

class ModeTally {

    var motorcycle: Long = 0
        private set(value) {
            field = clamp(value)
        }
    var car: Long = 0
        private set(value) {
            field = clamp(value)
        }
    var stationary: Long = 0
        private set(value) {
            field = clamp(value)
        }
    var bicycle: Long = 0
        private set(value) {
            field = clamp(value)
        }
    var walking: Long = 0
        private set(value) {
            field = clamp(value)
        }

    /**
     * Zero and negative values become 0, and anything above 100 becomes 100. For example, 150 is
     * stored as 100 and -5 as 0.
     */
    private fun clamp(value: Long): Long {
        if (value <= 0) {
            return 0
        }
        if (value > 100) {
            return 100
        }
        return value
    }

    constructor() {
        this.motorcycle = 0
        this.car = 0
        this.stationary = 0
        this.bicycle = 0
        this.walking = 0
    }

    constructor(motorcycle: Long, car: Long, stationary: Long, bicycle: Long, walking: Long) {
        this.motorcycle = motorcycle
        this.car = car
        this.stationary = stationary
        this.bicycle = bicycle
        this.walking = walking
    }

    // Decodes two hex digits per mode, in the order of toArray()
    constructor (encoded: String) {
        val classCount = classCount()
        // With five modes the string needs exactly 10 characters; any other length leaves all
        // values at 0.
        if (encoded.length != classCount * 2) {
            return
        }
        // Non-hex text likewise leaves every value at 0.
        if (!encoded.isHex()) {
            return
        }
        encoded.chunked(2).withIndex().forEach {
            when (it.index) {
                // Each pair is parsed in base 16 and then clamped, so "FF" gives 255, which is
                // stored as 100.
                0 -> this.motorcycle = it.value.toLong(16)
                1 -> this.car = it.value.toLong(16)
                2 -> this.stationary = it.value.toLong(16)
                3 -> this.bicycle = it.value.toLong(16)
                4 -> this.walking = it.value.toLong(16)
            }
        }
    }

    private fun toModeList(): List<GaldeLia> {
        return listOf(
            GaldeLia(GaldeLiaType.Motorcycle, motorcycle),
            GaldeLia(GaldeLiaType.Car, car),
            GaldeLia(GaldeLiaType.Stationary, stationary),
            GaldeLia(GaldeLiaType.Bicycle, bicycle),
            GaldeLia(GaldeLiaType.Walking, walking)
        )
    }

    private fun classCount(): Int {
        return toArray().size
    }

    fun toArray(): Array<Long> {
        return arrayOf<Long>(motorcycle, car, stationary, bicycle, walking)
    }

    /**
     * An all-zero tally yields Unknown with confidence 100. On a tie, maxByOrNull keeps the first
     * mode in list order, so motorcycle wins a tie with car.
     */
    fun dominantMode(): GaldeLia {
        if (!this.hasData()) {
            return GaldeLia(GaldeLiaType.Unknown, 100)
        }
        return toModeList().maxByOrNull { it.confidence }
            ?: GaldeLia(GaldeLiaType.Unknown, 100)
    }

    /**
     * No value exceeds 100, which is 64 in hex, so two digits always suffice.
     */
    fun encode(): String {
        return this.toArray().joinToString("") { it.toTwoDigitHex() }
    }

    /**
     * A tally counts as having data when any single mode is nonzero.
     */
    fun hasData(): Boolean {
        return motorcycle != 0.toLong() || car != 0.toLong() || stationary != 0.toLong() || bicycle != 0.toLong() || walking != 0.toLong()
    }
}
