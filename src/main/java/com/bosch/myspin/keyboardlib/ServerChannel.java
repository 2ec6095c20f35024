package com.bosch.myspin.keyboardlib;

import android.os.Bundle;

/**
 * The channel to the head unit that the SDK hands in: data packets and control messages, each of
 * a type.
 */
public interface ServerChannel {

    void sendData(int type, Bundle data);

    void sendMessage(int type, Bundle data);
}
