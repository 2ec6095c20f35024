package com.bosch.myspin.keyboardlib;

/**
 * The SDK module that asks for the connected service (MySpinUtils.buildConnectedServiceIntent);
 * the SDK hands it in.
 */
public interface ServiceModule {
}
