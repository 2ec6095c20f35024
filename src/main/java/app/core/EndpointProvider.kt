package app.core

/**
 * The endpoints this build offers, the default first. The launch screen lets the user choose
 * when more than one is offered.
 */
object EndpointProvider {
    val endpoints: List<Endpoint>
        get() = listOf(Endpoint.Local, Endpoint.Live).filter { it.isConfigured }
}
