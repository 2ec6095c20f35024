package com.bosch.myspin.keyboardlib;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Holds the log component of the SDK main module.
 */
public class MainLogInit {

    /**
     * Log component for messages of the SDK main module.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.SDKMain;
}
