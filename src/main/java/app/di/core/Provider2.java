/*
 * Supplies a value of type T each time get is called.
 */
package app.di.core;

public interface Provider2<T> {
    T get();
}
