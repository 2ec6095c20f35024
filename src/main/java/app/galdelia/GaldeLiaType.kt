/*
 * Lists the travel modes, each with a numeric modeValue, a lowercase stringValue and its slot in
 * the classifier's output.
 */
package app.galdelia

enum class GaldeLiaType(val modeValue: Long) {
    /**
     * The modeValue order differs from classifierIndex: Motorcycle is 0 here but sits in slot 2 of
     * the output.
     */
    Unknown(-1),
    Motorcycle(0),
    Car(1),
    Stationary(2),
    Bicycle(3),
    Walking(4);

    val stringValue: String
        get() {
            return when (this) {
                Motorcycle -> "motorcycle"
                Car -> "car"
                Stationary -> "stationary"
                Bicycle -> "bicycle"
                Walking -> "walking"
                Unknown -> "unknown"
            }
        }

    // Position of this mode in the model's output vector
    internal val classifierIndex: Int
        get() {
            return when (this) {
                Bicycle -> 0
                Car -> 1
                Motorcycle -> 2
                Stationary -> 3
                Walking -> 4
                // 1000 lies outside the five-slot output, so Unknown must never be used as an
                // index.
                Unknown -> 1000
            }
        }
}
