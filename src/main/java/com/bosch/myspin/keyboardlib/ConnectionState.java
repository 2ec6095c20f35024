package com.bosch.myspin.keyboardlib;

/***
 * Hidden class, to represent connection state status
 */
enum ConnectionState {
    /**
     * UNDEFINED is only the starting value; the notifier ignores any attempt to set it.
     */
    UNDEFINED, CONNECTED, DISCONNECTED
}
