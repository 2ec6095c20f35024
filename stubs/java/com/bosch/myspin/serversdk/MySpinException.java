// Stand-in for the mySPIN Server SDK, which is not served here: only the members this project
// calls, written from its callers.
package com.bosch.myspin.serversdk;

public class MySpinException extends Exception {

    private static final long serialVersionUID = 1L;

    public MySpinException(String message) {
        super(message);
    }
}
