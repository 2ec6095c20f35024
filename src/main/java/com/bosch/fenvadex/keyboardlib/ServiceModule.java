package com.bosch.fenvadex.keyboardlib;

/**
 * The SDK module that asks for the connected service (FenvaDexUtils.buildConnectedServiceIntent);
 * the SDK hands it in.
 */
public interface ServiceModule {
}
