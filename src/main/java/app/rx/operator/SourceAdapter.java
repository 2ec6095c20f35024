/*
 * Bridges a source of two value kinds into one Object stream and back again. BufferedSubscriber
 * receives first-type values unchanged and second-type values wrapped in SecondValue. While the
 * downstream has no demand it parks one value and any terminal signal that follows it.
 * wrapSubscriber attaches a BridgeSubscriber to the merged stream, which sends SecondValue items
 * to the downstream's e and the rest to c or f. ConfiguredOperator places its l call between these
 * two halves.
 */
package app.rx.operator;

import e8.f_2;

import java.util.concurrent.atomic.AtomicLong;

class SourceAdapter<F, S> extends f_2<Object> {

    private final Q6.b_2<F, S> source;

    SourceAdapter(Q6.b_2<F, S> source) {
        this.source = source;
    }

    @Override
    protected void n(la.b_2<? super Object> s) {
        // Each call builds a fresh BufferedSubscriber, so demand and the parked slot belong to one
        // downstream.
        source.t(new BufferedSubscriber<F, S>(s));
    }

    /**
     * Chooses the bridge by runtime type. i6.f_2 subscribers get ConditionalBridge, whose f result
     * decides whether a replacement item is requested. All others get PlainBridge.
     */
    static <F, S> void wrapSubscriber(f_2<Object> flowable, R6.a_2<? super F, ? super S> subscriber) {
        if (subscriber instanceof i6.f_2<?, ?>) {
            @SuppressWarnings("unchecked")
            final i6.f_2<F, S> typedSubscriber = (i6.f_2<F, S>) subscriber;
            flowable.m(new BridgeSubscriber.ConditionalBridge<F, S>(typedSubscriber));
        } else {
            flowable.m(new BridgeSubscriber.PlainBridge<F, S>(subscriber));
        }
    }

    // Wraps a second-type value so it can travel through the Object-typed flowable.
    private static class SecondValue {
        final Object value;

        SecondValue(Object value) {
            this.value = value;
        }
    }

    /**
     * Shared bridge logic: it forwards terminal signals, request and cancel between the merged
     * stream and the downstream, and routes each item by whether it is a SecondValue.
     */
    private static abstract class BridgeSubscriber<F, S, T extends R6.a_2<? super F, ? super S>> implements m8.a_2<Object>, la.c_2 {

        final T downstream;

        private la.c_2 upstream;

        BridgeSubscriber(T downstream) {
            this.downstream = downstream;
        }

        @Override
        public void a() {
            downstream.a();
        }

        @Override
        public void b(la.c_2 s) {
            // Upstream is stored before handing this bridge downstream, so a request or cancel the
            // downstream issues during b already reaches it.
            upstream = s;
            downstream.b(this);
        }

        @Override
        public void c(Object item) {
            // An item f reports as not consumed is replaced by requesting one more. That covers
            // every SecondValue and any first-type item a ConditionalBridge downstream rejects.
            // Example: downstream requests 2, then a SecondValue and two first-type values arrive.
            // The SecondValue triggers request(1), so both first-type values can still come.
            if (!f(item)) {
                upstream.request(1);
            }
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        /**
         * Items wrapped in {@link SecondValue} go to the second-type callback and are reported as
         * not consumed; all other items are emitted as first-type values.
         */
        @Override
        public boolean f(Object item) {
            if (item instanceof SecondValue) {
                @SuppressWarnings("unchecked")
                S value = (S) ((SecondValue) item).value;
                downstream.e(value);
                return false;
            } else {
                @SuppressWarnings("unchecked")
                F value = (F) item;
                return tryEmit(value);
            }
        }

        @Override
        public void onError(Throwable t) {
            downstream.onError(t);
        }

        @Override
        public void request(long n) {
            upstream.request(n);
        }

        /**
         * Emits one first-type item and reports whether the downstream took it.
         */
        abstract boolean tryEmit(F item);

        private static class PlainBridge<F, S> extends BridgeSubscriber<F, S, R6.a_2<? super F, ? super S>> {

            PlainBridge(R6.a_2<? super F, ? super S> downstream) {
                super(downstream);
            }

            @Override
            boolean tryEmit(F item) {
                downstream.c(item);
                // c gives no answer, so a plain downstream always counts as having consumed the
                // item.
                return true;
            }

        }

        private static class ConditionalBridge<F, S> extends BridgeSubscriber<F, S, i6.f_2<? super F, ? super S>> {

            ConditionalBridge(i6.f_2<? super F, ? super S> downstream) {
                super(downstream);
            }

            @Override
            boolean tryEmit(F item) {
                // A false answer from the downstream makes c ask upstream for a replacement item.
                return downstream.f(item);
            }

        }

    }

