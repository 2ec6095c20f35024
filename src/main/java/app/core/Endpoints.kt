/*
 * Gives fixed access to the production entry, Endpoint.Live.
 */
package app.core

object Endpoints {
    /**
     * Always Live, regardless of the stored choice or what EndpointProvider offers.
     */
    val live: Endpoint
        get() = Endpoint.Live
}
