/*
 * Callback that computes a T from a d_2 argument and may throw any Throwable.
 */
package app.callback;

import ea.d_2;

public interface ResultFunction<T> {
    T answer(d_2 p) throws Throwable;
}