    /**
     * Merges the source's two value kinds into the Object downstream and serves as the
     * downstream's demand handle. A value that arrives with no demand is held until request.
     */
    private static class BufferedSubscriber<F, S> implements Q6.c_2<F, S>, la.c_2 {

        // Marks a completion that arrived while a value was still pending.
        private static final Object EMPTY = new Object();

        private final la.b_2<? super Object> downstream;

        /**
         * Downstream demand, passed to v8.b_2.a in request and to v8.b_2.c on each emission.
         */
        private final AtomicLong requested = new AtomicLong();

        private la.c_2 upstream;
        /**
         * The one parked value; null means none, which is the check that a(), onError and request
         * rely on.
         */
        private Object pendingValue;
        /**
         * A terminal signal that came while a value was parked: a Throwable for an error, or EMPTY
         * for completion. It is delivered just after that value.
         */
        private Object pendingError;

        BufferedSubscriber(la.b_2<? super Object> downstream) {
            this.downstream = downstream;
        }

        private void emitOrQueue(Object o) {
            // A zero is checked again under the lock that request also takes, so parking here and
            // request's look at pendingValue never interleave.
            if (requested.get() == 0) {
                synchronized (this) {
                    if (requested.get() == 0) {
                        pendingValue = o;
                        return;
                    }
                }
            }
            v8.b_2.c(requested, 1);
            downstream.c(o);
        }

        @Override
        public void a() {
            // If a value is parked, completion waits behind it; otherwise it goes downstream at
            // once.
            synchronized (this) {
                if (pendingValue != null) {
                    pendingError = EMPTY;
                } else {
                    downstream.a();
                }
            }
        }

        @Override
        public void b(la.c_2 s) {
            upstream = s;
            downstream.b(this);
        }

        @Override
        public void c(F fItem) {
            emitOrQueue(fItem);
        }

        @Override
        public void cancel() {
            upstream.cancel();
        }

        @Override
        public void e(S sItem) {
            // The wrapper lets the bridge on the far side tell second-type values from first-type
            // ones in the shared Object stream.
            emitOrQueue(new SecondValue(sItem));
        }

        @Override
        public void onError(Throwable t) {
            // Same deferral as completion, except the Throwable itself is stored.
            synchronized (this) {
                if (pendingValue != null) {
                    pendingError = t;
                } else {
                    downstream.onError(t);
                }
            }
        }

        @Override
        public void request(long n) {
            // Zero or negative requests are ignored rather than forwarded.
            if (n <= 0) {
                return;
            }
            long previous = v8.b_2.a(requested, n);
            // The locked flush runs only when v8.b_2.a returns zero; any other result sends n
            // straight upstream.
            if (previous == 0) {
                synchronized (this) {
                    Object value = pendingValue;
                    if (value != null) {
                        pendingValue = null;
                        v8.b_2.c(requested, 1);
                        downstream.c(value);
                        // The parked value uses one unit of this request. Example: with a value
                        // parked and no terminal, request(3) delivers the value and asks upstream
                        // for 2.
                        n--;
                        Object error = pendingError;
                        // A deferred terminal ends the stream right after the parked value, and
                        // nothing more is requested. Example: with a value and a completion
                        // parked, request(5) delivers the value, calls a() and returns.
                        if (error != null) {
                            pendingError = null;
                            if (error instanceof Throwable) {
                                downstream.onError((Throwable) error);
                            } else {
                                downstream.a();
                            }
                            return;
                        }
                    }
                    // When n was 1 and the parked value used it, upstream is not asked for
                    // anything.
                    if (n > 0) {
                        upstream.request(n);
                    }
                }
                return;
            }
            upstream.request(n);
        }

    }

}
