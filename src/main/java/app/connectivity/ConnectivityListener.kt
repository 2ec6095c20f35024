package app.connectivity

/**
 * Listener for connectivity status
 */
interface ConnectivityListener {
    /**
     * Called when the connectivity goes up
     */
    fun isConnected()

    /**
     * Called when the connectivity goes down
     */
    fun isDisconnected()
}
