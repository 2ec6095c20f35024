/*
 * Callbacks that take a retrofit Response on subscribe or a Throwable on failure.
 */
package app.rx.listener;

import retrofit2.Response;

public interface SubscriberListener {

    void onSubscribe(Response subscription);

    void onError(Throwable t);

}
