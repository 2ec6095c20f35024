// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk;

/**
 * Receives OEM data from the head unit.
 */
public interface OemDataReceiver {

    void onOemDataReceived(int key, byte[] data);
}
