// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk;

/**
 * Told when an OemDataSender for the head unit can be used, when there is none, and when it closed.
 */
public interface OemDataSenderListener {

    void onOemDataSenderAvailable(OemDataSender sender);

    void onOemDataSenderUnavailable();

    void onOemDataSenderClosed();
}
