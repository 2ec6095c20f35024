package app.ride

/**
 * A component that has a ready state.
 */
interface Readiness {
    /**
     * Only the flag is declared here; each implementer decides when it changes.
     */
    val isReady: Boolean
}
