/*
 * Callback that receives a d_2 response and returns nothing.
 */
package app.callback;

import ea.d_2;

public interface ResultHandler {
    void accept(d_2 response);
}
