package app.rx.listener;

import na.C_2;

/**
 * Receives the subscription handle first, and then any error.
 */
public interface SubscriberListener {

    void onSubscribe(C_2 subscription);

    void onError(Throwable t);

}
