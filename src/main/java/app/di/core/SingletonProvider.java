package app.di.core;

public class SingletonProvider<T> implements Provider2<T> {
    private static final Object UNINITIALIZED = new Object();

    public static <P extends Provider2<T>, T> Provider2<T> provider(P delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate cannot be null");
        }
        // An existing SingletonProvider is returned as is, so a provider is never wrapped twice.
        if (delegate instanceof SingletonProvider) {
            return delegate;
        }
        return new SingletonProvider<T>(delegate);
    }

    public static Object resolveReentrant(Object firstValue, Object calculatedValue) {
        // Results are compared by identity. A second, different object from the same scope throws
        // instead of replacing the first.
        if (firstValue != UNINITIALIZED && firstValue != calculatedValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: " + firstValue + " & " + calculatedValue + ". "
                            + "This is likely due to a circular dependency.");
        }
        return calculatedValue;
    }

    /**
     * Volatile so the unlocked read in get sees a fully published value.
     */
    private volatile Object value = UNINITIALIZED;
    private volatile Provider2<T> delegate;

    private SingletonProvider(Provider2<T> delegate) {
        this.delegate = delegate;
    }

    // Double-checked lazy initialization. If the delegate re-enters get() and a different
    // value results, it is reported as a circular dependency.
    @Override
    @SuppressWarnings("unchecked") // cast only happens when result comes from the provider
    public T get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    // A null result is cached too, because only UNINITIALIZED triggers another
                    // call.
                    Object calculated = delegate.get();
                    value = result = resolveReentrant(value, calculated);
                    // The delegate is not needed any more.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

}
