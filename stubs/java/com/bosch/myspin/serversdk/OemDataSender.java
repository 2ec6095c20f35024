// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk;

/**
 * Writes OEM data to the head unit.
 */
public interface OemDataSender {

    void write(int key, byte[] data) throws MySpinException;
}
